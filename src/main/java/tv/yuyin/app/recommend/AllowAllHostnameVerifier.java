package tv.yuyin.app.recommend;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

//https证书host异常的校验器，直接返回true(相当于忽略)
final class AllowAllHostnameVerifier implements HostnameVerifier
{
    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return true;
    }
}
