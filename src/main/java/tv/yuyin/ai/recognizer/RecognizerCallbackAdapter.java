/*
 * Turns recognizer engine callbacks into updates on a shared TvRecognizer session, plus calls to
 * its result listener and event tracker. onEvent stores the session id, or "" when none arrives,
 * and passes it to the record file manager. onResults stamps endTime, keeps the first result's
 * text, and reports either that text or RESULT_CODE_3. onEnd then finishes the recording as failed
 * or succeeded, or discards it when the session is cancelled. Each path reads recStatus, startTime
 * and dongleId from the session.
 */
package tv.yuyin.ai.recognizer;

import android.text.TextUtils;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.xiri.dongle.DongleInfo;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.DongleTypes;

import java.util.ArrayList;

import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

final class RecognizerCallbackAdapter implements RecognizerListener {
    final TvRecognizer session;

 RecognizerCallbackAdapter(TvRecognizer recognizer) {
  session = recognizer;
 }

 @Override
 public final void onVolumeChanged(int volume) {
  // Nothing to do
 }

 @Override
 public final void onResults(ArrayList results, boolean lastPartialResult) {
  Logger.debug(TvRecognizer.logTag,
    (new StringBuilder("onResults results.size=")).append(
      results.size()).toString());
  // endTime is stamped before any branch, because onEnd later writes endTime - startTime as the
  // recognition time.
  session.endTime = System.currentTimeMillis();
  // Cleared first, so when results is empty a later successful onEnd passes null rather than an
  // earlier session's text.
  session.resultText = null;
  String rcId = "";
  DongleTypes dongleType = null;
  // The lookup may return null; rcId then stays "" and dongleType null, and both defaults still go
  // to the tracker.
  DongleInfo info = DongleManager.getInstance().getDongleInfo(session.dongleId);
  if (info != null) {
   rcId = info.rcUuid;
   dongleType = info.dongleType;
  }
  if (results.size() > 0) {
   // Only the first result is used; any further entries are ignored.
   String txt = ((RecognizerResult) results.get(0)).text;
   Logger.debug(TvRecognizer.logTag, (new StringBuilder(
     "results str=")).append(txt).append(" hashcode=")
     .append(hashCode()).toString());
   session.lastSucceeded = true;
   // resultText holds the recognized text here; onEnd passes it to recordFileManager.finish.
   session.resultText = txt;
   // A cancelled session still stores the text, but it neither notifies the listener nor logs an
   // event.
   if (session.recStatus != TvRecognizer.STATE_CANCEL) {
    // Empty text counts as no result: progress is RESULT_CODE_3 and the error event logs -1 as its
    // second duration.
    if ("".equals(txt)) {
     session.resultListener
       .onProgress(Recognizer.RESULT_CODE_3);
     EventTracker.getInstance().log(
       session.sessionId,
       System.currentTimeMillis()
         - session.startTime,
       -1,
       TvRecognizer.dongleTypeName(dongleType),
       "error", (Recognizer.RESULT_CODE_3) + "", "",
       rcId);
    } else {
     session.resultListener.onResult(txt);
     // A normal event logs two durations: recognition time and time spent in onResult, so a start
     // at 1000, results at 1800 and a return at 1850 log 800 and 50.
     EventTracker.getInstance().log(
       session.sessionId,
       session.endTime
         - session.startTime,
       System.currentTimeMillis()
         - session.endTime,
       TvRecognizer.dongleTypeName(dongleType),
       "normal", "", "", rcId);
    }
   }
  } else {
   // With no results, RESULT_CODE_3 is reported without checking recStatus.
   session.resultListener.onProgress(Recognizer.RESULT_CODE_3);
   EventTracker.getInstance().log(
     session.sessionId,
     System.currentTimeMillis() - session.startTime, -1,
     TvRecognizer.dongleTypeName(dongleType), "error",
     Recognizer.RESULT_CODE_3 + "", "", rcId);
  }
 }

