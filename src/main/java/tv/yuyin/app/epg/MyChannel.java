/*
 * Builds one channel record from a JSON object. Each element of the "app" array becomes a CNameIx
 * pair, defaulting to "" and -1 when a key is absent. The "live" object is wrapped in a Live
 * holding four strings, and logo and name default to "". The index passed in sets both number and
 * listindex. A missing or non-array "app" raises a JSONException that is caught and printed, so
 * the list, Live, logo and name stay null.
 */
package tv.yuyin.app.epg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChannel {
    public List<CNameIx> mCnameixs;
    public Live    mLive;
    public String  mLogo;
    public String  mName;
    /**
     * Both start at -1, and the constructor overwrites both with the same index.
     */
    public int     number = -1;
    public int     listindex = -1;
    
    public MyChannel(JSONObject jo, int inx)
    {
    	listindex = inx;
    	number = inx;
    	
    	try {
			JSONArray arr = jo.getJSONArray("app");
			
			// The list is created only after "app" is read, so it is null whenever that read
			// throws.
			mCnameixs = new ArrayList<CNameIx>();
			
			for (int i = 0; i < arr.length(); i++)
			{
				CNameIx item =new CNameIx();
				
				item.setCname(((JSONObject) arr.get(i)).optString("cname", ""));
				item.setIx(((JSONObject) arr.get(i)).optInt("ix", -1));
				
				mCnameixs.add(item);
			}
			
			// Read after the array loop, so an exception there also leaves mLive, mLogo and mName
			// unset.
			mLive = new Live((JSONObject) jo.opt("live"));
			mLogo = jo.optString("logo", "");
			mName = jo.optString("name", "");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public class Live {
    	
    	/**
    	 * Each of the four fields defaults to an empty string when its key is absent.
    	 */
    	public Live(JSONObject jo)
    	{
    		title = jo.optString("title", "");
    		vhimg = jo.optString("vhimg", "");
    		vname = jo.optString("vname", "");
    		vvimg = jo.optString("vvimg", "");
    	}

    	private String title;
		private String vhimg;
		private String vname;
		private String vvimg;

		public String getTitle() {
		return this.title;
		}

		public void setTitle(String title) {
		this.title = title;
		}

		public String getVhimg() {
		return this.vhimg;
		}

		public void setVhimg(String vhimg) {
		this.vhimg = vhimg;
		}

		public String getVname() {
		return this.vname;
		}

		public void setVname(String vname) {
		this.vname = vname;
		}

		public String getVvimg() {
		return this.vvimg;
		}

		public void setVvimg(String vvimg) {
		this.vvimg = vvimg;
		}
		}

		/**
		 * Pairs a name string with an integer index for one element of the channel's "app" array.
		 */
		public class CNameIx {

		private String cname;
		private int ix;

		public String getCname() {
		return this.cname;
		}

		public void setCname(String cname) {
		this.cname = cname;
		}

		public int getIx() {
		return this.ix;
		}

		public void setIx(int ix) {
		this.ix = ix;
		}

    }

}
