/*
 * Feeds recording events posted as messages into the owner's audio sink: what 5 carries a byte
 * array to write, 6 stops the sink, and 10 reports a recording error.
 */
package tv.yuyin.ai.recognizer;

import android.os.Handler;
import android.os.Message;

final class RecordHandler extends Handler
{

    final DefaultRecognizerFactory owner;

    RecordHandler(DefaultRecognizerFactory defaultrecognizerfactory)
    {
        owner = defaultrecognizerfactory;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 5:
        {
            byte data[] = (byte[]) message.obj;
            // Null or empty buffers are dropped; otherwise the whole array is written with flag
            // -123.
            if (data != null && data.length > 0)
                owner.sink.write(data, data.length, -123);
            break;
        }
        case 6:
            owner.sink.stop();
            break;
        case 10:
            // recording device failure
            owner.sink.onError("\u5F55\u97F3\u8BBE\u5907\u51FA\u73B0\u95EE\u9898\uFF0C\u70E6\u8BF7\u7A0D\u5019\u518D\u8BD5\u4E00\u4E0B\u54E6");
            break;
        default:
            super.handleMessage(message);
            break;
        }
    }
}
