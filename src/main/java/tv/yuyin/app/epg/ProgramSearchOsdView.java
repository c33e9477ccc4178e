/*
 * Shows a full-screen overlay that pages through program search results six at a time and lets the
 * user move through them with remote keys or by voice. showSearch records the request, shows the
 * overlay through OsdManager, and posts a query URL to a search server, handing responseCallback
 * to the request. showPage and flipPage swap between two reusable grid pages in a ViewFlipper,
 * reset their six items and post flipRunnable. Key handling and the voice handler in execute share
 * pageIndex, pageCount, currentPageIndex and the item lists, and both change pages through
 * flipPage or showPage, which ignore calls less than a second apart. getSceneId tells the voice
 * service which commands the scene accepts, onStart and onStop register and unregister the scene
 * receiver, and picking an item ends in playProgram, which hides this overlay and opens the EPG
 * view.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.yuyin.R;
import tv.yuyin.app.ShowInfo;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.HttpParams;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;

/**
 * Used as a single shared overlay. getInstance builds it with the private constructor, and
 * releasing the back key clears the shared reference so that the next getInstance builds a fresh
 * view.
 */
public class ProgramSearchOsdView extends OsdBaseView implements
        View.OnClickListener, View.OnFocusChangeListener, SceneHandler, OsdListener {

    private static final String TAG = "ProgramSearchOsdView";

    /**
     * Set by getInstance and nulled on back-key release. playProgram and the exit paths pass this
     * reference, not this, to OsdManager.
     */
    private static ProgramSearchOsdView instance;

    private String titleText;
    private ExtendCommand channelInfo;
    private boolean fromLocal;

    /**
     * pageIndex is the zero-based page of results being shown and pageCount is the number of
     * pages. Every navigation check compares the two, so the last page is pageCount - 1.
     */
    int pageIndex, pageCount;
    int spareCount;
    /**
     * When null or empty, showPage and flipPage skip the indicator and the refresh post.
     */
    List<Map<String, Object>> programList;
    /**
     * updateIndicator adds these in order for each page except the current one, so it needs at
     * least pageCount - 1 entries.
     */
    ImageView[] dotUnselected;
    ImageView dotSelected;
    private ShowInfo searchParams;

    /**
     * Created only by the private constructor. A view built through the public two-argument
     * constructor has no receiver for onStart and onStop to use.
     */
    private SceneReceiver xiriSession;
    /**
     * True means the next flipPage goes back one page with the left-to-right animations. False
     * means it goes forward with the right-to-left ones.
     */
    private boolean prevDirection = false;
    Handler handler = new Handler();
    /**
     * True until the first page is built after showSearch. While true, the next page change clears
     * both grids and shows grid 0 without toggling currentPageIndex or moving pageIndex.
     */
    private boolean firstPage = true;
    /**
     * Zero-based slot set when a left or right key crosses a page edge, and reset to 0 by the
     * voice next and previous commands.
     */
    int focusIndex = 0;

    /**
     * Opens the scene JSON and leaves the "cmd" fuzzy-word array open, so getSceneId must append
     * fuzzyWords and then close the array and both objects. The key names here match the _command
     * values handled in execute.
     */
    private String sceneHead = "{\"_scene\":\"com.iflytek.xiri.video.osd:ProgramSearchOsdView\","
            + "\"_commands\": {" + "\"key0\":[\"$P(_SELECT)\"],"
            + "\"key1\": [\"退出\",\"返回\",\"关闭\"]," + "\"key5\": [\"最后一页\"],"
            + "\"key2\":[\"$P(_PAGE)\"], " + "\"key3\":[\"$W(cmd)\"]"
            + "},\"_fuzzy_words\":{" + "\"cmd\":[";

    /**
     * Spliced straight into a JSON array, so when it is non-empty it must already be a
     * comma-separated list of quoted JSON strings.
     */
    String fuzzyWords = "";

    /**
     * Two grid pages used alternately: the page being brought in is always the one not currently
     * shown, so a flip can animate from one to the other.
     */
    private View[] pageViews = new View[2];
    /**
     * Which of the two pageViews (0 or 1) is on screen. This is separate from pageIndex, which
     * counts result pages.
     */
    int currentPageIndex = 0;

    /**
     * Time in milliseconds of the last accepted page change. It drives the one-second guard in
     * showPage and flipPage.
     */
    private long lastFlipTime = 0l;

    /**
     * execute bounds voice selections by its size before looking up an item on the current grid.
     */
    List itemNames = new ArrayList();

    /**
     * Posted after each page change. Any pending copy is removed first, so only one is queued at a
     * time.
     */
    Runnable flipRunnable = new ProgramSearchPageRefresher(this);

    private HttpCallback responseCallback = new ProgramSearchDataListener(this);

    Context context;
    float textSize;
    ViewFlipper flipper;
    private TextView titleView;
    private LinearLayout pageIndicator;
    Bitmap selectedDotBitmap;
    Bitmap unselectedDotBitmap;

    /**
     * Window parameters for the overlay: centered, full-screen flag, RGBA_8888 and fully opaque.
     * They are passed to OsdManager when the overlay is shown or hidden.
     */
    public WindowManager.LayoutParams layoutParams;

    private Animation outLeftAnim;
    private Animation outRightAnim;
    private Animation inLeftAnim;
    private Animation inRightAnim;

    /**
     * Each list holds the six grid items of one page, in id order gridlayout_1 to gridlayout_6.
     * Positions 0 to 2 are the first row and 3 to 5 the second, which matches the three-column
     * arithmetic in execute.
     */
    List page1Items;
    List page2Items;
    /**
     * Maps a spoken item name to the view that the voice key3 command focuses and clicks.
     */
    HashMap itemViewsByName;

    /**
     * Layout-inflation constructor. It builds the widgets, window parameters, animations and both
     * grid pages, but not the voice session.
     */
    public ProgramSearchOsdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        textSize = context.getResources().getDimension(
                R.dimen.channelsearch_osd_neterror_textsize);
        this.setTag("EPG-ProgramSearchOsdView");

        // Inflates the frame into this view, so the findViewById calls that follow search its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.programsearchosdview,
                this, true);
        this.flipper = (ViewFlipper) findViewById(R.id.channelsearch_osd_view_flipper);
        this.titleView = (TextView) findViewById(R.id.channelsearch_osd_view_title);
        this.pageIndicator = (LinearLayout) findViewById(R.id.channelsearch_osd_view_pagechange);
        this.selectedDotBitmap = BitmapFactory.decodeResource(this
                .getResources(), R.drawable.dot_selected);
        this.unselectedDotBitmap = BitmapFactory.decodeResource(this
                .getResources(), R.drawable.dot_unselected);

        // TYPE_PHONE places the overlay in its own system-level window above other apps.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = Gravity.CENTER;
        lp.y = 0;
        lp.x = 0;
        lp.alpha = 1;
        this.layoutParams = lp;

        outLeftAnim = AnimationUtils
                .loadAnimation(context, R.anim.out_lefttoright);
        outRightAnim = AnimationUtils
                .loadAnimation(context, R.anim.out_righttoleft);
        inLeftAnim = AnimationUtils.loadAnimation(context, R.anim.in_lefttoright);
        inRightAnim = AnimationUtils.loadAnimation(context, R.anim.in_righttoleft);

        setFocusable(true);

        // Both pages come from the same layout. The same ids gridlayout_1 to gridlayout_6 are then
        // looked up inside each page's own tree, giving two separate sets of items.
        pageViews[0] = inflate(context, R.layout.programsearch_gridlayout, null);
        pageViews[1] = inflate(context, R.layout.programsearch_gridlayout, null);

        page1Items = new ArrayList();
        page2Items = new ArrayList();

        View tempPage = pageViews[0];
        page1Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_1));
        page1Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_2));
        page1Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_3));
        page1Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_4));
        page1Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_5));
        page1Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_6));
        tempPage = pageViews[1];

        page2Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_1));
        page2Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_2));
        page2Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_3));
        page2Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_4));
        page2Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_5));
        page2Items
                .add((ProgramSearchOsdItem) tempPage.findViewById(R.id.gridlayout_6));

        itemViewsByName = new HashMap();
    }

    /**
     * Used only by getInstance. It adds the SceneReceiver that onStart and onStop rely on.
     */
    private ProgramSearchOsdView(Context context) {
        this(context, null);
        Logger.debug(TAG, "--->>> ProgramSearchOsdView");
        xiriSession = new SceneReceiver(context);
    }

    /**
     * Resets all six items of grid 0 or grid 1. Any other index does nothing.
     */
    private void clearItems(int index) {
        switch (index) {
        case 0:
            for (Iterator it = page1Items.iterator(); it.hasNext();) {
                ProgramSearchOsdItem item = (ProgramSearchOsdItem) it.next();
                item.reset();
            }
            break;
        case 1:
            for (Iterator it = page2Items.iterator(); it.hasNext();) {
                ProgramSearchOsdItem item = (ProgramSearchOsdItem) it.next();
                item.reset();
            }
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilds the page dots from scratch. The removal first is needed because a view that still
     * has a parent cannot be added again. Example: with pageCount 4 and pageIndex 2, the order is
     * dotUnselected[0], dotUnselected[1], dotSelected, dotUnselected[2].
     */
    final void updateIndicator() {
        pageIndicator.removeAllViews();
        if (pageCount > 0) {
            int u = 0;
            for (int i = 0; i < pageCount; i++) {
                if (i != pageIndex) {
                    pageIndicator.addView(dotUnselected[u++]);
                } else {
                    pageIndicator.addView(dotSelected);
                }
            }
        }
    }

    /**
     * Jumps straight to the zero-based page index without setting animations. It is used by the
     * voice commands for last page, a page number and a page counted from the end.
     */
    private void showPage(int index) {
        Logger.debug(TAG, System.currentTimeMillis() + "   " + lastFlipTime);
        // Example: if a page change was accepted at t=5000 ms, a call at 5600 returns here and one
        // at 6000 goes through, because 1000 is not below 1000.
        if (System.currentTimeMillis() - lastFlipTime < 1000) {
            // ignore page changes within a second of the last one
            return;
        }
        lastFlipTime = System.currentTimeMillis();

        pageIndex = index;

        if (!firstPage) {
            flipper.clearAnimation();

            // Toggles between grids 0 and 1 and clears the incoming one before adding it, so
            // nothing from an older page shows on it.
            currentPageIndex = 1 - currentPageIndex;
            clearItems(currentPageIndex);
            flipper.addView(pageViews[currentPageIndex]);
        } else {
            clearItems(0);
            clearItems(1);

            flipper.addView(pageViews[0]);
        }

        firstPage = false;

        // The newly added grid is the last child. Once it is displayed, the old grid at position 0
        // is removed, so the flipper holds at most one page after each change.
        flipper.setDisplayedChild(flipper.getChildCount() - 1);

        if (flipper.getChildCount() > 1) {
            flipper.removeViewAt(0);
        }

        List items = null;
        switch (currentPageIndex) {
        case 0:
            items = page1Items;
            break;
        case 1:
            items = page2Items;
            break;
        default:
            items = page1Items;
            break;
        }
        // Every item starts hidden, gets its 1-based slot number and reports selections back to
        // this view.
        for (int i = 0; i < items.size(); i++) {
            ((ProgramSearchOsdItem) items.get(i)).setVisibility(View.INVISIBLE);
            ((ProgramSearchOsdItem) items.get(i)).setIndex(i + 1);
            ((ProgramSearchOsdItem) items.get(i)).setListener(this);
        }

        if (programList == null || programList.size() == 0) {

        } else {
            updateIndicator();
            // Removing first keeps a single refresh queued even when pages change quickly.
            handler.removeCallbacks(flipRunnable);
            handler.post(flipRunnable);
        }
    }

    /**
     * Moves one page in the direction given by prevDirection, with matching slide animations.
     * Callers check the page bounds before calling. The first call after showSearch only builds
     * page 0 and leaves pageIndex unchanged.
     */
    final void flipPage() {
        Logger.debug(TAG, System.currentTimeMillis() + "   " + lastFlipTime);
        if (System.currentTimeMillis() - lastFlipTime < 1000) {
            // ignore page changes within a second of the last one
            return;
        }
        lastFlipTime = System.currentTimeMillis();

        if (!firstPage) {
            flipper.clearAnimation();
            if (prevDirection) {
                flipper.setInAnimation(inLeftAnim);
                flipper.setOutAnimation(outLeftAnim);
                pageIndex--;
            } else {
                flipper.setInAnimation(inRightAnim);
                flipper.setOutAnimation(outRightAnim);
                pageIndex++;
            }
            // Same double-buffer swap as in showPage: the grid not on screen is cleared and added
            // as the new last child.
            currentPageIndex = 1 - currentPageIndex;
            clearItems(currentPageIndex);
            flipper.addView(pageViews[currentPageIndex]);
        } else {
            clearItems(0);
            clearItems(1);
            flipper.addView(pageViews[0]);
        }

        firstPage = false;

        flipper.setDisplayedChild(flipper.getChildCount() - 1);

        if (flipper.getChildCount() > 1) {
            flipper.removeViewAt(0);
        }

        List items = null;
        switch (currentPageIndex) {
        case 0:
            items = page1Items;
            break;
        case 1:
            items = page2Items;
            break;
        default:
            items = page1Items;
            break;
        }
        for (int i = 0; i < items.size(); i++) {
            ((ProgramSearchOsdItem) items.get(i)).setVisibility(View.INVISIBLE);
            ((ProgramSearchOsdItem) items.get(i)).setIndex(i + 1);
            ((ProgramSearchOsdItem) items.get(i)).setListener(this);
        }

        if (programList == null || programList.size() == 0) {

        } else {
            updateIndicator();
            handler.removeCallbacks(flipRunnable);
            handler.post(flipRunnable);
        }
    }

    /**
     * Called with one result map that must hold a "name" entry. It hides this overlay with the
     * shared window parameters, then shows the EPG view with the stored search, channel info and
     * local flag.
     */
    @Override
    public final void playProgram(Map item) {
        OsdManager.getInstance(context).hideView(instance, layoutParams);
        VideoEpgOsdView.getInstance(context).show(searchParams,
                item.get("name").toString(), channelInfo, true, fromLocal);
    }

    /**
     * Lazily creates the shared instance on first use. After a back-key release has cleared it,
     * the next call builds a new one.
     */
    public static ProgramSearchOsdView getInstance(Context context) {
        if (instance == null) {
            instance = new ProgramSearchOsdView(context);
        }
        return instance;
    }

    /**
     * Starts a new search. It stores the request details for playProgram, shows the overlay,
     * empties the flipper and sends the query. params and info must not be null, because their
     * fields are read directly.
     */
    public final void showSearch(ShowInfo params, Boolean showFlag, String channel,
            String modifier, String title, ExtendCommand info,
            boolean fromlocal) {
        searchParams = params;
        titleText = title;
        channelInfo = info;
        fromLocal = fromlocal;
        this.showFlag = showFlag;

        // Every query value is non-null: missing fields become empty strings, and sort is fixed to
        // "hot".
        Map queryMap = new HashMap();
        queryMap.put("channel", params.tvchannel != null ? params.tvchannel
                : "");
        queryMap.put("modifier", modifier == null ? "" : modifier);
        queryMap.put("person", params.actor != null ? params.actor : "");
        queryMap.put("sort", "hot");
        queryMap.put("area", params.country != null ? params.country : "");
        queryMap.put("starttime", params.getFirstDateTime() != null ? params
                .getFirstDateTime() : "");
        queryMap.put("endtime", params.getSecondDateTime() != null ? params
                .getSecondDateTime() : "");
        queryMap.put("name", params.name != null ? params.name : "");
        queryMap.put("category", channel == null ? "" : channel);

        this.titleView.setText(title);

        // Resetting these makes the next page change build page 0 from scratch and move forward by
        // default.
        firstPage = true;
        prevDirection = false;

        OsdManager.getInstance(context).showView(this, layoutParams);
        flipper.removeAllViews();

        currentPageIndex = 0;

        // The server base comes from a system property with a default host. The config, version
        // name and device uuid go before the search fields.
        String url = System.getProperty("tv.yuyin.epg.program.server", "http://qvideo.api.example") + "/videoinch/";
        url = url + "?config=Xiri3.1" + "&versionname="
                + DeviceInfo.getVersionName(context) + "&uuid="
                + DeviceInfo.getUuid(context);
        if (queryMap.size() > 0) {
            Set keySet = queryMap.keySet();
            for (Iterator it = keySet.iterator(); it.hasNext();) {
                String key = (String) it.next();
                String value = (String) queryMap.get(key);
                // Each value is URL-encoded with the platform default charset. Because queryMap is
                // a HashMap, the order of these parameters is not fixed.
                url = url + "&" + key + "=" + URLEncoder.encode(value);
            }
        }

        Logger.debug("getProgramList", "url=" + url);

        HttpRequest r = new HttpRequest();
        r.open("POST", url, responseCallback);
        // The POST body is built from the target package of the extended command. The reply goes
        // to responseCallback.
        r.send(HttpParams.create(info.targetPackage));

        // Cleared so that no page number, list or dots from an earlier search remain.
        pageIndex = 0;
        programList = null;
        pageIndicator.removeAllViews();

        requestFocus();
    }

    /**
     * Handles paging keys itself and passes everything else on. The back and escape keys are
     * consumed on press and acted on at release, when the overlay is removed and the shared
     * instance cleared.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focusView = null;
        if (getFocusedChild() != null) {
            focusView = getFocusedChild().findFocus();
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.debug(TAG, "event.getKeyCode()=" + event.getKeyCode());
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                try {

                    if (focusView != null) {
                        // The focused view's tag is read as an Integer item number. If it is
                        // missing or of another type, the exception is caught below and the key
                        // goes on to the default handling.
                        int index = (Integer) focusView.getTag();
                        Logger.debug(TAG, "tag=" + index);
                        // Items 3 and 6 are the right column. From there, right moves to the next
                        // page and records the first slot of the same row, so 3 gives 0 and 6
                        // gives 3.
                        if (index == 3 || index == 6) {
                            focusIndex = index - 3;
                            // On the last page the key is consumed, so focus does not move out of
                            // the grid.
                            if (pageIndex >= pageCount - 1) {
                                return true;
                            }
                            prevDirection = false;
                            flipPage();
                            return true;
                        }

                    }

                } catch (Exception e) {
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

                try {

                    if (focusView != null) {
                        int index = (Integer) focusView.getTag();
                        // Items 1 and 4 are the left column. From there, left moves to the
                        // previous page and records the last slot of the same row, so 1 gives 2
                        // and 4 gives 5.
                        if (index == 1 || index == 4) {
                            focusIndex = index + 1;
                            if (pageIndex <= 0) {
                                return true;
                            }
                            prevDirection = true;
                            flipPage();
                            return true;
                        }

                    }

                } catch (Exception e) {
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
                // Channel-down and page-down go forward one page whatever has focus, and are
                // consumed without effect on the last page.
                if (pageIndex >= pageCount - 1) {
                    return true;
                }

                prevDirection = false;
                flipPage();
                return true;

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {

                // Channel-up and page-up go back one page, and are consumed without effect on the
                // first page.
                if (pageIndex <= 0) {
                    return true;
                }

                prevDirection = true;
                flipPage();
                return true;

            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                OsdManager.getInstance(context).removeView(instance);
                instance = null;
                return true;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Handles voice commands for this scene only. Each branch shows a spoken-style result through
     * XiriCore, with 2 for a done action and 4 for a refusal, then acts on pageIndex and pageCount
     * or on the current grid's items.
     */
    @Override
    public final void execute(Intent intent) {
        Logger.debug("GLOBAL", "ProgramSearchOsdView onExecute "
                + Uri.decode(intent.toURI()));
        if (intent.hasExtra("_scene")
                && intent.getStringExtra("_scene").equals(
                        "com.iflytek.xiri.video.osd:ProgramSearchOsdView")) {
            if (intent.hasExtra("_command")) {
                String command = intent.getStringExtra("_command");
                if ("key1".equals(command)) {
                    XiriCore.getInstance(context).showResult("返回", 2);
                    OsdManager.getInstance(context).removeView(instance);
                } else if ("key5".equals(command)) {
                    // 最后一页
                    System.out.println(pageCount + "  " + pageIndex);
                    // pageCount 0 means no result pages are known, so going to the last page is
                    // refused.
                    if (pageCount == 0) {
                        XiriCore.getInstance(context).showResult("暂不支持最后一页功能！", 4);

                    } else if (pageIndex != pageCount - 1) {
                        XiriCore.getInstance(context).showResult("最后一页", 2);
                        showPage(pageCount - 1);
                    } else {
                        XiriCore.getInstance(context).showResult("已经是最后一页！", 4);
                    }

                } else if ("key2".equals(command)) {
                    // _action says which kind of page move was asked for: NEXT, PREV, a page
                    // number (INDEX) or a page counted from the end (DESINDEX).
                    String action = intent.getStringExtra("_action");
                    if (action.equals("NEXT")) {
                        if (pageIndex < pageCount - 1) {
                            XiriCore.getInstance(context).showResult("下一页", 2);

                            focusIndex = 0;
                            prevDirection = false;
                            flipPage();
                        } else {
                            XiriCore.getInstance(context).showResult(
                                    "已经是最后一页！", 4);
                        }

                    } else if (action.equals("PREV")) {
                        if (pageIndex > 0) {
                            XiriCore.getInstance(context).showResult("上一页", 2);
                            focusIndex = 0;
                            prevDirection = true;
                            flipPage();
                        } else {
                            XiriCore.getInstance(context).showResult("已经是第一页！", 4);
                        }

                    } else if (action.equals("INDEX")) {

                        // index is 1-based. Example: with pageCount 5 and pageIndex 1, index 3
                        // calls showPage(2), index 2 reports it is already there, and index 7 or a
                        // missing index (0) reports that there is no such page.
                        int index = intent.getExtras().getInt("index", 0);
                        if (index <= pageCount && index > 0 && index - 1 != pageIndex) {
                            XiriCore.getInstance(context).showResult(
                                    "第" + index + "页", 2);
                            showPage(index - 1);
                        } else if (index - 1 == pageIndex) {
                            XiriCore.getInstance(context).showResult(
                                    "已经是第" + index + "页！", 4);
                        } else {
                            XiriCore.getInstance(context).showResult(
                                    "没有第" + index + "页！", 4);
                        }
                    } else if (action.equals("DESINDEX")) {
                        Logger.info("indext", "" + action);
                        // Counts from the end, where index 1 is the last page. Example: with
                        // pageCount 5, index 2 targets zero-based page 3, and if pageIndex is
                        // already 3 it only says so.
                        int index = intent.getExtras().getInt("index");
                        if (index <= pageCount && index > 0) {
                            if (pageCount - index == pageIndex) {
                                XiriCore.getInstance(context).showResult(
                                        "已是倒数第" + index + "页", 4);
                            } else {
                                XiriCore.getInstance(context).showResult(
                                        "倒数第" + index + "页", 2);
                                showPage(pageCount - index);
                            }
                        } else {
                            XiriCore.getInstance(context).showResult(
                                    "没有倒数第" + index + "页!", 4);
                        }
                    }

                } else if ("key3".equals(command)) {
                    String itemString = intent.getStringExtra("cmd");
                    XiriCore.getInstance(context).showResult(itemString, 2);

                    // The spoken text must match a key in itemViewsByName exactly. An unknown name
                    // shows the text and does nothing more.
                    View targetItem = (View) itemViewsByName.get(itemString);
                    if (targetItem != null) {
                        targetItem.requestFocus();
                        targetItem.performClick();
                    }
                } else if ("key0".equals(command)) {
                    // row defaults to 0 when absent, which selects the flat numbering in the else
                    // branch below.
                    int row = intent.getExtras().getInt("row");
                    int index = intent.getExtras().getInt("index");
                    if (row > 0) {
                        // The grid has three columns, so a column outside 1 to 3 is rejected
                        // before the lookup.
                        if (index > 3 || index < 1) {
                            XiriCore.getInstance(context).showResult(
                                    "没有第" + row + "行第" + index + "个节目！", 4);
                        } else {
                            // Turns a row and column into a slot of the three-column grid.
                            // Example: row 2, index 1 gives (2-1)*3+1-1 = 3, the fourth item on
                            // the current grid.
                            int i = (row - 1) * 3 + index - 1;
                            if (i < itemNames.size()) {
                                View targetItem = ((ProgramSearchOsdItem) (currentPageIndex == 1 ? page2Items : page1Items)
                                        .get(i)).getNameView();
                                // Only an item's visible name view is selected. Empty slots fail
                                // this check and report that there is no such program.
                                if (targetItem != null && targetItem.isShown()) {
                                    XiriCore.getInstance(context).showResult(
                                            "第" + row + "行第" + index + "个", 2);

                                    targetItem.requestFocus();
                                    targetItem.performClick();
                                } else {
                                    XiriCore.getInstance(context).showResult(
                                            "没有第" + row + "行第" + index + "个节目！", 4);
                                }
                            } else {
                                XiriCore.getInstance(context).showResult(
                                        "没有第" + row + "行第" + index + "个节目！", 4);

                            }
                        }
                    } else {
                        // With no row, index is the 1-based position on the current grid. Example:
                        // index 5 selects slot 4, the second item of the second row.
                        int i = index - 1;
                        if (i >= 0 && i < itemNames.size()) {
                            View targetItem = ((ProgramSearchOsdItem) (currentPageIndex == 1 ? page2Items : page1Items)
                                    .get(i)).getNameView();
                            if (targetItem != null && targetItem.isShown()) {
                                XiriCore.getInstance(context).showResult(
                                        "第" + index + "个", 2);
                                targetItem.requestFocus();
                                targetItem.performClick();
                            } else {
                                XiriCore.getInstance(context).showResult(
                                        "没有第" + index + "个节目！", 4);
                            }
                        } else {
                            XiriCore.getInstance(context).showResult(
                                    "没有第" + index + "个节目！", 4);
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the scene description for the voice service. Example: if fuzzyWords is
     * "\"A\",\"B\"", the result ends in "cmd":["A","B"]}}. When fuzzyWords is empty, the same
     * commands are sent with no fuzzy-word block.
     */
    @Override
    public final String getSceneId() {
        String result = "";
        if (fuzzyWords.length() > 0) {
            result = sceneHead + fuzzyWords + "]}}";
        } else {
            result = "{\"_scene\":\"com.iflytek.xiri.video.osd:ProgramSearchOsdView\","
                    + "\"_commands\": {" + "\"key0\":[\"$P(_SELECT)\"],"
                    + "\"key1\": [\"退出\",\"返回\",\"关闭\"],"
                    + "\"key5\": [\"最后一页\"]," + "\"key2\":[\"$P(_PAGE)\"], "
                    + "\"key3\":[\"$W(cmd)\"]" + "}}";
        }
        Logger.debug("GLOBAL", "ProgramSearchOsdView onQuery " + result);
        return result;
    }

    /**
     * Registers this view as the scene handler only after the base start, so execute and
     * getSceneId are reached while the overlay is started.
     */
    @Override
    public final void onStart() {
        Logger.debug(TAG, "--->>> start");
        super.onStart();
        xiriSession.register(this);

    }

    /**
     * Stops the base view first, then unregisters from the scene receiver, so no more voice
     * commands arrive for this overlay.
     */
    @Override
    public final void onStop() {
        super.onStop();
        Logger.debug(TAG, "--->>> stop");
        xiriSession.unregister();
    }

}
