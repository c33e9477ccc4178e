package tv.yuyin.utility;

/** Same helpers as com.iflytek.xiri.utility.XiriUtil. */
public class XiriUtil extends com.iflytek.xiri.utility.XiriUtil {
}
