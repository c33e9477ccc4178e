package tv.yuyin.app.recommend;

/**
 * The recommender's done callback under the name its callers use: onAction runs when the
 * recommended app is ready.
 */
public interface RecommendListener extends OnDoneListener {
	void onAction();

	@Override
	default void onDone() {
		onAction();
	}
}
