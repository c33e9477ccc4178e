/*
 * Runnable that, when run, hands the stored text to the TextRecognizer callback reached through
 * the listener's owner.
 */
package tv.yuyin.ai.recognizer;

final class DelayedResultPoster implements Runnable {
 final TextRecognizerListener owner;
 final String text;

 DelayedResultPoster(TextRecognizerListener textrecognizerlistener,
   String txt) {
  owner = textrecognizerlistener;
  text = txt;
 }

 @Override
 public final void run() {
  owner.owner.callback.onResult(text);
 }
}
