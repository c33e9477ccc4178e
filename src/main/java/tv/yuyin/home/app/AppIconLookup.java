/*
 * Maps a package name to the drawable resource used as its icon. The table is built once in a
 * static initializer, so lookups need no setup. getIconResId returns the stored id for a known,
 * non-null name and -1 otherwise, so callers test for -1.
 */
package tv.yuyin.home.app;

import java.util.HashMap;

import tv.yuyin.R;

public class AppIconLookup {

    private final static String tag = AppIconLookup.class.getSimpleName();
    /**
     * This is a raw HashMap from package name to boxed resource id. A later put with a key that is
     * already present replaces the earlier value, so only the last put for any repeated key
     * survives.
     */
    private static final HashMap packageIconMap;

    static {
        packageIconMap = new HashMap();
        packageIconMap.put("com.besttv", Integer.valueOf(R.drawable.img_logo_01));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_zbmv));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_zbmv));
        packageIconMap.put("cn.beevideo", Integer.valueOf(R.drawable.cn_beevideo));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_dianlv_tv));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_cibn_tv));
        packageIconMap.put("", Integer.valueOf(R.drawable.cn_cibntv_ott));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_cybenia_tv_vod));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_duokan_duokantv));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_ktcp_video));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_ktcp_tvvideo));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_js_litchi));
        packageIconMap.put("com.starcor.mango", Integer.valueOf(R.drawable.com_starcor_mango));
        packageIconMap.put("com.molitv.android", Integer.valueOf(R.drawable.com_molitv_android));
        packageIconMap.put("com.moretv.android", Integer.valueOf(R.drawable.com_moretv_android));
        packageIconMap.put("com.pplive.androidxl", Integer.valueOf(R.drawable.com_pplive_androidxl));
        packageIconMap.put("com.gitvdemo.video", Integer.valueOf(R.drawable.com_gitvdemo_video));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_calmelia_tv));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_luxtone_tuzi3));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_eloov_epg));
        packageIconMap.put("com.togic.livevideo", Integer.valueOf(R.drawable.com_togic_livevideo));
        packageIconMap.put("com.love.tuidan", Integer.valueOf(R.drawable.com_love_tuidan));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_eloov_epg));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_vst_itv52_v1));
        packageIconMap.put("", Integer.valueOf(R.drawable.net_myvst_v2));
        packageIconMap.put("cn.com.wasu.main", Integer.valueOf(R.drawable.cn_com_wasu_main));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_youku_tv_c));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_youku_tv_ykew));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_youku_tv));
        packageIconMap.put("", Integer.valueOf(R.drawable.com_tv_xiaoyu8));
        packageIconMap.put("com.yunos.tv.yingshi.boutique", Integer.valueOf(R.drawable.com_yunos_tv_yingshi_boutique));
        packageIconMap.put("com.yunos.tv.yingshi.publics", Integer.valueOf(R.drawable.com_yunos_tv_yingshi_publics));

        // This is not a package name: it is the key for an uninstall action icon, looked up the
        // same way.
        packageIconMap.put("uninstall", Integer.valueOf(R.drawable.uninstall));

        // HashMap accepts a null key. Its value -1 equals the not-found result, so a null name
        // yields -1 either way.
        packageIconMap.put(null, Integer.valueOf(-1));
    }

    /**
     * For example, "com.besttv" returns the id of R.drawable.img_logo_01, while "com.example" or
     * null returns -1. The cast to Integer holds because the static block stores only Integer
     * values.
     */
    public static int getIconResId(String packageName) {
        if ((packageName != null) && (packageIconMap.containsKey(packageName))) {
            return ((Integer) packageIconMap.get(packageName)).intValue();
        }
        else {
            return -1;
        }
    }
}
