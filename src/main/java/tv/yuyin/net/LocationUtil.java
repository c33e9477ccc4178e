/*
 * Looks up the city of the device's IP address through an asynchronous HTTP GET. The result goes
 * into the static city field, and the listener is told the outcome through LocationCallback.
 */
package tv.yuyin.net;

/**
 * 用于获取ＩＰ 所处区域
 * 
 */
public final class LocationUtil {

    /**
     * 存放IP所在城市
     */
    public static String city = "";

    /**
     * 连接尝试次数
     */
    private final int connectAttempts = 1;

    /**
     * 读取尝试次数
     */
    private final int readAttempts = 2;

    /**
     * 接口callback
     */
    LocationListener listener;

    /**
     * 默认城市
     */
    private final String defaultCity = "";

    /**
     * LocationUtil.
     */
    public LocationUtil() {
        super();
    }

    /**
     * 函数：根据IP查询地址
     * 
     * @param listener
     *            回调异步接口子类
     */
    public void locate(final LocationListener listener) {
        // Stored before the request starts because LocationCallback reads it from this object when
        // the response arrives.
        this.listener = listener;
        String cityUrl = "";

        HttpRequest request = new HttpRequest();
        request.open("GET", cityUrl, new LocationCallback(this));
        request.sendBody(null);
    }

}
