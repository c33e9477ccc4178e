/*
 * Handler bound to the looper of the thread that constructs it; for message 20481 it takes the
 * ParseContext from msg.obj and passes its recognizer, scene and XML to session.searchApps, and
 * other messages are ignored.
 */
package tv.yuyin.ai.appdata;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {

  final NlpParser session;

  ResultHandler(NlpParser session) {
    super();
    this.session = session;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 20481:
      ParseContext context = (ParseContext) msg.obj;
      // only deliver results that belong to the current recognition
      if (context != null && context.xml != null && context.recognizer != null
          && session.currentToken == context.recognizer.token) {
        session.searchApps(context.recognizer, context.scene, context.xml);
      }
      break;
    }
  }
}
