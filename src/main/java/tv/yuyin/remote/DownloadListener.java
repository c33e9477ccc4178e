package tv.yuyin.remote;

public interface DownloadListener {
    void onError(String error);

    void onProgress(int progress);

    void onStart();

    void onStatus(int status);
}
