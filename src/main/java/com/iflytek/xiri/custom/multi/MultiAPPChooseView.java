/*
 * Shows a floating overlay window where the user picks one app from a list of candidates, four per
 * page, with one page dot per page, and reports the pick to a listener. onSelectApp builds the
 * entry list through getAPPInfo, works out the page count, removes any window still open and adds
 * a new MyView. The MyView constructor inflates the layout into the static view field, adds the
 * dots and renders page 1. The static view and isOpen fields are shared by every instance, so a
 * later onSelectApp replaces the earlier window. Icons for recommended entries are downloaded on a
 * worker thread and handed back to the UI thread through MyView's handler.
 */
package com.iflytek.xiri.custom.multi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.app.manager.MultiSelectManager;
import com.iflytek.xiri.app.scanner.FuzzyAppScanner;
import com.iflytek.xiri.recommend.RecommendData;
import com.iflytek.xiri.recommend.RecommendProcess;
import com.iflytek.xiri.utility.Collector;
import com.iflytek.xiri.utility.XiriUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tv.yuyin.R;

public class MultiAPPChooseView implements MultiSelectManager.IViewListener {
    /**
     * These three tags mark how an entry was built; getAPPInfo writes the matching literals
     * "normal", "normal_recommand" and "recommand", and updateView and onClick branch on them with
     * equals.
     */
    private static final String APP_TAG_NORML = "normal";
    private static final String APP_TAG_NORMAL_RECMD = "normal_recommand";
    private static final String APP_TAG_RECMD = "recommand";
    /**
     * The page number is 1-based; updateView and onClick subtract one to get the 0-based offset
     * into mAPPInfos.
     */
    private int mCurrentPage = 1;
    /**
     * Set in onSelectApp before MyView is built, because the MyView constructor reads it to add
     * the dots and render the first page.
     */
    private int mPageCount = 0;
    /**
     * Mirrors the checkbox; in onClick it picks onDefaultCheckBoxSelect instead of
     * onNormalAppSelect for installed entries.
     */
    private boolean mIsDefault = false;

    private MultiSelectManager.IMultiAppListener lsn;
    private List<APPInfo> mAPPInfos = null;
    private String TAG = MultiAPPChooseView.class.getSimpleName();
    private LayoutInflater inflater = null;
    /**
     * Static, so the window added by one instance can be removed by another; it holds the MyView
     * itself, because inflate with attachToRoot true returns the root it was given.
     */
    private static View view = null;
    private static boolean isOpen = false;
    public WindowManager.LayoutParams wmParamsMain;
    private WindowManager.LayoutParams wParams;
    private WindowManager wm;
    /**
     * A scale factor from resources that multiplies the dp sizes of the window.
     */
    private float coef;
    private Context mContext;
    /**
     * An install-time threshold from onSelectApp: a normal entry installed after it gets the new
     * badge, and 0 turns the badge off.
     */
    private long time = 0;

