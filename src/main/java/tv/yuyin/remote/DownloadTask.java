package tv.yuyin.remote;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.yuyin.net.Logger;

final class DownloadTask implements Runnable {

    final RecommendDownloader owner;

    DownloadTask(RecommendDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            this.owner.downloading = true;
            Logger.debug("RECOMMEND", "mDownloadUrl:" + this.owner.downloadUrl);
            URL url = new URL(this.owner.downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "");
            conn.setRequestProperty("Referer", url.toString());
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            this.owner.totalSize = (float) conn.getContentLength();
            Logger.debug("RECOMMEND", "mFileSize:" + this.owner.totalSize);
            String filePath = this.owner.context.getFilesDir().getPath();
            File filesDir = new File(filePath);
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            File file = new File(filePath, this.owner.name + ".apk");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = this.owner.context.openFileOutput(this.owner.name + ".apk", 0);
            file.setReadable(true, false);
            this.owner.filePath = file.getAbsolutePath();
            InputStream is = conn.getInputStream();
            byte[] buf = new byte[4096];
            while (true) {
                int i = is.read(buf, 0, 4096);
                if (i == -1) {
                    break;
                }
                fos.write(buf, 0, i);
                RecommendDownloader recommendDownloader = this.owner;
                recommendDownloader.downloaded += (float) i;
            }
            if (this.owner.downloaded >= this.owner.totalSize) {
                this.owner.downloading = false;
                Message msg = Message.obtain();
                msg.obj = this.owner.name;
                msg.what = 65538;
                this.owner.handler.sendMessage(msg);
            }
            fos.close();
            is.close();
        } catch (Exception e) {
            Logger.debug("RECOMMEND", "download exception:" + e.getMessage());
            this.owner.downloaded = -1.0f;
            this.owner.totalSize = 1.0f;
            this.owner.downloading = false;
            Message msg2 = Message.obtain();
            msg2.obj = this.owner.name;
            msg2.what = 65539;
            this.owner.handler.sendMessage(msg2);
        }
    }
}
