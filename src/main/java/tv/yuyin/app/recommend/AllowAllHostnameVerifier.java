/*
 * Hostname verifier that hands every check to the platform's default HTTPS hostname verifier and
 * returns its result unchanged.
 */
package tv.yuyin.app.recommend;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

//https证书host的校验器，交由系统默认校验器校验
final class AllowAllHostnameVerifier implements HostnameVerifier
{
    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
