/*
 * Shows a two-column province and city picker whose data and cursor live in the PosUtils
 * singleton, with this view only mirroring that state. D-pad up and down move the province or city
 * cursor in PosUtils, and then refresh() redraws names, markers, the list background and the
 * scroll arrows. Left and right move focus between the columns, and left from the province column
 * hands control out through the listener. Clicking a city saves it, redraws, and half a second
 * later shows a toast through a Handler. reSetPosInfo() resets PosUtils and redraws with only the
 * current province focusable.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Xiri;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.R;

public class SetPosListView extends RelativeLayout{
	/**
	 * Message code that mHandler turns into the success toast.
	 */
	private final static int TIPS = 1;
	private static String TAG = "SetPosListView";
	
	private ImageView mUpArrow = null;
	private ImageView mDownArrow = null; 
	private LinearLayout mCityListLayout = null ;
	/**
	 * Backgrounds for the city list, one per province slot; refresh() picks the one at the focused
	 * province index, so that index must stay within 0..5.
	 */
	private Drawable[] drawable = new Drawable[6];
	private Drawable uparrowDark,uparrowLight,downarrowDark,downarrowLight,boxYes,boxNo;
	/**
	 * The six fixed province and city slots from the layout; each slot's tag is its index.
	 */
	private View[] prosItem = new View[6];
	private View[] citysItem = new View[6];
	/**
	 * Declared static, so every instance shares these arrays and each newly constructed view
	 * overwrites them with its own child views.
	 */
	private static ImageView[] mProImg = new ImageView[6] ;
	private static TextView[] mProNameTv = new TextView[6];
	private static ImageView[] mCityImg = new ImageView[6];
	private static TextView[] mCityNameTv = new TextView[6];
	private Context mContext = null;
	private VoiceSetItemData.XiriSettingViewListener mListener = null;

	public SetPosListView(Context context, VoiceSetItemData.XiriSettingViewListener listener) {
		super(context);
	    mContext = context;
	    mListener = listener;
	    
	    LayoutInflater.from(context).inflate(R.layout.layout_voice_set_pos_list, this, true);
	    mCityListLayout = (LinearLayout) findViewById(R.id.voicecity_list);
	    mUpArrow = (ImageView) findViewById(R.id.uparrow);
	    mDownArrow = (ImageView) findViewById(R.id.downarrow);
	    
	    drawable[0] = getResources().getDrawable(R.drawable.setting_lsit_bg1);
	    drawable[1] = getResources().getDrawable(R.drawable.setting_lsit_bg2);
	    drawable[2] = getResources().getDrawable(R.drawable.setting_lsit_bg3);
	    drawable[3] = getResources().getDrawable(R.drawable.setting_lsit_bg4);
	    drawable[4] = getResources().getDrawable(R.drawable.setting_lsit_bg5);
	    drawable[5] = getResources().getDrawable(R.drawable.setting_lsit_bg6);
	    
	    uparrowDark = getResources().getDrawable(R.drawable.uparrow_dark);
	    uparrowLight = getResources().getDrawable(R.drawable.uparrow_light);
	    downarrowDark = getResources().getDrawable(R.drawable.downarrow_dark);
	    downarrowLight = getResources().getDrawable(R.drawable.downarrow_light);
	    boxYes = getResources().getDrawable(R.drawable.voiceset_box_yes);
	    boxNo = getResources().getDrawable(R.drawable.voiceset_box_no);
		
	    prosItem[0] = findViewById(R.id.pro_01);
		prosItem[1] = findViewById(R.id.pro_02);
		prosItem[2] = findViewById(R.id.pro_03);
		prosItem[3] = findViewById(R.id.pro_04);
		prosItem[4] = findViewById(R.id.pro_05);
		prosItem[5] = findViewById(R.id.pro_06);
	    
		citysItem[0] = findViewById(R.id.city_01);
		citysItem[1] = findViewById(R.id.city_02);
		citysItem[2] = findViewById(R.id.city_03);
		citysItem[3] = findViewById(R.id.city_04);
		citysItem[4] = findViewById(R.id.city_05);
		citysItem[5] = findViewById(R.id.city_06);
		// Province slots get both a click and a focus listener, while city slots get only a click
		// listener; city focus is read back through isCityFocus().
		for (int i = 0; i < 6; i++) {
			prosItem[i].setTag(i);
			prosItem[i].setOnClickListener(myProClickListener);
			prosItem[i].setOnFocusChangeListener(myProFocusChangeListener);
			mProImg[i] = (ImageView) prosItem[i].findViewById(R.id.curr_province_img);
			mProNameTv[i] = (TextView) prosItem[i].findViewById(R.id.province_name_tv);
			citysItem[i].setTag(i);
			citysItem[i].setOnClickListener(myCityClickListener);
			mCityImg[i] = (ImageView) citysItem[i].findViewById(R.id.curr_city_img);
			mCityNameTv[i] = (TextView) citysItem[i].findViewById(R.id.city_name_tv);
		}
		// These replace the arrow views looked up above, so refresh() toggles the city_up_arrow
		// and city_down_arrow images.
		mUpArrow = (ImageView) findViewById(R.id.city_up_arrow);
		mDownArrow = (ImageView) findViewById(R.id.city_down_arrow);
	}
	
	/**
	 * Makes only the focused province slot focusable and highlighted, and no city slot focusable,
	 * so focus can land only on the current province; myProFocusChangeListener makes every slot
	 * focusable again once a province gains focus.
	 */
	public void reSetPosInfo(){
		PosUtils.getInstance(mContext).reset();
		refresh();
		for (int i = 0; i < prosItem.length; i++) {
			if(i == PosUtils.getInstance(mContext).getFocusProPos()){
				mProNameTv[i].setTextColor(Color.argb(0xff, 0x00, 0xc0, 0xff));
				prosItem[i].setFocusable(true);
			}else{
				prosItem[i].setFocusable(false);
				mProNameTv[i].setTextColor(getResources().getColor(R.color.white));
			}
		}
		for (int i = 0; i < citysItem.length; i++) {
				citysItem[i].setFocusable(false);
		}
	}
	/**
	 * Redraws every slot from PosUtils. It marks the province of the saved city, shows up to six
	 * cities of the focused province with a checked box on the saved one, hides unused slots and
	 * sets the arrows. It assumes at least six provinces.
	 */
	private void refresh(){
		//六个省份button中的for循环
		for (int i = 0; i < 6; i++) {
			// A slot gets the marker when its province name equals the saved city's province name;
			// the others become INVISIBLE, which keeps their space in the layout.
			if(((PositionManager.Province) PosUtils.getInstance(mContext).getProvinces().get(i)).getName().equals(PosUtils.getInstance(mContext).getCity().getProvince().getName())){
				mProImg[i].setVisibility(View.VISIBLE);
			}else{
				mProImg[i].setVisibility(View.INVISIBLE);
			}
			mProNameTv[i].setText(((PositionManager.Province) PosUtils.getInstance(mContext).getProvinces().get(i)).getName());
		}
		
		mCityListLayout.setBackgroundDrawable(drawable[PosUtils.getInstance(mContext).getFocusProPos()]);
		
		//后六个button中的for循环
		ArrayList<PositionManager.City> currCitys = PosUtils.getInstance(mContext).getCitys();
		for (int i = 0; i < 6; i++) {
			if(i < currCitys.size()){
				mCityNameTv[i].setText(currCitys.get(i).getName());
				citysItem[i].setVisibility(View.VISIBLE);
				if(currCitys.get(i).getName().equals(PosUtils.getInstance(mContext).getCity().getName())){
					mCityImg[i].setImageDrawable(boxYes);
				}else{
					mCityImg[i].setImageDrawable(boxNo);
				}
			}else{
				// GONE removes the slot from layout, so a province with four cities shows exactly
				// four rows.
				citysItem[i].setVisibility(View.GONE);
			}
		}
		
		// Index 0 decides whether both arrows show; indexes 1 and 2 choose the light or dark image
		// for up and down.
		boolean[] isShowArrows = PosUtils.getInstance(mContext).getIsShowArrows();
		if(!isShowArrows[0]){
			mUpArrow.setVisibility(View.INVISIBLE);
			mDownArrow.setVisibility(View.INVISIBLE);
		}else{
			mUpArrow.setVisibility(View.VISIBLE);
			mDownArrow.setVisibility(View.VISIBLE);
			if(isShowArrows[1]){
				mUpArrow.setImageDrawable(uparrowLight);
			}else{
				mUpArrow.setImageDrawable(uparrowDark);
			}
			if(isShowArrows[2]){
				mDownArrow.setImageDrawable(downarrowLight);
			}else{
				mDownArrow.setImageDrawable(downarrowDark);
			}
		}
	}
	
	private boolean isProFocus(){
		boolean isFocus = false;
		for (int i = 0; i < prosItem.length; i++) {
			if(prosItem[i].isFocused()){
				isFocus = true;
				break;
			}
		}
		return isFocus;
	}
	
	/**
	 * Checks only the first currCitys.size() slots, which are the ones refresh() left visible.
	 */
	private boolean isCityFocus(){
		boolean isFocus = false;
		ArrayList<PositionManager.City> currCitys = PosUtils.getInstance(mContext).getCitys();
		for (int i = 0; i < currCitys.size(); i++) {
			if(citysItem[i].isFocused()){
				isFocus = true;
				break;
			}
		}
		return isFocus;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view, so the
	 * toast requested from the Timer thread runs there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIPS:
				Xiri.getInstance().showToastText("设置成功");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Created on the first city click and reused; each click schedules another one-shot task on
	 * it.
	 */
	Timer tips;
	private OnClickListener myProClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicking a province moves focus to the first city slot and keeps the province name
			// highlighted, because the focus listener acts only on gaining focus.
			citysItem[0].requestFocus();
			
			//高亮当前省名
			mProNameTv[PosUtils.getInstance(mContext).getFocusProPos()].setTextColor(Color.argb(0xff, 0x00, 0xc0, 0xff));
		}
	};
	private OnClickListener myCityClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//点击提示
			PosUtils.getInstance(mContext).saveCity();
			// Redraws after saving so the check box and province marker follow the new city; the
			// toast request is delayed 500 ms on the Timer thread and posted back through
			// mHandler.
			refresh();
			if(tips == null){
				tips = new Timer();
			}
			tips.schedule(new TimerTask() {
				public void run() {
					mHandler.sendMessage(mHandler.obtainMessage(TIPS));
				}
			}, 500);
		}
	};
	
	/**
	 * When any province slot gains focus, every slot in both columns becomes focusable again and
	 * only the focused province name stays highlighted.
	 */
	private OnFocusChangeListener myProFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasfocus) {
			if(hasfocus){
				for (int i = 0; i < prosItem.length; i++) {
					prosItem[i].setFocusable(true);
					if(prosItem[i].isFocused()){
						mProNameTv[i].setTextColor(Color.argb(0xff, 0x00, 0xc0, 0xff));
					}else{
						mProNameTv[i].setTextColor(getResources().getColor(R.color.white));
					}
				}
				for (int i = 0; i < citysItem.length; i++) {
					citysItem[i].setFocusable(true);
				}
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		boolean reBack = false;
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			if(ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
				if (isProFocus()) {
					reBack = PosUtils.getInstance(mContext).proNext();
					refresh();
					if(reBack){
						return true;
					}
				}
				// Not an else: after a province move returns false, focus is still in the province
				// column, so this check fails and the key falls through to super.
				if (isCityFocus()) {
					reBack = PosUtils.getInstance(mContext).cityNext();
					refresh();
					if(reBack){
						return true;
					}
				}
			}else if(ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
				if (isProFocus()) {
					reBack = PosUtils.getInstance(mContext).proPre();
					refresh();
					if(reBack){
						return true;
					}
				}
				if (isCityFocus()) {
					reBack = PosUtils.getInstance(mContext).cityPre();
					refresh();
					if(reBack){
						return true;
					}
				}
			}else if(ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
				Log.e("left", "监听到");
				if (isCityFocus()) {
					// Names are first reset to white; the focus listener then highlights the
					// province that gains focus.
					for (int i = 0; i < prosItem.length; i++) {
						mProNameTv[i].setTextColor(getResources().getColor(R.color.white));
					}
					prosItem[PosUtils.getInstance(mContext).getFocusProPos()].requestFocus();
					return true;
				}
				Log.e("left", "监听到");
				// Reached only when no city slot had focus.
				if(isProFocus()){
					// Leaves only the current province focusable and no city focusable, the same
					// state reSetPosInfo() sets, before handing control to the listener.
					for (int i = 0; i < prosItem.length; i++) {
						if(PosUtils.getInstance(mContext).getFocusProPos() == i){
							prosItem[i].setFocusable(true);
						}else{
							prosItem[i].setFocusable(false);
						}
						for (int j = 0; j < citysItem.length; j++) {
							citysItem[j].setFocusable(false);
						}
					}
					if(mListener != null){
						mListener.onSlideFocus();
					}
					return true;
				}
			}else if(ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
				// Right is consumed only from a province slot; from a city slot it falls through
				// to super.
				for (int i = 0; i < prosItem.length; i++) {
					if(prosItem[i].isFocused()){
						mProNameTv[i].setTextColor(Color.argb(0xff, 0x00, 0xc0, 0xff));
						citysItem[PosUtils.getInstance(mContext).getFocusCityPos()].requestFocus();
						return true;
					}
				}
			}
		}
		return super.dispatchKeyEvent(ev);
	}
}
