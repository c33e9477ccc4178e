/*
 * One update entry filled by UpdateInfo; spare is later set to the APK file name before a download
 * starts.
 */
package tv.yuyin.update;

final class UpdateItem {
    final UpdateInfo owner;
    public String info;
    public long interval;
    public boolean launcher;
    public String name;
    public String type;
    public String code;
    public String hash;
    public String spare;
    public String url;

    UpdateItem(UpdateInfo updateInfo) {
        owner = updateInfo;
    }
}
