/*
 * The two outcomes of a recommendation prompt; RecommendAction implements both.
 */
package tv.yuyin.app.recommend;

public interface RecommendCallback {
    void onAccept();

    void onCancel();
}
