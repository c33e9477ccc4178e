package tv.yuyin.remote;

interface MessageListener {
    void onClosed(String reason);

    void onMessage(String message);
}