    /**
     * Builds the layout params once: a centered, full-screen-flagged TYPE_PHONE overlay of 666 by
     * 400 dp, scaled by coef. onSelectApp reuses these params for every window it adds.
     */
    public MultiAPPChooseView(Context context) {
        coef = context.getResources().getDimension(R.dimen.basic_coefficient);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wParams = new WindowManager.LayoutParams();
        wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wParams.format = 1;
        wParams.gravity = Gravity.CENTER;
        wParams.y = 0;
        wParams.x = 0;
        wParams.alpha = 1;
        wParams.height = (int) ((XiriUtil.dp2px(context, 400)) * coef);
        wParams.width = (int) ((XiriUtil.dp2px(context, 666)) * coef);

        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Builds the recommended entries first and the normal entries after them, so recommended apps
     * fill the first page slots. Each entry's display name comes from FuzzyAppScanner and falls
     * back to the package label when that name is empty.
     */
    private List<APPInfo> getAPPInfo(Context context, List<String> normalList, List<String> recmdList) {
        PackageManager pm = context.getPackageManager();
        List<APPInfo> apps = new ArrayList<APPInfo>();
        if(recmdList != null){
            for (String packageName : recmdList){
                // A package known to the scanner's default app map is compared by version. For
                // example, a recommended version 5 against an installed version 3 gives a
                // "recommand" entry that offers the newer build, while an equal or lower
                // recommended version uses the installed app.
                if(FuzzyAppScanner.getInstance(mContext).getAllDefAppLists().containsKey(packageName)){
                    //本地有应用
                    if(RecommendProcess.getInstance(mContext).getRecmdAppDataByPackageName(packageName).getVersionCode() > MultiSelectManager.getInstance(context).getVersionCode(packageName)){
                        RecommendData.RecmdAppData recmdAppData = RecommendProcess.getInstance(context).getRecmdAppDataByPackageName(packageName);
                        APPInfo app1 = new APPInfo(packageName, recmdAppData.getNameString(), recmdAppData.getLogoString(),0, "recommand");
                        apps.add(app1);
                        continue;
                    }else {
                        try {
                            PackageInfo packinfo = pm.getPackageInfo(packageName, 0);
                            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                            String showText =  FuzzyAppScanner.getInstance(mContext).getFuzzyGlobleData(packageName).getAppname();
                            if(showText.isEmpty()){
                                showText = info.loadLabel(pm).toString();
                            }
                            APPInfo app = new APPInfo(packageName, showText, info.loadIcon(pm),packinfo.lastUpdateTime, "normal_recommand");
                            Log.v(TAG, packageName + ">>" + info.loadLabel(pm).toString());
                            apps.add(app);

                            continue;
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }
                    }
                }
                // Reached only for packages missing from the scanner's default app map, so the
                // entry uses the name and logo URL from the recommendation data.
                RecommendData.RecmdAppData recmdAppData = RecommendProcess.getInstance(context).getRecmdAppDataByPackageName(packageName);
                APPInfo app = new APPInfo(packageName, recmdAppData.getNameString(), recmdAppData.getLogoString(),0, "recommand");
                apps.add(app);
            }

        }
        if(normalList != null){
            for (String packName : normalList){
                try {
                    PackageInfo packinfo = pm.getPackageInfo(packName, 0);
                    ApplicationInfo info = pm.getApplicationInfo(packName, 0);
                    String showText =  FuzzyAppScanner.getInstance(mContext).getFuzzyGlobleData(packName).getAppname();
                    if(showText.isEmpty()){
                        showText = info.loadLabel(pm).toString();
                    }
                    APPInfo app = new APPInfo(packName,showText, info.loadIcon(pm),packinfo.lastUpdateTime, "normal");

                    Log.v(TAG,packName + ">>" + info.loadLabel(pm).toString());
                    apps.add(app);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d(TAG, "package is " + packName);
                    RecommendData.RecmdAppData recmdAppData = RecommendProcess.getInstance(context).getRecmdAppDataByPackageName(packName);
                    APPInfo app = new APPInfo(packName, recmdAppData.getNameString(), recmdAppData.getLogoString(),0, "recommand");
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    interface IDownloadListener{
        public void onDownloadComplete(Drawable drawable);
    }

    /**
     * Each call starts its own thread, and the listener runs on that worker thread, which is why
     * callers must post the result to the UI thread. Any exception, such as a bad URL or a network
     * failure, delivers the built-in icon instead.
     */
    private void getDrawableFromUrl(final String downloadUrl, final IDownloadListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downloadUrl);
                    InputStream is = url.openStream();
                    Drawable drawable = Drawable.createFromStream(is, "");
                    is.close();

                    listener.onDownloadComplete(drawable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon);
                    listener.onDownloadComplete(drawable);
                }
            }
        }).start();
    }

    @Override
    public void onSelectApp(Context context, List<String> normalAppList, List<String> recmdList, MultiSelectManager.IMultiAppListener lsn, long time) {
        this.time = time;
        this.lsn = lsn;
        mCurrentPage = 1;
        mAPPInfos = getAPPInfo(context, normalAppList, recmdList);


        int count = mAPPInfos.size();
        if (count % 4 > 0) {
            mPageCount = (count / 4) + 1;
        } else {
            mPageCount = (count / 4);
        }

        // Without this removal, the previous window would stay attached once the static view is
        // overwritten by the new MyView.
        if (isOpen && view != null) {
            wm.removeView(view);
        }
        isOpen = true;

        // The new MyView assigns the static view in its constructor, so later removeView calls
        // target this window.
        wm.addView(new MyView(context), wParams);

        Collector.getInstance(mContext).showView(TAG);
    }