 @Override
 public final void onEvent(int arg0, int arg1, int arg2, String sid) {
  // isEmpty is true for both null and "", and either case stores "".
  if (TextUtils.isEmpty(sid)) {
   session.sessionId = "";
   Logger.error(TvRecognizer.logTag, "onEvent session id is null.");
  } else {
   session.sessionId = sid;
   Logger.debug(TvRecognizer.logTag, "sid:" + sid);
  }
  // This runs on every event, so the record file manager always holds the latest id.
  session.recordFileManager.setSessionId(session.sessionId);
 }

 @Override
 public final void onBeginOfSpeech() {
  // Nothing to do
 }

 @Override
 public final void onEndOfSpeech() {
  // Nothing to do
 }

 @Override
 public final void onEnd(SpeechError speecherror) {
  Logger.debug(TvRecognizer.logTag, "onEnd");
  // An error in a cancelled session falls through to the last branch, where the recording is
  // discarded.
  if (speecherror != null
    && session.recStatus != TvRecognizer.STATE_CANCEL) {
   String rcId = "";
   int resultCode = -1;
   DongleTypes dongleType = null;
   DongleInfo info = DongleManager.getInstance().getDongleInfo(session.dongleId);
   if (info != null) {
    rcId = info.rcUuid;
    dongleType = info.dongleType;
   }
   Logger.debug(TvRecognizer.logTag,
     (new StringBuilder("recogin onEnd error ")).append(
       speecherror.getErrorCode()).append(
       speecherror.getErrorDesc()).toString());
   session.lastSucceeded = false;
   // A failed session's recording is finished with status 0 and empty text and time.
   session.recordFileManager.finish(0, "", "");
   // Codes 10201 to 10299 and the listed codes give RESULT_CODE_2, and 10118 gives RESULT_CODE_3.
   // Any other code sends RESULT_CODE_2 and logs result code -1.
   if ((speecherror.getErrorCode() > 10200 && speecherror
     .getErrorCode() < 10300)
     || speecherror.getErrorCode() == 12404
     || speecherror.getErrorCode() == 10110
     || speecherror.getErrorCode() == 20001
     || speecherror.getErrorCode() == 20002
     || speecherror.getErrorCode() == 20006
     || speecherror.getErrorCode() == 10114
     || speecherror.getErrorCode() == 10129
     || speecherror.getErrorCode() == 20019
     || speecherror.getErrorCode() == 20008
     || speecherror.getErrorCode() == 20009) {
    resultCode = Recognizer.RESULT_CODE_2;
    session.resultListener.onProgress(Recognizer.RESULT_CODE_2);
   } else if (speecherror.getErrorCode() == 10118) {
    resultCode = Recognizer.RESULT_CODE_3;
    session.resultListener.onProgress(Recognizer.RESULT_CODE_3);
   } else {
    session.resultListener.onProgress(Recognizer.RESULT_CODE_2);
   }
   // For example, error 10250 lies in the range, so it logs RESULT_CODE_2 as the result and
   // "10250" as the raw code.
   EventTracker.getInstance().log(session.sessionId,
     System.currentTimeMillis() - session.startTime, -1,
     TvRecognizer.dongleTypeName(dongleType), "error",
     resultCode + "", speecherror.getErrorCode() + "", rcId);
  } else if (session.recStatus != TvRecognizer.STATE_CANCEL) {
   session.lastSucceeded = true;
   if (session.lastSucceeded) {
    // For example, a start at 1000 and results at 1800 pass "800" with the stored text.
    long recogTime = session.endTime - session.startTime;
    session.recordFileManager.finish(1,
      session.resultText, "" + recogTime);
   }
  } else if (session.recStatus == TvRecognizer.STATE_CANCEL) {
   // A cancelled session discards its recording, whether or not an error arrived.
   session.recordFileManager.discard();
  }

 }

 @Override
 public final void onCancel() {
  // Only the time is stamped; the listener is not told of the cancel here.
  session.endTime = System.currentTimeMillis();
 }

}
