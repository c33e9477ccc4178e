/*
 * Receives the result of a poster image request and hands a loaded bitmap to the BigVideoView's
 * handler, which sets it as the poster background; text results and failures change nothing on
 * screen.
 */
package tv.yuyin.view;

import android.graphics.Bitmap;
import android.os.Message;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

// 大视频图片回调接口
final class BitmapCallback implements HttpCallback {
   BitmapCallback(BigVideoView video) {
      this.video = video;
   }

   // 图片下载完成
   @Override
   public final void onBitmapLoaded(Bitmap bitmap) {
      // A null bitmap is dropped with no message and no log.
      if(bitmap != null) {
         Logger.debug("BigVideoView", "request bitmap success");
         Message message = Message.obtain();
         message.obj = bitmap;
         message.what = 65539;
         this.video.handler.sendMessage(message);
      }
   }

   // 文字下载完成
   @Override
   public final void onTextLoaded(String text) {}

   // 下载失败
   @Override
   public final void onError() {
      Logger.debug("BigVideoView", "request bitmap failed");
   }

   final BigVideoView video;
}
