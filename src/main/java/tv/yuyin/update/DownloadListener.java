/*
 * Callbacks that a download reports back through: an error, completion, and progress as a
 * percentage.
 */
package tv.yuyin.update;

public interface DownloadListener
{
     void onDownloadError();
    
     void onDownloadComplete();
    
     void onProgress(final int progress);
}
