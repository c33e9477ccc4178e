/*
 * Maps an app's package name to the drawable resource id of its logo, and returns -1 when the name
 * is null or not in the table. The table is filled once in the static initializer when the class
 * loads, and after that it is only read through getLogoRes.
 */
package tv.yuyin.home.app;

import java.util.HashMap;

import tv.yuyin.R;

public class AppLogos {
	private static final String tag = AppLogos.class.getSimpleName();
    /**
     * Raw map from String package names to autoboxed Integer resource ids; every value put in the
     * static block is an int drawable id or -1.
     */
    private static final HashMap logoMap = new HashMap();
    static{
    	logoMap.put("com.besttv", R.drawable.img_logo_01);
    	// com.zbmv and com.zbsy both resolve to the same drawable, so either package shows the
    	// same logo.
    	logoMap.put("com.zbmv", R.drawable.com_zbmv);//秀控
    	logoMap.put("com.zbsy", R.drawable.com_zbmv);//秀控
    	logoMap.put("cn.beevideo", R.drawable.cn_beevideo);
    	logoMap.put("com.dianlv.tv", R.drawable.com_dianlv_tv);
    	logoMap.put("com.cibn.tv", R.drawable.com_cibn_tv);
    	logoMap.put("cn.cibntv.ott", R.drawable.cn_cibntv_ott);
    	logoMap.put("com.cybenia.tv.vod", R.drawable.com_cybenia_tv_vod);
    	logoMap.put("com.duokan.duokantv", R.drawable.com_duokan_duokantv);
    	logoMap.put("com.ktcp.video", R.drawable.com_ktcp_video);
    	logoMap.put("com.ktcp.tvvideo", R.drawable.com_ktcp_tvvideo);
    	logoMap.put("com.js.litchi", R.drawable.com_js_litchi);
    	logoMap.put("com.starcor.mango", R.drawable.com_starcor_mango);
    	logoMap.put("com.molitv.android", R.drawable.com_molitv_android);
    	logoMap.put("com.moretv.android", R.drawable.com_moretv_android);
    	logoMap.put("com.pplive.androidxl", R.drawable.com_pplive_androidxl);
    	logoMap.put("com.gitvdemo.video", R.drawable.com_gitvdemo_video);
    	logoMap.put("com.calmelia.tv", R.drawable.com_calmelia_tv);
    	logoMap.put("com.luxtone.tuzi3", R.drawable.com_luxtone_tuzi3);
    	logoMap.put("com.eloov.epg",R.drawable.com_eloov_epg);
    	logoMap.put("com.togic.livevideo",R.drawable.com_togic_livevideo);
    	logoMap.put("com.love.tuidan",R.drawable.com_love_tuidan);
    	// com.voole.epg reuses the com.eloov.epg drawable rather than having its own.
    	logoMap.put("com.voole.epg",R.drawable.com_eloov_epg);
    	logoMap.put("com.vst.itv52.v1",R.drawable.com_vst_itv52_v1);
    	logoMap.put("net.myvst.v2",R.drawable.net_myvst_v2);
    	logoMap.put("cn.com.wasu.main",R.drawable.cn_com_wasu_main);
    	logoMap.put("com.youku.tv.c",R.drawable.com_youku_tv_c);
    	logoMap.put("com.youku.tv.ykew",R.drawable.com_youku_tv_ykew);
    	logoMap.put("com.youku.tv",R.drawable.com_youku_tv);
    	logoMap.put("com.yunos.tv.yingshi.boutique",R.drawable.com_yunos_tv_yingshi_boutique);
    	logoMap.put("com.yunos.tv.yingshi.publics",R.drawable.com_yunos_tv_yingshi_publics);
    	logoMap.put("uninstall",R.drawable.uninstall);
    	logoMap.put(null,-1);
    }
    /**
     * Lookup needs an exact match on the whole name, with no prefix matching: "com.youku.tv"
     * yields R.drawable.com_youku_tv, while "com.youku.tv.x" yields -1.
     */
    public static int getLogoRes(String packageName){
    	if(packageName!=null&&logoMap.containsKey(packageName)){
    		// The stored Integer is cast back and unboxed; this is safe because every value put in
    		// the static block is an Integer.
    		return ((Integer) logoMap.get(packageName)).intValue();
    	}
    	return -1;
    }
    
    
}
