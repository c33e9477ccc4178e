/*
 * Wraps the native wake-word engine. The constructor makes sure the model file is in the app files
 * directory, creates the engine and starts a worker thread. appendData splits audio into frames
 * posted as messages to handler, and runStepToEmpty drains the engine's step results. A step
 * result made only of digits is a status code; other text is parsed as JSON wake-up data, whose
 * startMs is passed to resultParser.getFrames for the listener. The constructor throws unless it
 * runs on the main thread and the model file is ready.
 */
package tv.yuyin.ai.frec;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.ivw.Ivw;
import tv.yuyin.util.Logger;

public final class WakeWordEngine {
   /**
    * Message code for the audio frames posted by appendData.
    */
   private static final int IVW_WRITE_AUDIO = 0x1002;

   /**
    * Matches only digit strings, the empty string included.
    */
   Pattern digitsPattern = Pattern.compile("[0-9]*");
   Handler handler;
   DataStore resultParser = new DataStore();
   /**
    * Grows by one for every frame message posted.
    */
   int appendCount = 0;
   int index = 0;

   private Thread workThread;
   private Context context;
   private final String modelPath;
   final Ivw ivw;
   ResultBuilder wakeListener;

   /**
    * Runs the wake-up engine step by step until it reports that it is empty.
    */
   final void runStepToEmpty() {
      // Loops until a step returns 6; a 0 keeps stepping, and other numeric codes are logged
      // before stepping again.
      while (true) {
         System.currentTimeMillis();
         String result = this.ivw.ivwRunStep();
         int code;
         // Digit strings that Integer.valueOf cannot parse, such as the empty string or values too
         // large for an int, end up as code 14 like non-digit text.
         if (this.digitsPattern.matcher(result).matches()) {
            try {
               code = Integer.valueOf(result);
            } catch (NumberFormatException e) {
               Logger.debug("IvwWork", "NumberFormatException : " + result);
               code = 14;
            }
         } else {
            code = 14;
         }
         // a non-numeric step result is a wake-up result in JSON
         if (code == 14) {
            Logger.debug("IvwWork", "runStepToEmpty");
            Logger.debug("IvwWork", "wake up, result is [" + result + "]");
            try {
               JSONObject object = new JSONObject(result);
               // Without a listener the JSON is parsed but dropped, and resultParser is left
               // untouched.
               if (this.wakeListener != null) {
                  ResultBuilder listener = this.wakeListener;
                  // the other fields are only required to be present
                  object.getInt("score");
                  object.getInt("kwordId");
                  object.getInt("startMs");
                  object.getInt("endMs");
                  object.getInt("snr");
                  object.getInt("silMs");
                  // The frames for this startMs go to the listener, then the store is cleared so
                  // the next wake-up starts fresh.
                  listener.onWakeUp(this.resultParser.getFrames(object.getInt("startMs")));
                  this.resultParser.clear();
               }
               // The loop steps again after a wake-up, since only code 6 ends it.
               continue;
            } catch (JSONException e) {
               Logger.debug("IvwWork", "wake up, but result is not valid json  [" + result + "]");
               e.printStackTrace();
               continue;
            }
         }
         if (code == 6) {
            return;
         }
         if (code != 0) {
            Log.e("IvwWork", "ivwRunStep err, errCode:" + code);
         }
      }
   }

   /**
    * Must be created on the main thread.
    */
   @SneakyThrows
   public WakeWordEngine(Context context, ResultBuilder listener) {
      // The worker thread is built first but started only as the last step, after the engine
      // exists and the listener is set.
      this.workThread = new Thread(new LooperRunnable(this));

      this.context = context;

      String resPath = context.getFilesDir().getAbsolutePath() + "/ivModel.sparse.irf";
      boolean ready = false;
      File resource = new File(resPath);
      if (resource.exists()) {
         Logger.debug("IvwWork", "Ready, res file exist.");
         ready = true;
      } else {
         Logger.debug("IvwWork", "Copy res file.");
         // A missing model is copied from the assets, and a failed copy makes the constructor
         // throw.
         ready = WakeWordEngine.copyModelFromAssets(context);
      }
      if (!ready) {
         throw new Exception("Resource init error.");
      }

      // check the current thread is "Main thread"
      if (Thread.currentThread() != android.os.Looper.getMainLooper().getThread()) {
         throw new Exception("ivw work should be init in Main Thread." + Thread.currentThread().getId());
      }

      this.modelPath = context.getFilesDir().getAbsolutePath() + "/ivModel.sparse.irf";
      this.ivw = new Ivw();
      // A nonzero create code aborts construction, so the worker thread is never started.
      int errCode = this.ivw.ivwCreate(modelPath);
      if (errCode != 0) {
         // create error
         Logger.debug("IvwWork", "ivwCreate create error, errCode : " + errCode);
         throw new Exception("ivwCreate error [" + errCode + "]");
      }
      Logger.debug("IvwWork", "ivwCreate create succeed");
      this.wakeListener = listener;
      this.workThread.start();
   }

   public final boolean setParam(int param, int value) {
      // The third argument is always 0; the method returns true only when the engine returns 0.
      int errCode = this.ivw.ivwSetParam(param, value, 0);
      if (errCode != 0) {
         return false;
      }
      return true;
   }

   public final void appendData(byte[] data, int len) {
      // Rejects null data, non-positive lengths and lengths past the array end; bytes after len
      // are ignored.
      if (len <= 0 || null == data || data.length < len) {
         Logger.debug("IvwWork", "AppendData param err, data:" + data + "   length:" + len);
         return;
      }
      byte[] bb = null;
      int sp = 0;
      while (true) {
         this.appendCount += 1;
         // audio is handed over in frames of at most 320 bytes
         int doneLen = 320;
         Message msg = Message.obtain();
         msg.what = WakeWordEngine.IVW_WRITE_AUDIO;
         if (len > doneLen) {
            msg.arg1 = doneLen;
            bb = Arrays.copyOfRange(data, sp, sp + doneLen);
            sp += doneLen;
            len -= doneLen;

            msg.obj = bb;
            // handler must already be set, because every frame is posted to it.
            handler.sendMessage(msg);
         } else {
            msg.arg1 = len;
            bb = Arrays.copyOfRange(data, sp, sp + len);
            msg.obj = bb;
            handler.sendMessage(msg);
            return;
         }
      }
   }

   /**
    * Copies the model from the assets into the files dir through a temporary file.
    */
   private static boolean copyModelFromAssets(Context context) {
      String resPath = context.getFilesDir().getAbsolutePath() + "/ivModel.sparse.irf";
      // Writing to a _temp file and renaming it afterwards keeps a partial copy from appearing at
      // the model path that the constructor checks.
      File tempFile = new File(resPath + "_temp");
      boolean isSuccess = false;
      try {
         InputStream wakeResIS = context.getAssets().open("ivModel.sparse.irf");
         FileOutputStream wakeROS = new FileOutputStream(tempFile);
         byte[] b = new byte[512];
         int len;
         while ((len = wakeResIS.read(b)) > 0) {
            wakeROS.write(b, 0, len);
         }
         wakeROS.flush();
         wakeROS.close();
         wakeResIS.close();
         isSuccess = true;
         Logger.debug("IvwWork", "Copy success, file length  [" + tempFile.length() + "]");
         tempFile.renameTo(new File(resPath));
      } catch (IOException ioE) {
         // On a read or write error the temp file is deleted and false is returned.
         Logger.debug("IvwWork", "Copy fail, exception happened.");
         isSuccess = false;
         ioE.printStackTrace();
         tempFile.delete();
      }
      return isSuccess;
   }
}