    @Override
    public void dismiss() {
        // Does nothing when no window is open, so repeated calls are harmless.
        if (isOpen && view != null) {
            wm.removeView(view);

            isOpen = false;
        }
    }

    @Override
    public boolean isShow() {
        return isOpen;
    }

    /**
     * The window's root view. It owns the four app slots, the page dots, the checkbox and the
     * cancel button, and it handles clicks and D-pad paging.
     */
    class MyView extends RelativeLayout implements View.OnClickListener {
        private static final int MESSAGE_DOWNLOAD_COMPLETE = 200;

        private TextView textView1 = null;
        private TextView textView2 = null;
        private TextView textView3 = null;
        private TextView textView4 = null;
        private TextView[] textviews;
        private CheckBox box;
        private Button cancelBtn;
        final LinearLayout pointsLinear;

        private Drawable right = null;

        /**
         * Created on the thread that builds MyView, so download results posted here touch the
         * views on that thread. arg1 is the slot index 0 to 3, and a null drawable is replaced by
         * the default icon.
         */
        private Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_DOWNLOAD_COMPLETE) {
                    right = getResources().getDrawable(R.drawable.recmd);
                    right.setBounds(0, 0,
                            right.getIntrinsicWidth(),
                            right.getIntrinsicHeight());
                    Drawable icon = (Drawable) msg.obj;
                    if (icon == null) {
                        icon = getResources().getDrawable(R.drawable.icon);
                    }
                    icon.setBounds(0, 0, 80, 80);
                    textviews[msg.arg1].setCompoundDrawables(null, icon, right, null);
                }
                super.handleMessage(msg);
            }

        };

        public MyView(Context context) {
            super(context);
            // The layout is inflated into this MyView, and the shared static view is set to it.
            view = inflater.inflate(R.layout.layout_appchoose,
                    this, true);
            textView1 = (TextView) view.findViewById(R.id.app_choose_text_one);
            textView1.setOnClickListener(this);
            textView1.setFocusable(true);
            textView1.requestFocus();

            textView2 = (TextView) view.findViewById(R.id.app_choose_text_two);
            textView2.setOnClickListener(this);
            textView3 = (TextView) view.findViewById(R.id.app_choose_text_three);
            textView3.setOnClickListener(this);
            textView4 = (TextView) view.findViewById(R.id.app_choose_text_four);
            textView4.setOnClickListener(this);
            textviews = new TextView[]{textView1,textView2,textView3,textView4};

            pointsLinear = (LinearLayout) view.findViewById(R.id.app_choose_points_inears);
            box = (CheckBox) view.findViewById(R.id.app_choose_box);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mIsDefault = isChecked;
                }
            });
            // The checkbox starts hidden, so mIsDefault stays false unless something else makes
            // the box visible and checked.
            box.setVisibility(View.GONE);
            cancelBtn = (Button) view.findViewById(R.id.app_choose_btn);
            // Cancel closes the window without calling the listener.
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    wm.removeView(view);
                    isOpen = false;
                    Collector.getInstance(mContext).unShowView(TAG);
                }
            });

            // 将分页小圆点添加到Linear中
            addPoints(mPageCount);
            // Renders page 1 with isFirst true, which triggers the delayed initial focus.
            updateView(mPageCount,1,mAPPInfos,true);

        }

        private void addPoints(int pagecount) {
            // One dot per page; updateView reads dot i for page i + 1.
            for (int i = 0; i < pagecount; i++) {// 循环子节点，需要添加进当前的Linear中
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                params.gravity = Gravity.CENTER_VERTICAL;
                ImageView pointImage = new ImageView(getContext());
                pointImage.setBackgroundResource(R.drawable.dot_unselected);
                pointsLinear.addView(pointImage, params);
            }
        }

        /**
         * Takes a 1-based page, hides all four slots and shows only those with data. For example,
         * with 9 entries and page 3, the offset is 2, so indices 8 to 11 are checked, only index 8
         * exists, and only the first slot is shown.
         */
        private void updateView(int pageCount,int currentPage,List<APPInfo> list,boolean isFirst){
            currentPage--;
            for (int i = 0;i<textviews.length;i++){
                textviews[i].setVisibility(View.INVISIBLE);
            }
            cancelBtn.setVisibility(View.INVISIBLE);
            cancelBtn.setFocusable(false);
            box.setVisibility(View.INVISIBLE);
            box.setFocusable(false);

            //update:TextView
            for (int j = 0;j < 4;j++){
                // The last page may be partly filled, so slots past list.size() stay invisible and
                // unfocusable.
                if((currentPage*4 + j) < list.size()){
                    final APPInfo info = list.get(currentPage*4 + j);
                    Log.v(TAG, "item:" +(currentPage*4 + j) + "package " + info.appName + " time " + info.installTime + " time is " + time);
                    textviews[j].setVisibility(View.VISIBLE);
                    textviews[j].setFocusable(true);
                    // The icon for this slot is fetched in the background, and the handler sets it
                    // later with the recommend badge.
                    if(info.tag.equals(APP_TAG_RECMD)){
                        final String urlString = info.drawableUrl;
                        final int index = j;
                        getDrawableFromUrl(urlString, new IDownloadListener() {
                            @Override
                            public void onDownloadComplete(Drawable drawable) {
                                Message message = new Message();
                                message.what = MESSAGE_DOWNLOAD_COMPLETE;
                                message.obj = drawable;
                                message.arg1 = index;
                                mHandler.sendMessage(message);
                            }
                        });
                    } else if(info.tag.equals(APP_TAG_NORML)){
                        Drawable top = info.drawable;
                        top.setBounds(0, 0, 80, 80);
                        // A time of 0 skips the badge check altogether.
                        if(time != 0 && info.installTime > time){
                            right = getResources().getDrawable(R.drawable.new_tag);
                            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                        }
                        textviews[j].setCompoundDrawables(null, top, right, null);
                    } else if(info.tag.equals(APP_TAG_NORMAL_RECMD)){
                        Drawable top = info.drawable;
                        top.setBounds(0, 0, 80, 80);
                        right = getResources().getDrawable(R.drawable.recmd);
                        right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                        textviews[j].setCompoundDrawables(null, top, right, null);
                    }
                    // Cleared so a badge set for one slot does not carry over to the next.
                    right = null;
                    textviews[j].setText(info.appName);
                }
            }

            // Every dot is reset first, then only the dot at the current 0-based page is marked
            // selected; this needs at least pageCount children in pointsLinear, which addPoints
            // provides.
            for (int j = 0; j < pageCount; j++) {
                View botView = pointsLinear.getChildAt(j);
                botView.setBackgroundResource(R.drawable.dot_unselected);
                if (j == (currentPage)) {
                    System.out.println("page>>" + currentPage);
                    botView.setBackgroundResource(R.drawable.dot_selected);
                }

            }

            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setFocusable(true);
            box.setFocusable(true);

            // Only the first render moves focus to slot one. It also runs a shell key-event
            // command, and any IOException from it is ignored.
            if(isFirst){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setFocusable(true);
                        view.requestFocus();
                        textView1.setFocusable(true);
                        textView1.requestFocus();
                        try {
                            String keyCommand = "input keyevent 93";
                            Runtime runtime = Runtime.getRuntime();
                            runtime.exec(keyCommand);
                        } catch (IOException e) {

                        }
                    }
                },1);

            }
        }

        /**
         * Maps the clicked view to slot 0 to 3 and adds the page offset: page 2, slot 3 gives (2 -
         * 1) * 4 + 3 = 7. Recommended entries always go to onRecommandAppSelect, and installed
         * entries go to the default or normal callback depending on mIsDefault. The window is then
         * closed.
         */
        @Override
        public void onClick(View v) {
            int i;
            switch (v.getId()) {
                case R.id.app_choose_text_one:
                    i = 0;
                    break;
                case R.id.app_choose_text_two:
                    i = 1;
                    break;
                case R.id.app_choose_text_three:
                    i = 2;
                    break;
                case R.id.app_choose_text_four:
                    i = 3;
                    break;
                default:
                    i = 0;
                    break;
            }
            int Index = ((mCurrentPage - 1) * 4) + i;
            Log.v(TAG, "点击打开>>" + mCurrentPage + " " + mAPPInfos.get((mCurrentPage - 1) * 4 + i).appName + "    " + mAPPInfos.get(Index).pkgName);

            if(mIsDefault){
                // "normal" and "normal_recommand" entries are treated alike here, because both are
                // installed apps.
                if(mAPPInfos.get(Index).tag.equals(APP_TAG_NORML)){
                    lsn.onDefaultCheckBoxSelect(mAPPInfos.get(Index).pkgName);
                } else if(mAPPInfos.get(Index).tag.equals(APP_TAG_RECMD)){
                    lsn.onRecommandAppSelect(RecommendProcess.getInstance(mContext).getRecmdAppDataByPackageName(mAPPInfos.get(Index).pkgName));
                } else if(mAPPInfos.get(Index).tag.equals(APP_TAG_NORMAL_RECMD)){
                    lsn.onDefaultCheckBoxSelect(mAPPInfos.get(Index).pkgName);
                }
            } else {
                if(mAPPInfos.get(Index).tag.equals(APP_TAG_NORML)){
                    lsn.onNormalAppSelect(mAPPInfos.get(Index).pkgName);
                } else if(mAPPInfos.get(Index).tag.equals(APP_TAG_RECMD)){
                    lsn.onRecommandAppSelect(RecommendProcess.getInstance(mContext).getRecmdAppDataByPackageName(mAPPInfos.get(Index).pkgName));
                } else if(mAPPInfos.get(Index).tag.equals(APP_TAG_NORMAL_RECMD)){
                    lsn.onNormalAppSelect(mAPPInfos.get(Index).pkgName);
                }
            }
            isOpen = false;
            wm.removeView(view);
            Collector.getInstance(mContext).unShowView(TAG);
        }

        /**
         * Back and Escape close the window and consume the key. Left on slot one moves to the
         * previous page and focuses slot four, and right on slot four moves to the next page and
         * focuses slot one; only at those page edges does the page change. Every other key goes to
         * the normal dispatch.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {

            int keyCode = event.getKeyCode();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.d(TAG, "dispatchKeyEvent keyCode=" + keyCode + "  view=" + view);
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {// 捕获back和esc键，关闭窗口。
                    wm.removeView(view);
                    isOpen = false;
                    Collector.getInstance(mContext).unShowView(TAG);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    Log.v(TAG, "left >> " + mCurrentPage + "/" + mPageCount);
                    if(textView1.isFocused() && (mCurrentPage > 1)){
                        mCurrentPage--;
                        updateView(mPageCount,mCurrentPage,mAPPInfos,false);
                        textView4.setFocusable(true);
                        // The focus request is posted, so it runs after the current key dispatch
                        // and after updateView has reset focusability.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textView4.requestFocus();
                                textView4.setFocusable(true);
                            }
                        },1);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    Log.v(TAG, "right >> " + mCurrentPage + "/" + mPageCount);
                    if(textView4.isFocused() && (mCurrentPage < mPageCount)){
                        mCurrentPage++;
                        updateView(mPageCount,mCurrentPage,mAPPInfos,false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textView1.requestFocus();
                                textView1.setFocusable(true);
                            }
                        },1);

                    }
                }

            }
            return super.dispatchKeyEvent(event);
        }

    }
    /**
     * Holds one list entry. The Drawable constructor serves installed apps, and the URL
     * constructor serves recommended ones, whose icon is downloaded in updateView. Only one of
     * drawable and drawableUrl is set.
     */
    public class APPInfo {
        public String pkgName;
        public String appName;
        public Drawable drawable;
        public String drawableUrl;
        public long installTime;
        public String tag;

        public APPInfo(String pkgName, String name, Drawable drawable, long installTime, String tag) {
            this.pkgName = pkgName;
            this.appName = name;
            this.drawable = drawable;
            this.installTime = installTime;
            this.tag = tag;
        }

        public APPInfo(String pkgName, String name, String drawableUrl, long installTime, String tag) {
            this.pkgName = pkgName;
            this.appName = name;
            this.drawableUrl = drawableUrl;
            this.installTime = installTime;
            this.tag = tag;
        }
    }
}
