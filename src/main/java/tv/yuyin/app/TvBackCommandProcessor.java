/*
 * Turns a parsed voice command about TV review into either an immediate service intent or a
 * confirmation prompt. process reads the focus element: focus cmd handles three keycodes, while
 * any other focus builds a TvBackProgramInfo from the object element and chooses among opening
 * review, changing channel, or reviewing at a spoken date or time. Context, handler list and
 * parsed program are kept in fields so the callbacks created here read them when the user later
 * confirms.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collector.Collector;
import tv.yuyin.app.epg.ViewManager;
import tv.yuyin.util.Logger;

public final class TvBackCommandProcessor extends ActionHandler {

    /**
     * Context from the latest process call; the callbacks created here start their services
     * through it.
     */
    Context c;
    /**
     * Program from the latest process call that built one; each build replaces the object, so a
     * later confirmation reads the newest command's values.
     */
    TvBackProgramInfo tvpg = null;
    /**
     * Raw list of ExtendCommand handlers from the latest call; entry 0 is the target when only one
     * is used, and the whole list feeds the multi-select view.
     */
    List channels;

    /**
     * Precondition: domele must contain a focus element, since item(0) of an empty node list is
     * null and getTextContent would then throw. The fields are set first so every callback built
     * below sees this call's values.
     */
    @Override
    public final void process(Context context, Element domele, List list) {
        Logger.log("TVBack", "process");
        c = context;
        channels = list;
        Element ele2 = (Element) domele.getElementsByTagName("focus").item(0);
        String focus = ele2.getTextContent();
        // Runs before any branch, so the current on-screen view is hidden even when the method
        // returns early.
        ViewManager.getViewManager(c).unShowCurrentOsdView();

        if ("cmd".equals(focus)) {
            // cmd control operation

            if (domele.getElementsByTagName("object").getLength() > 0) {
                // Only the first object element is read; with no object, or an object without
                // keycode, the cmd branch ends with no message.
                Element ele = (Element) domele.getElementsByTagName("object")
                        .item(0);
                if (ele.getElementsByTagName("keycode").getLength() > 0) {
                    Element keycodeEle = (Element) ele
                            .getElementsByTagName("keycode").item(0);
                    String keycode = keycodeEle.getTextContent();
                    if ("KON00046".equals(keycode)) {
                        // up channel
                        if (list == null) {
                            // A null list returns here, before isTvBack is consulted; the
                            // next-channel case below follows the same pattern.
                            XiriCore.getInstance(c).showResult("没有可用的应用支持上一频道功能", 4);
                            Collector.getInstance().noop();
                            return;
                        }
                        // When isTvBack is false only a message is shown; when true, PREVCHANNEL
                        // goes straight to the package of list entry 0 with no confirmation step.
                        if (XiriCore.getInstance(c).isTvBack() == false) {
                            // 否则弹出提示
                            XiriCore.getInstance(c)
                                    .showResult("该页面下不支持上一频道功能", 4);
                            Collector.getInstance().noop();
                        } else {
                            XiriCore.getInstance(c).showResult("切换到上一个频道", 2);
                            Intent intent = new Intent();
                            intent.setAction("com.iflytek.xiri2.app.NOTIFY");
                            intent.putExtra("_command", "_tv_back");
                            intent.putExtra("_action", "PREVCHANNEL");
                            intent.setPackage(((ExtendCommand) list.get(0)).targetPackage);
                            context.startService(intent);
                            intent.toUri(0);
                            Collector.getInstance().noop();
                        }
                    } else if ("KON00047".equals(keycode)) {
                        // down channel
                        if (list == null) {
                            XiriCore.getInstance(c).showResult("没有可用的应用支持下一频道功能", 4);
                            Collector.getInstance().noop();
                            return;
                        }
                        if (XiriCore.getInstance(c).isTvBack() == false) {
                            // 否则弹出提示
                            XiriCore.getInstance(c)
                                    .showResult("该页面下不支持下一频道功能", 4);
                            Collector.getInstance().noop();
                        } else {
                            XiriCore.getInstance(c).showResult("切换到下一个频道", 2);
                            Intent intent = new Intent();
                            intent.setAction("com.iflytek.xiri2.app.NOTIFY");
                            intent.putExtra("_command", "_tv_back");
                            intent.putExtra("_action", "NEXTCHANNEL");
                            intent.setPackage(((ExtendCommand) list.get(0)).targetPackage);
                            context.startService(intent);
                            intent.toUri(0);
                            Collector.getInstance().noop();
                        }
                    } else if ("KON00240".equals(keycode)) {
                        // return back channel
                        if (list == null) {
                            XiriCore.getInstance(c).showResult("没有可用的应用支持回看", 4);
                            Collector.getInstance().noop();
                            return;
                        }
                        // Parsed from the object element for its dates and times; the channel
                        // field is overwritten just below with what XiriCore reports.
                        tvpg = new TvBackProgramInfo(this, ele);
                        // 1. 获取当前回看的channel名字，没有则取正在直播的
                        String tvchannel = XiriCore.getInstance(c)
                                .getTvBackChannel();

                        // The current review channel is preferred; an empty one falls back to the
                        // live channel.
                        if (tvchannel.isEmpty()) {
                            tvchannel = XiriCore.getInstance(c)
                                    .getTvLiveChannel();

                        }
                        tvpg.tvchannel = tvchannel;
                        // 2. 获取当前的开始时间
                        String date = tvpg.getFirstDate();
                        if (!date.isEmpty()) {
                            // Keeps the date from its sixth character on; a non-empty date shorter
                            // than five characters would make substring throw.
                            date = date.substring(5);
                        }
                        String time = tvpg.getFirstTime();
                        if (!time.isEmpty()) {
                            // Keeps the first five characters, so 06:00:00 becomes 06:00; the same
                            // five-character minimum applies.
                            time = time.substring(0, 5);
                        }

                        // 3.填充是否回看的内容
                        String question = "回看" + date + " " + time;
                        // No list size check is made here: the confirmation targets entry 0 of
                        // channels, using the channel set on tvpg above.
                        showExitTips(c, new TvBackProgramCallback(this), "_TV_BACK", question, true,
                                question, 2);
                    }
                }
            }
        } else {
            if (domele.getElementsByTagName("action").getLength() > 0) {
                Element ele = (Element) domele.getElementsByTagName("action")
                        .item(0);
                TvBackActionInfo actioninfo = new TvBackActionInfo(this, ele);
                Logger.log("TVBack", "action=" + actioninfo.toString());
            }
            if (domele.getElementsByTagName("object").getLength() > 0) {
                Element eleobj = (Element) domele.getElementsByTagName("object")
                        .item(0);
                // Without an object element, tvpg is built from an empty one, so no earlier value
                // is kept.
                tvpg = new TvBackProgramInfo(this, eleobj);
            } else {
                tvpg = new TvBackProgramInfo(this, domele.getOwnerDocument().createElement("object"));
            }

            // For focus tvchannel the spoken name doubles as the channel name.
            if ("tvchannel".equals(focus) == true) {
                tvpg.tvchannel = tvpg.name;
            }
            // This null check comes after tvpg is rebuilt, so the previous program is replaced
            // even when nothing is sent.
            if (list == null) {
                XiriCore.getInstance(c).showResult("没有可用的应用支持回看", 4);
                Collector.getInstance().noop();
                return;
            }

            if ("".equals(tvpg.getFirstDate())
                    && "".equals(tvpg.getFirstTime())
                    && "".equals(tvpg.tvchannel) && "".equals(tvpg.name)) {
                // 没有指定任何内容，则弹出提示
                if (XiriCore.getInstance(c).isTvBack()) {
                    XiriCore.getInstance(c).showResult("电视回看已打开", 4);
                } else if (list.size() == 1) {
                    showExitTips(context, new OpenTvBackCallback(this), "_TV_BACK", "打开电视回看", true, "打开电视回看",2 );
                } else {
                    showExitTips(c, new OpenTvBackMultiSelectCallback(this), "_TV_BACK", "打开电视回看", true, "打开电视回看",2);
                }
            } else {
                // 指定了内容，分为几种情况
                // 1. 如果用户没有说频道名，那么获取当前回看的频道名
                if (!"".equals(XiriCore.getInstance(c).getTvBackChannel())
                        && "".equals(tvpg.tvchannel)) {
                    // A spoken channel wins; the current review channel only fills an empty one.
                    // Example: reviewing A and naming none gives A, naming B keeps B.
                    tvpg.tvchannel = XiriCore.getInstance(c).getTvBackChannel();
                }

                // 2. 如果仍然没有频道名,则弹出错误提示
                if ("".equals(tvpg.tvchannel)) {
                    // Reached when neither the command nor the current review gives a channel;
                    // nothing is sent.
                    XiriCore.getInstance(c).showResult("请指定频道回看", 4);
                    Collector.getInstance().noop();
                } else {
                    // 3. 用户给出频道名或者频道名已经填好
                    if ("".equals(tvpg.getFirstDate())
                            && "".equals(tvpg.getFirstTime())) {
                        // 4. 时间没有时
                        // a) 如果当前频道已经在回看了, 弹出提示:已在回看xxx频道
                        if (XiriCore.getInstance(c).getTvBackChannel()
                                .equals(tvpg.tvchannel)) {
                            // The match is exact string equality with the current review channel;
                            // any mismatch leads to the change-channel prompt.
                            XiriCore.getInstance(c).showResult(
                                    "已在回看"
                                            + XiriCore.getInstance(c)
                                                    .getTvBackChannel(), 4);
                            Collector.getInstance().noop();
                        } else if (list.size() == 1) {
                            // b) 则弹出确定吗，询问用户回看该频道
                            String question = "回看" + tvpg.tvchannel;
                            // This callback sends CHANGECHANNELBYNAME with only the channel name,
                            // no dates or times.
                            showExitTips(c, new ChangeChannelCallback(this), "_TV_BACK", question, true, question,2);
                        } else {
                            String question = "回看" + tvpg.tvchannel;
                            showExitTips(c, new ChangeChannelMultiSelectCallback(this), "_TV_BACK", question, true, question,2);
                        }

                    } else {
                        // 5. 用户时间也给出 或者 频道和时间都填好
                        // a) 弹出问句，问用户是否要回看xxx日xx点的xx频道
                        String question = "回看"
                                + ((tvpg.datetimes != null && tvpg.datetimes
                                        .size() > 0) ? ((DateTimeInfo) tvpg.datetimes.get(0)).dateOrig
                                        : "")
                                + ((tvpg.datetimes != null && tvpg.datetimes
                                        .size() > 0) ? ((DateTimeInfo) tvpg.datetimes.get(0)).timeOrig
                                        : "")
                                + "的" + tvpg.tvchannel;
                        // Reached when at least one of first date and first time is non-empty. The
                        // question joins dateOrig and timeOrig of the first DateTimeInfo, each
                        // empty when datetimes is null or empty; e.g. D, T and channel C give
                        // 回看DT的C.
                        if (list.size() == 1) {
                            showExitTips(c, new TvBackProgramNameCallback(this), "_TV_BACK", question, true, question,2);
                        } else {
                            showExitTips(c, new TvBackProgramMultiSelectCallback(this), "_TV_BACK", question, true, question,2);
                        }
                    }
                }
            }
        }
    }
}
