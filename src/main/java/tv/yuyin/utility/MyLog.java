package tv.yuyin.utility;

/** Same log calls as com.iflytek.xiri.utility.MyLog. */
public class MyLog extends com.iflytek.xiri.utility.MyLog {
}
