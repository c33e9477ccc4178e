/*
 * Runs the download queue for RecommendManager on the looper it is given, and limits how many
 * downloads run at once. A start message either begins a task's download or appends it to the
 * manager's waitingTasks when taskCount has reached maxTaskCount. A finish message installs the
 * file, and an error message does not; both then free a slot and start the oldest waiting task.
 * All changes to taskCount and waitingTasks in this handler happen on the handler's thread, so
 * these messages are handled one at a time.
 */
package tv.yuyin.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.yuyin.net.Logger;

final class DownloadHandler extends Handler
{
    final RecommendManager manager;

    DownloadHandler(RecommendManager manager, Looper looper)
    {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            default:
                return;
            // 开始下载
            case 65537:
                String key = (String) msg.obj;
                if (manager.tasks.containsKey(key))
                {
                    RecommendDownloader task = (RecommendDownloader) manager.tasks.get(key);
                    if (!task.downloading)
                    {

                        // With maxTaskCount 2, a third start while two downloads run goes to the
                        // back of waitingTasks. It starts later, when a finish or error message
                        // frees a slot.
                        if (manager.taskCount >= manager.maxTaskCount)
                        {
                            Logger.debug("RECOMMEND", "mTaskCount:" + manager.taskCount + "mTaskMaxCount:" + manager.maxTaskCount);
                            manager.waitingTasks.add(task);
                            return;
                        }
                        else
                        {
                            // Resetting the counters to 0 and 1 means a progress query computes
                            // 0/1 = 0, not a stale value, until the downloader updates them.
                            task.downloaded = 0.0F;
                            task.totalSize = 1.0F;
                            Logger.debug("RECOMMEND", "mTaskCount < mTaskMaxCount:startdownload");
                            task.startDownload();
                            manager.taskCount++;
                            return;
                        }

                    }
                    else
                    {
                        Logger.debug("RECOMMEND", "task:" + key + "is starting");
                        return;
                    }
                }
                return;
            // 65538 is 0x10002, MSG_DOWNLOAD_FINISHED. The slot is freed first, so the waiting
            // task pulled below can take it. Example: with A and B running and C waiting, A
            // finishing drops the count to 1, then starting C brings it back to 2.
            case 65538:
                manager.taskCount--;
                String key2 = (String) msg.obj;
                if (manager.tasks.containsKey(key2))
                {
                    RecommendDownloader task2 = (RecommendDownloader) manager.tasks.get(key2);
                    task2.install(manager.context, task2.filePath);
                    // The finished task is taken out of the waiting list if it is there, so it is
                    // not downloaded again from the queue.
                    if (manager.waitingTasks.contains(task2))
                    {
                        manager.waitingTasks.remove(task2);
                    }
                }
                if (manager.waitingTasks != null && manager.waitingTasks.size() > 0)
                {
                    RecommendDownloader task3 = (RecommendDownloader) manager.waitingTasks.remove(0);
                    Logger.debug("RECOMMEND", "DOWNLOAD_FINISHED:从等待队列中拉一个出来下载");
                    task3.downloaded = 0.0F;
                    task3.totalSize = 1.0F;
                    task3.startDownload();
                    manager.taskCount++;
                    return;
                }
                return;
            // 65539 is 0x10003, MSG_DOWNLOAD_ERROR. It frees the slot and starts the next waiting
            // task, but installs nothing.
            case 65539:
                manager.taskCount--;
                if (manager.waitingTasks != null && manager.waitingTasks.size() > 0)
                {
                    RecommendDownloader task3 = (RecommendDownloader) manager.waitingTasks.remove(0);
                    Logger.debug("RECOMMEND", "DOWNLOAD_EXCEPTION:从等待队列中拉一个出来下载");
                    task3.downloaded = 0.0F;
                    task3.totalSize = 1.0F;
                    task3.startDownload();
                    manager.taskCount++;
                }

        }
    }
}
