/*
 * Routes messages, on the Looper of the thread that created it, to ControlRecognizer: what 1 runs
 * processControl for the owner, 0 and 2 call reset, and any other value goes to the default
 * Handler.
 */
package tv.yuyin.ai.recognizer;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler {

    final ControlRecognizer owner;

    ControlHandler(ControlRecognizer controlrecognizer) {
        owner = controlrecognizer;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                super.handleMessage(message);
                return;

            case 1:
                ControlRecognizer.processControl(owner);
                return;

            case 0:
            case 2:
                ControlRecognizer.reset();
                break;
        }
    }
}
