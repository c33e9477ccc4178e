/*
 * Answers every request with status 200 and an allow-any-origin CORS header, writes no body, and
 * posts a message so that the handler on the main looper shows the iOS guider. The request string
 * is only logged. context is replaced on each request and is read later by the handler.
 */
package tv.yuyin.servlet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class JsonStoreServlet extends ServletBase
{
    Context context;
    private Handler handler;
    private String tag;
    private final int MSG_DESTROY_QR;
    
    public JsonStoreServlet() {
        tag = "Servlet4QrJpstore";
        MSG_DESTROY_QR = 65537;
        this.handler = new JsonStoreHandler(this, Looper.getMainLooper());
    }
    
    @Override
    public final void handleRequest(final Context context, final String str, final HttpServletResponse httpServletResponse, final HttpServletRequest httpServletRequest) {
        Log.v(this.tag, "execute json:" + str);
        this.context = context;
        httpServletResponse.setStatus(200);
        httpServletResponse.addHeader("Access-Control-Allow-Origin", "*");
        this.handler.sendEmptyMessage(65537);
    }
}
