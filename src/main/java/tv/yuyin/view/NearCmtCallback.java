package tv.yuyin.view;

/**
 * Told when the near-command panel's session ends.
 */
public interface NearCmtCallback {

    void onNearCmt();
}
