package tv.yuyin.remote;

final class ResultHolder {
    public int count;
    public String label;
}
