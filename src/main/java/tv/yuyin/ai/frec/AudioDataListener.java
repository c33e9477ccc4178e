/*
 * Feeds recorded audio into a far-field speech session held by FarRecognizer. Each write reports a
 * volume level, starts the recognizer session on the first buffer, and streams the audio to both
 * the recognizer and the record logger. It then runs voice activity detection, which can end the
 * session. All state lives on the shared owner, so recStatus, sessionStarted, vadEnded and
 * recognizer are read and changed here as well as by the owner. A cancelled status turns write
 * into a no-op and makes stop discard the recording instead of finishing recognition.
 */
package tv.yuyin.ai.frec;

import com.iflytek.Setting;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.vad.VadEngine;
import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.XiriManager;

import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.ai.recognizer.Recognizer;
import tv.yuyin.util.Logger;

final class AudioDataListener implements AudioSink {
   final FarRecognizer owner;

   AudioDataListener(FarRecognizer outerInstance) {
      this.owner = outerInstance;
   }

   /**
    * on write, return 0 always
    */
   @Override
   public final int write(byte[] buffer, int length, int db) {
      int highestAmplitude = 0;
      if (this.owner.recStatus != FarRecognizer.STATUS_CANCELLED) {
         // A negative db means the caller supplied no level, so the peak is measured from the
         // buffer; any other value is passed through as the volume.
         if (db < 0) {
            // peak of the 16-bit little-endian samples, scaled to 0..30
            for (int i = 0; i < (length / 2); i += 1) {
               // The high byte keeps its sign through the shift, while the low byte is masked to
               // avoid sign extension, so bytes 0x00, 0x80 give -32768.
               int sample = ((buffer[2 * i + 1] << 8) | (buffer[2 * i] & 0xFF));
               if (sample > highestAmplitude) {
                  highestAmplitude = sample;
               } else if (-sample > highestAmplitude) {
                  highestAmplitude = -sample;
               }
            }
            // Example: a peak of 16384 gives 16384*30>>15 = 15, and a -32768 sample makes the peak
            // 32768 and the result 30.
            highestAmplitude = (highestAmplitude * 30) >> 15;
         } else {
            highestAmplitude = db;
         }

         this.owner.resultCallback.onVolume(highestAmplitude);

         // Session setup runs once, on the first buffer after sessionStarted was cleared, and the
         // session is marked started even if no recognizer could be created.
         if (!this.owner.sessionStarted) {
            String currentApp = XiriManager.getInstance(owner.context).getCurrentApp();
            // Game mode follows the foreground app name, and it also selects the "games" engine
            // type below.
            final boolean isOkgo = currentApp.equals("mahjong") || currentApp.equals("doudizhu");
            XiriManager.getInstance(owner.context).setGameMode(isOkgo);
            this.owner.loadEngineConfig();

            if (this.owner.recognizer == null) {
               String serverUrl = Recognizer.getServerUrl(owner.context);
               String params = serverUrl + ",dvc=" + ChannelUtil.getDeviceId(owner.context) + ",uuid="
                     + ChannelUtil.getDeviceId(owner.context) + ",auth_id=" + ChannelUtil.getAuthId(owner.context);
               // Login happens at most once per process, guarded by the static flag on Recognizer,
               // while a recognizer is created whenever the owner has none.
               if (!Recognizer.initialized) {
                  SpeechUser.getUser().login(owner.context, null, null, params, null);
                  Recognizer.initialized = true;
               }

               this.owner.recognizer = SpeechRecognizer.createRecognizer(owner.context, params);
               // full SDK logging while the version name still holds the $(SVNREV) placeholder
               if (ChannelUtil.getVersionName(owner.context).contains("$(SVNREV)")) {
                  Setting.a(false);
                  Setting.a(Setting.LOG_LEVEL.all, "/data/data/com.iflytek.xiri/msc.log");
               } else {
                  Setting.a(false);
                  Setting.a(Setting.LOG_LEVEL.none, "");
               }
            }

            if (null != this.owner.recognizer) {
               // An unavailable recognizer is cancelled before a new stream is started on it.
               if (!this.owner.recognizer.isAvaible()) {
                  this.owner.recognizer.cancel();
               }

               String paramA = this.owner.engineParams + ",dvc=" + ChannelUtil.getDeviceId(owner.context) + ",auth_id="
                     + ChannelUtil.getAuthId(owner.context);
               Logger.debug("DEV", "onRecordData recognizeStream para:" + paramA);

               String p = paramA + ",tv_semantic=kcloud,prs=0";

               Logger.debug(FarRecognizer.logTag, "VAD reset");

               if (this.owner.vadEnabled) {
                  // vadEnded is cleared together with the engine reset, so the end-of-speech
                  // branch below can fire once in the new session.
                  this.owner.vadEnded = false;
                  this.owner.vadEngine.reset();
               }

               p += ",hx_word=";
               p += this.owner.hotword;
               if (isOkgo) {
                  this.owner.recognizer.recognizeStream(this.owner.recognizerListener, "games", p,
                        this.owner.buildGrammarJson(owner.context));
               } else {
                  this.owner.recognizer.recognizeStream(this.owner.recognizerListener, this.owner.engineType, p,
                        this.owner.buildGrammarJson(owner.context));
               }
            }
            this.owner.sessionStarted = true;
         }

         if (null != this.owner.recognizer) {
            this.owner.recognizer.writeAudio(buffer, 0, length);
         }
         this.owner.recordLogger.writeAudio(buffer);

         // VAD
         if (this.owner.vadEnabled && db != -110) {
            VadEngine.VadData retSegV = new VadEngine.VadData();
            int ret = this.owner.vadEngine.vadCheck(buffer, length, retSegV);

            // A -1 from vadCheck is treated as end of speech, and vadEnded limits this shutdown to
            // one run per session even if later buffers still arrive.
            if (ret == -1 && !this.owner.vadEnded) {
               this.owner.startTime = System.currentTimeMillis();
               this.owner.resultCallback.onBegin();
               Logger.debug(FarRecognizer.logTag, "endLog");
               this.owner.recordLogger.stopRecording();
               Logger.debug(FarRecognizer.logTag, "VAD stopListening");
               this.owner.vadEnded = true;
               if (null != this.owner.recognizer) {
                  this.owner.recognizer.stopListening();
               }
               this.owner.recorder.stopRecord();
            }
         }
      }
      return 0;
   }

   @Override
   public final void stop() {
      Logger.debug(FarRecognizer.logTag, "VAD onDataEnd mRecStatus = " + this.owner.recStatus);
      // Unless cancelled, recognition is told to stop so it can return a result; a cancelled
      // session only drops its saved audio.
      if (this.owner.recStatus != FarRecognizer.STATUS_CANCELLED) {
         if (null != this.owner.recognizer) {
            this.owner.recognizer.stopListening();
         }
         this.owner.resultCallback.onBegin();
      } else if (this.owner.recStatus == FarRecognizer.STATUS_CANCELLED) {
         this.owner.recordLogger.discardRecording();
      }
   }

   @Override
   public final void onError(String message) {
      Logger.debug(FarRecognizer.logTag, "onError, mRecStatus=" + this.owner.recStatus);
      if (this.owner.recStatus == FarRecognizer.STATUS_CANCELLED) {
         // nothing to report once cancelled
      } else {
         // notify error
         this.owner.resultCallback.onProgress(Recognizer.RESULT_CODE_1);
      }
   }
}
