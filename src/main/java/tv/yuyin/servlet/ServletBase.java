/*
 * Response writers for the servlets. writeStream copies an input stream as a JPEG body, writeText
 * sends a string as text/html with an allow-any-origin header, and writeError wraps a state value
 * of "2" in JSON and sends it through writeText. Each writer sets status 200 and Connection close.
 * IOExceptions are caught and logged, so callers receive no failure signal.
 */
package tv.yuyin.servlet;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.Logger;

/**
 * Base class for the servlets. Subclasses implement execute. The write helpers send a
 * complete response and close its output stream.
 */
public abstract class ServletBase
{
    private String tag;
    
    public ServletBase() {
        this.tag = "ServletBase";
    }
    
    public abstract void execute(final Context p0, final String p1, final HttpServletResponse p2, final HttpServletRequest p3);
    
    /**
     * Copies the stream in 1 KB chunks and logs the running byte total. No Content-Length is set,
     * and inputStream is closed only after the last chunk has been written.
     */
    public final void writeStream(final HttpServletResponse httpServletResponse, final InputStream inputStream) {
        int dlen = 0;
        httpServletResponse.setStatus(200);
        httpServletResponse.addHeader("Connection", "close");
        httpServletResponse.addHeader("Server", "Apache/1.2.6");
        httpServletResponse.addHeader("Content-Type", "image/JPEG");
        try {
            final OutputStream outputStream = httpServletResponse.getOutputStream();
            final byte[] array = new byte[1024];
            int read;
            while ((read = inputStream.read(array)) != -1) {
                Logger.debug(this.tag, "dlen:" + (dlen += read));
                outputStream.write(array, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        }
        catch (IOException ex) {
            Logger.debug(this.tag, "IOException writeStream:" + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    /**
     * The body bytes come from getBytes() in the platform default charset, and no Content-Length
     * header is set.
     */
    public final void writeText(final HttpServletResponse httpServletResponse, final String str) {
        Logger.debug(this.tag, "writeText:" + str);
        httpServletResponse.setStatus(200);
        httpServletResponse.addHeader("Connection", "close");
        httpServletResponse.addHeader("Server", "Apache/1.2.6");
        httpServletResponse.addHeader("Access-Control-Allow-Origin", "*");
        httpServletResponse.addHeader("Content-Type", "text/html");
        try {
            final OutputStream outputStream = httpServletResponse.getOutputStream();
            outputStream.write(str.getBytes());
            outputStream.flush();
            outputStream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the JSON object {"state":"2"} as text/html through writeText.
     */
    public final void writeError(HttpServletResponse httpServletResponse) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeText(httpServletResponse, json.toString());
    }
}
