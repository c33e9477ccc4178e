/*
 * Holds one phone's download session: its address, User-Agent and sType, the count of open
 * transfers, the time of the latest request, and the result fields that DownloadHandler reports.
 */
package tv.yuyin.servlet;

final class DownloadTask
{
    public String ip;
    public String userAgent;
    public String sType;
    public long startTime;
    public int count;
    public boolean success;
    public int failType;
    public long duration1;
    public long duration2;
    public String exception;
    final QrDownloadServlet owner;
    
    DownloadTask(final QrDownloadServlet owner) {
        this.owner = owner;
        this.startTime = 0L;
    }
}
