/*
 * Turns a parsed video-filter request into an on-demand search. It reads the focus, the first
 * action and object elements and a Tag, reduces the object's categories to one category and one
 * modifier, and builds a readable summary. All of this goes as extras to VideoService with the
 * action tv.yuyin.start.filtervideo. The summary, prefixed with 筛选 when an object exists, is then
 * shown through XiriCore, unless a sort keycode replaces it with a sort label. ProgramInfo and
 * AirTime supply the parsed object fields and air times, and ActionInfo supplies the operation
 * extra.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.home.VideoService;
import tv.yuyin.util.Logger;

public final class FilterVideoHandler extends ActionHandler
{
  private final String logTag = "FilterVideo";

  @Override
  public final void process(final Context context, Element root, List allObjects)
  {
    Logger.log("FilterVideo", "---->video onbegin");
    
    ActionInfo actionInfo = null;
    String tag = "";
    String category = "";
    String modifier = "";

    ProgramInfo programInfo = null;
    XiriCore.getInstance(context).setPendingScene("");

    // A focus element is expected here; its text decides further down whether the air times go out
    // as EPG start and end days or as a year range.
    Element focusElement = (Element)root.getElementsByTagName("focus").item(0);
    String focus = focusElement.getTextContent();

    int count = root.getElementsByTagName("action").getLength();
    if (count > 0) {
	Element actionElem = (Element)root.getElementsByTagName("action").item(0);

	actionInfo = new ActionInfo(this, actionElem);
	Logger.log("FilterVideo", "action=" + actionInfo.toString());
    }

    if (root.getElementsByTagName("Tag").getLength() > 0) {
	tag = ((Element)root.getElementsByTagName("Tag").item(0)).getTextContent();
    }
    
   
    int subCount = root.getElementsByTagName("object").getLength();

    if (subCount > 0) {
	Element objectElem = (Element)root.getElementsByTagName("object").item(0);

	programInfo = new ProgramInfo(this, objectElem);
	// The first of the six listed kinds becomes the category, with 综艺 mapped to 节目. The first
	// remaining entry outside 电视, 转播, 直播, 点播 and 影视 becomes the modifier, and later entries are
	// skipped. For example, [综艺, 搞笑, 电影] gives category 节目 and modifier 搞笑.
	if ((programInfo.categories != null) && (programInfo.categories.size() > 0))
	    for (String cate : (ArrayList<String>) programInfo.categories) {
		if ((cate.equals("电影")) || (cate.equals("电视剧")) || (cate.equals("节目")) || (cate.equals("综艺")) || (cate.equals("动漫")) || (cate.equals("比赛"))) {
		    if (!"".equals(category))
			continue;
		    if ("综艺".equals(cate))
			category = category + "节目";
		    else
			category = category + cate;
		}
		else {
		    if ((cate.equals("电视")) || (cate.equals("转播")) || (cate.equals("直播")) || (cate.equals("点播")) || ("影视".equals(cate)) || (!"".equals(modifier)))
			continue;
		    modifier = modifier + cate;
		}
	    }
    }
    else {
	category = "";
	modifier = "";
    }

    String retVal = "";
    if (!TextUtils.isEmpty(tag)) {
	retVal = retVal + tag;
    }
    
    
    if (programInfo != null) {
	if ((programInfo.categories != null) && (programInfo.categories.size() > 0) && (retVal.length() > 0)) {
	    retVal = retVal + "的";
	}

	if ((programInfo.people != null) && (programInfo.people.size() > 0)) {
	    for (int i = 0; i < programInfo.people.size(); i++) {
		if ((programInfo.people.size() > 1) && (i == programInfo.people.size() - 1))
		    retVal = retVal + "和" + (String)programInfo.people.get(i);
		else if (i > 0)
		    retVal = retVal + "、" + (String)programInfo.people.get(i);
		else
		    retVal = retVal + (String)programInfo.people.get(i);
	    }
	}

	retVal = retVal + ("".equals(programInfo.country) ? "" : programInfo.country) ;
	
	if (!"".equals(programInfo.name)){
		retVal = retVal + modifier.replaceAll(",", "");
		retVal = retVal + category.replaceAll(",", "");
		retVal = retVal + programInfo.getDateOrig();
		retVal = retVal + programInfo.getTimeOrig();
		if(!programInfo.getChannel().isEmpty()){
			retVal = retVal + programInfo.getChannel();
		}
	    if (!programInfo.name.isEmpty()) {
	    	retVal = retVal + (retVal.length() > 0 ? "的" : "") + programInfo.name;
	    }
	}else{
		retVal = retVal + programInfo.getDateOrig();
		retVal = retVal + programInfo.getTimeOrig();
		if(!programInfo.getChannel().isEmpty()){
			retVal = retVal + programInfo.getChannel();
		}
		if (!"".equals(modifier) || !"".equals(category)) {
			if (retVal.length() > 0) {
				retVal = retVal + "的";
			}
	    }
		retVal = retVal + modifier.replaceAll(",", "");
		retVal = retVal + category.replaceAll(",", "");
	}

	if (("".equals(category)) && ("".equals(modifier)) && ("".equals(programInfo.name)) && (!"".equals(retVal))) {
	    retVal = retVal + "的节目";
	}

	retVal = retVal.replace("的的", "的");
    }
    else {
	retVal = "节目";
    }

    if ("".equals(retVal)) {
	retVal = retVal;
    }

    // The text that is shown and sent as info is built from here in this order: tag, the first air
    // time's original date, people, popularity plus 的, country, then modifier, category and name.
    retVal = "";
    if (!TextUtils.isEmpty(tag)) {
	retVal = retVal + tag;
    }
    
    if ((programInfo != null) && (programInfo.airTimes != null)) {
    	retVal = retVal + ("".equals(((AirTime)programInfo.airTimes.get(0)).dateOrig) ? "" : ((AirTime)programInfo.airTimes.get(0)).dateOrig);
     }
    
    if ((programInfo != null) && (programInfo.people != null) && (programInfo.people.size() > 0)) {
	// People are joined with 、 and the last one with 和, so [A, B, C] becomes A、B和C, while a single
	// name stands alone.
	for (int i = 0; i < programInfo.people.size(); i++) {
	    if ((programInfo.people.size() > 1) && (i == programInfo.people.size() - 1))
		retVal = retVal + "和" + (String)programInfo.people.get(i);
	    else if (i > 0)
		retVal = retVal + "、" + (String)programInfo.people.get(i);
	    else {
		retVal = retVal + (String)programInfo.people.get(i);
	    }
	}
    }

    if (programInfo != null) {
	retVal = retVal + ("".equals(programInfo.popularity) ? "" : (new StringBuilder()).append(programInfo.popularity).append("的").toString());
	retVal = retVal + ("".equals(programInfo.country) ? "" : programInfo.country) ;

	// A 的 joins the modifier to any text already built, and 影视 is used when there is neither a
	// category nor a name. For example, people [X] with category 电影 and nothing else yields X的电影,
	// which is later sent as 筛选X的电影.
	retVal = retVal + ("".equals(retVal) ? ("".equals(modifier) ? "" : "" + modifier.replaceAll("", "")) : ("".equals(modifier) ? "的" : "的" + modifier.replaceAll("", "")));
	retVal = retVal + ("".equals(category) && "".equals(programInfo.name) ? "影视" : category.replaceAll(",", ""));
	retVal = retVal + ("".equals(programInfo.name) ? "" : programInfo.name);
	// Collapses a doubled 的, as happens when popularity already ended in 的 and the modifier step
	// added another.
	retVal = retVal.replace("的的", "的");
	
	// Season and episode are appended as 第N季 and 第N集 unless they are empty or -1.
	if (!"".equals(programInfo.season) && !"-1".equals(programInfo.season)) {
	    retVal = retVal + "第" + programInfo.season + "季";
	}
	if (!"".equals(programInfo.episode) && !"-1".equals(programInfo.episode)) {
	    retVal = retVal + "第" + programInfo.episode + "集";
	}
    }

    Logger.log("FilterVideo", "begin execute");
    Logger.log("FilterVideo", "----> item 3");
    Intent intent = new Intent(context, VideoService.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // The raw category list goes out as categorys, separate from the single reduced category.
    if((programInfo != null) && (programInfo.categories != null) && (programInfo.categories.size() > 0)) {
    	ArrayList<String> categorys = programInfo.categories;
    	intent.putStringArrayListExtra("categorys", categorys);
    }
    
    intent.putExtra("appid", "iflytek");
    intent.putExtra("type", "ondemandsearch");
    intent.putExtra("tag", tag);
    if (programInfo != null)
    {
      if ((programInfo.people != null) && (programInfo.people.size() > 0)) {
    	  intent.putStringArrayListExtra("personlist", programInfo.people);
    	  intent.putExtra("person", (String)programInfo.people.get(0));
      }

      intent.putExtra("category", category);
  
       // The modifier is left out only when category is 比赛 and modifier is 体育 at the same time.
       if(!"比赛".equals(category) || !"体育".equals(modifier)){
      	intent.putExtra("modifier", modifier);
      }

      intent.putExtra("area", programInfo.country);
      intent.putExtra("name", programInfo.name);
      intent.putExtra("season", programInfo.season);
      intent.putExtra("date_orig", programInfo.getDateOrig());
      intent.putExtra("time_orig", programInfo.getTimeOrig());
      intent.putExtra("popularity", programInfo.popularity);     
      intent.putExtra("pkgname", "com.zbmv");
      
      retVal = "筛选" + retVal;
      if (!"".equals(programInfo.episode) && (!"-1".equals(programInfo.episode))) {
    	  intent.putExtra("episode", programInfo.episode);
      }

      intent.putExtra("info", retVal);
    }
    else {
      intent.putExtra("name", "");
    }

    if ((programInfo != null) && (programInfo.airTimes != null)) {
      Logger.log("YEAR", "The object.datetimelist is " + programInfo.airTimes.toString());
      // For epg focus, the first two air times give the start and end days. When there is no
      // second entry, get(1) throws inside the first try and edate stays empty.
      if ("epg".equals(focus)) {
	String sdate = "";
	String edate = "";
	try {
	  sdate = ((AirTime)programInfo.airTimes.get(0)).date;
	  edate = ((AirTime)programInfo.airTimes.get(1)).date;
	} catch (Exception e) {
	}
	try {
	  // An empty end day becomes the start day plus 86400000 ms (one day), formatted as
	  // yyyy-MM-dd. If sdate does not parse, the exception is swallowed and edate stays empty.
	  if (TextUtils.isEmpty(edate))
	  {
	    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
	    long dateTime = sd.parse(sdate).getTime();
	    dateTime += 86400000L;
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(dateTime);
	    edate = sd.format(calendar.getTime());
	  }
	} catch (Exception e) {
	}
	intent.putExtra("estartday", sdate);
	intent.putExtra("eendday", edate);
      }
      else {
        // Outside epg, a date becomes startyear or endyear only when it is longer than four
        // characters.
        if ((programInfo.airTimes.size() > 0) && (((AirTime)programInfo.airTimes.get(0)).date.length() > 4)) {
          intent.putExtra("startyear", ((AirTime)programInfo.airTimes.get(0)).date);
        }

        if ((programInfo.airTimes.size() > 1) && (((AirTime)programInfo.airTimes.get(1)).date.length() > 4))
          intent.putExtra("endyear", "" + ((AirTime)programInfo.airTimes.get(1)).date);
      }
    }
    
    if ((actionInfo != null) && (actionInfo.operation != null)) {
	      intent.putExtra("operation", actionInfo.operation);
   }
   
    // Sort keycodes KON00030, KON00031 and KON00032 overwrite the popularity extra put above and
    // replace the shown text with a sort label.
    if (programInfo != null) {
	    if (programInfo.keycode.equals("KON00030")) {
	    	intent.putExtra("popularity", "最新");
	    	retVal = "时间排序";
	    }else if(programInfo.keycode.equals("KON00031")){
	    	intent.putExtra("popularity", "热门");
	    	retVal = "热度排序";
	    }else if(programInfo.keycode.equals("KON00032")){
	    	intent.putExtra("popularity", "好评");
	    	retVal = "评分排序";
	    }
	 }
    
    intent.setAction("tv.yuyin.start.filtervideo");
    context.startService(intent);
    
    XiriCore.getInstance(context).showResult(retVal, 2);
  }
}
