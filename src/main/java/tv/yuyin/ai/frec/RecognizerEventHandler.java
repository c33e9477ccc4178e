/*
 * Receives the speech recognizer's callbacks for a FarRecognizer session and turns them into calls
 * on the owner's result callback and record logger. onResults stores the first result text in the
 * owner's lastResult and logs it with the time elapsed since the owner's startTime. onEnd maps an
 * error code to a progress code. A cancelled status suppresses the error report in onEnd and makes
 * it drop the saved recording instead.
 */
package tv.yuyin.ai.frec;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

import tv.yuyin.ai.recognizer.Recognizer;
import tv.yuyin.util.Logger;

final class RecognizerEventHandler implements RecognizerListener {
   final FarRecognizer owner;

   RecognizerEventHandler(FarRecognizer outerInstance) {
      this.owner = outerInstance;
   }

   @Override
   public final void onBeginOfSpeech() {
   }

   @SuppressWarnings("rawtypes")
   @Override
   public final void onResults(ArrayList results, boolean islast) {
      Logger.debug(FarRecognizer.logTag, "onResults results.size=" + results.size());
      // lastResult is cleared first, so an empty result list leaves it null.
      this.owner.lastResult = null;
      if (results.size() > 0) {
         // Only the first entry of the list is used, and the islast flag is not consulted.
         String s = ((RecognizerResult) results.get(0)).text;
         Logger.debug(FarRecognizer.logTag, "results str=" + s + " hashcode=" + hashCode());
         this.owner.lastResult = s;

         // Measured from the owner's startTime, which AudioDataListener sets when VAD detects end
         // of speech.
         long timeSpend = System.currentTimeMillis() - this.owner.startTime;
         Logger.debug("SLOG", "results.size() > 0");
         this.owner.recordLogger.saveRecognitionResult(1, this.owner.lastResult,
               timeSpend + "");
         // The result is logged even when cancelled; only the callback is skipped, and empty text
         // counts as no result (RESULT_CODE_3).
         if (this.owner.recStatus != FarRecognizer.STATUS_CANCELLED) {
            if ("".equals(s)) {
               this.owner.resultCallback.onProgress(Recognizer.RESULT_CODE_3);
            } else {
               this.owner.resultCallback.onResult(s);
            }
         }

      } else {
         Logger.debug("SLOG", "results.size() == 0");
         long timeSpend = System.currentTimeMillis() - this.owner.startTime;
         this.owner.recordLogger.saveRecognitionResult(1, "", timeSpend + "");
         // With no results, the callback is notified without checking for cancellation.
         this.owner.resultCallback.onProgress(Recognizer.RESULT_CODE_3);
      }
   }

   @Override
   public final void onVolumeChanged(int db) {
   }

   @Override
   public final void onEvent(int eventType, int arg1, int arg2, String sessionID) {
      if (sessionID != null) {
         Logger.debug(FarRecognizer.logTag, "sid:" + sessionID);
      } else {
         Logger.error(FarRecognizer.logTag, "onEvent session id is null.");
      }
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onEndOfSpeech() {
      Logger.debug(FarRecognizer.logTag, "onEndOfSpeech");
   }

   @Override
   public final void onEnd(SpeechError error) {
      Logger.debug(FarRecognizer.logTag, "create file onEnd");
      // Errors are logged and reported only while not cancelled; a null error on an active session
      // reports nothing here.
      if (error != null && this.owner.recStatus != FarRecognizer.STATUS_CANCELLED) {
         Logger.debug(FarRecognizer.logTag, "recogin onEnd error " + error.getErrorCode() + error.getErrorDesc());
         Logger.debug(FarRecognizer.logTag, "error != null");
         this.owner.recordLogger.saveRecognitionResult(0,
               "ErrorCode:" + error.getErrorCode() + ",ErrorDesc:" + error.getErrorDesc(), "");
         // Both the listed codes and any unlisted code end in RESULT_CODE_2; only 10118 gives
         // RESULT_CODE_3.
         if ((error.getErrorCode() > 10200 && error.getErrorCode() < 10300) || error.getErrorCode() == 12404
               || error.getErrorCode() == 10110 || error.getErrorCode() == 20001 || error.getErrorCode() == 20002
               || error.getErrorCode() == 20006 || error.getErrorCode() == 10114 || error.getErrorCode() == 10129
               || error.getErrorCode() == 20019 || error.getErrorCode() == 20008 || error.getErrorCode() == 20009
               || error.getErrorCode() == 14002) {
            this.owner.resultCallback.onProgress(Recognizer.RESULT_CODE_2);
         } else if (error.getErrorCode() == 10118) {
            this.owner.resultCallback.onProgress(Recognizer.RESULT_CODE_3);
         } else {
            this.owner.resultCallback.onProgress(Recognizer.RESULT_CODE_2);
         }
      } else if (this.owner.recStatus == FarRecognizer.STATUS_CANCELLED
            && this.owner.recStatus == FarRecognizer.STATUS_CANCELLED) {
         Logger.debug(FarRecognizer.logTag, "mRecStatus == CANCELREC");
         // A cancelled session's audio is not kept, whether or not an error came with the end.
         this.owner.recordLogger.discardRecording();
      }
   }
}
