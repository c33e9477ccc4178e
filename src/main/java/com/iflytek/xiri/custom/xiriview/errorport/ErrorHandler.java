/*
 * Shows a full-screen overlay window where a user or developer can flag one of the recent voice
 * dialogs as wrong and send that report. getInstance keeps one view, and setWho attaches it to the
 * WindowManager and reloads the last dialogs, newest first, into a list pane. Clicking a row opens
 * the developer pane, which shows the dialog's nlp text, plays its recording and shows a QR code
 * of the encrypted report query. Its close button opens the user pane, whose eight toggle buttons
 * pick error types that are sent as a GET request. On success the choice is saved per sid in
 * SharedPreferences, so the buttons come back pre-checked. The back key walks from the user pane
 * to the developer pane, from there to the list, and from the list it removes the window.
 */
package com.iflytek.xiri.custom.xiriview.errorport;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.xiri.Constants;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.audio.AudioPlayer;
import com.iflytek.xiri.custom.xiriview.CustomSkinHistory;
import com.iflytek.xiri.custom.xiriview.normal.HistoryDialogs;
import com.iflytek.xiri.httprequest.HttpRequest;
import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.utility.XiriUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

/**
 * Also acts as the click listener for the eight error-type buttons, toggling each one between
 * checked and unchecked.
 */
public class ErrorHandler extends FrameLayout implements View.OnClickListener{

	private static final String TAG = "ErrorHandler";
	/*记录用户选择的sid 和错误类型的是map */

	private Context mContext;
	/**
	 * Holds sid to error-type-digits entries, plus an "index" counter and "data_N" slots that
	 * track which sids were stored, in a ring of 1000.
	 */
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;


	private WindowManager wm;
	private WindowManager.LayoutParams wmParamsMain;

	private View mFirstView;
	private ViewStub mFirstViewStub;
	private View mDeview;
	private ViewStub mDeviewStub;

	private View mUsrview;
	private ViewStub mUsrviewStub;

	private List<View> mHistItems;
	
	private TextView mSelectTip;
	private TextView mStepTip;
	private ImageView mRobot;
	/**
	 * Sid of the dialog picked in the developer pane; an empty string when the dialog has none,
	 * and then nothing is stored locally after a submit.
	 */
	String mSid;

	private ListView mHistListView;

	private HistoryDialogs.HistoryDialog mSelectItem;

	private static ErrorHandler mErrorHandler;
	private Drawable mYes;
	/**
	 * Digits 1 to 8 of the checked buttons in button order, e.g. buttons 2 and 5 checked gives
	 * "25"; sent as errortype and saved under the sid on success.
	 */
	protected StringBuffer mErrTypeSb;
	/**
	 * Open PCM recording of the selected dialog; closed and replaced on each play request and
	 * closed in exit.
	 */
	private InputStream recordStream;
	private AudioPlayer mAudio;

	/**
	 * Values of who; only DEVELOPER changes behaviour, adding the selected texts to the step title
	 * in setTitleView.
	 */
	public static final int USR = 0;
	public static final int DEVELOPER  = 1;

	//错误反馈url
	private String mErreportUrl="http://report.example/interaction-reproduce/error_feedback?params=";
	//提交反馈url
	private String mErreportUrl2="http://report.example/interaction-reproduce/error_feedback/api_insert/";

	private String mUrl;
	private String selectUsrText = "";
	private String selectAppText = "";
	private List<HistoryDialogs.HistoryDialog> mhistoryDate;
	//历史对话列表的数据


	private String nlp = "";
	/**
	 * Last list position reported by the list's item-selected listener.
	 */
	protected static int selected_item = -1;
	/**
	 * QR code bitmap for the current developer pane; recycled before a new one is drawn and in
	 * exit.
	 */
	private Bitmap mErWeiMa = null;
	private int who = USR;
	/**
	 * 设置问题反馈类型
	 * @param w 问题反馈谁来使用,激活反馈UI
	 */
	public void setWho(int w){
		// Setting who also shows the window, so callers use this call as the entry point.
		who = w;
		showReportView();
	}

	public int getWho(){
		return who;
	}
	public static ErrorHandler getInstance(Context ctx){
		// Built once from the first caller's Context, which the view then keeps for its lifetime.
		if(mErrorHandler == null){
			mErrorHandler = new ErrorHandler(ctx);
		}
		return mErrorHandler;
	}

	private ErrorHandler(Context ctx) {
		this(ctx,null);
	}

	private ErrorHandler(Context ctx, AttributeSet at) {
		super(ctx, at);
		mContext = ctx;
		mSp = mContext.getSharedPreferences("list_history_commit", Context.MODE_PRIVATE);
		mEditor = mSp.edit();

		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		wmParamsMain = new WindowManager.LayoutParams();
		// A phone-type window centred and sized to the whole display, so the overlay covers the
		// screen.
		wmParamsMain.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParamsMain.format = 1;
		wmParamsMain.gravity=Gravity.CENTER;
		wmParamsMain.y = 0;
		wmParamsMain.x = 0;
		wmParamsMain.width = wm.getDefaultDisplay().getWidth();
		wmParamsMain.height = wm.getDefaultDisplay().getHeight();

		// Must run before any other setup, because later steps read the stubs and title views
		// found here.
		genReportVeiw();
		mhistoryDate = new ArrayList<HistoryDialogs.HistoryDialog>();
		mAudio = AudioPlayer.getMediaPlay();
	}

	private void genReportVeiw(){
		// Inflates the layout into this FrameLayout itself, so the stubs become its children.
		LayoutInflater.from(mContext).inflate(R.layout.error_report, this, true);

		mFirstViewStub= (ViewStub) findViewById(R.id.erreport_first);
		mDeviewStub = (ViewStub) findViewById(R.id.erreport_dev2);
		mUsrviewStub = (ViewStub) findViewById(R.id.erreport_usr);
		mSelectTip =  (TextView) findViewById(R.id.erreport_selcttip);
		mStepTip = (TextView) findViewById(R.id.erreport_steptip);
		mRobot = (ImageView) findViewById(R.id.erreport_robot_img);
	}

	private void showReportView() {
		Log.d(TAG, "showReportView");
		// Adds the window only when detached, since adding a view that is already attached makes
		// WindowManager throw.
		if (getParent() == null) {
			wm.addView(this, wmParamsMain);
		}
        /* 获取数据 */
		/* 更新数据 */
		if(mhistoryDate != null){
			mhistoryDate.clear();
		}
		// Asks the history for 20 dialogs; the loop below copies them in reverse, e.g. [a, b, c]
		// becomes [c, b, a], so the newest comes first.
		List<HistoryDialogs.HistoryDialog> temp = CustomSkinHistory.getInstance(mContext).getHistoryDialogs().learnHistory(20);
		/* 倒序加入，最新的对话在最前 */
		int i = temp.size()-1;
		for (; i >-1; i--) {
			mhistoryDate.add(temp.get(i));
		}
		temp.clear();
        /* 出现 */
		if(mUsrview != null){
			mUsrview.setVisibility(View.GONE);
		}
		if(mDeview != null){
			mDeview.setVisibility(View.GONE);
		}
		// A ViewStub inflates only once, so the list pane is built on the first show and reused
		// afterwards.
		if(mFirstView == null){
			Log.d(TAG, "mFirstView == null");
			firstViewInit();
		}
		mFirstView.setVisibility(View.VISIBLE);
		// Makes the list redraw with the reloaded history.
		myAdapter.notifyDataSetChanged();
		if(mhistoryDate.size()>0){
			mHistListView.setSelection(0);
			//默认选择第一个
		}
		setTitleView(true);

		Log.d(TAG,"mhistoryDate.size():"+mhistoryDate.size());

	}

	/**
	 * true shows the selection tip and robot image; false hides them and, for DEVELOPER, shows "：
	 * [user][app]" with each text cut to 10 characters plus "...", e.g. a 12-character text keeps
	 * its first 10.
	 */
	private void setTitleView(boolean is){
		if(is){
			mStepTip.setVisibility(View.GONE);
			mSelectTip.setVisibility(View.VISIBLE);
			mRobot.setVisibility(View.VISIBLE);
		}else{
			mSelectTip.setVisibility(View.GONE);
			mRobot.setVisibility(View.GONE);
			if(who == DEVELOPER){
				StringBuilder title = new StringBuilder();
				title.append("： ");
				if(selectUsrText.length()>10){
					title.append("["+selectUsrText.substring(0, 10)+"...]");
				}else{
					title.append("["+selectUsrText+ "]");
				}
				if(selectAppText.length() >10){
					title.append("["+selectAppText.substring(0, 10)+"...]");
				}else{
					title.append("["+selectAppText +"]");
				}
				mStepTip.setText(title.toString());
				mStepTip.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears the two texts first; an out-of-range num then leaves them empty while mSelectItem,
	 * mSid and nlp keep their earlier values.
	 */
	private void setSelectedItem(int num) {
		selectUsrText = "";
		selectAppText = "";
		if (mhistoryDate != null && num < mhistoryDate.size()) {
			mSelectItem = mhistoryDate.get(num);
			Log.d(TAG,"mSelectItem="+mSelectItem +" mSelectItem.sid="+mSelectItem.sid);
			mSid = mSelectItem.sid== null ? "" :mSelectItem.sid;
			selectUsrText = mSelectItem.rawText;
			// The first result text is the one shown; a dialog without results shows an empty
			// string.
			selectAppText = mSelectItem.resultText.size()<1 ? "" : mSelectItem.resultText.get(0) ;
			nlp = mSelectItem.nlp;
		}
	}

	// 数据的基础，是错误反馈的列表
	public  void historyDataSet(){
		// Fills each row of mHistItems from the history in the same order; rows past the history
		// size, or with empty user text, become invisible but keep their space.
		int j = mhistoryDate.size();
		int size = mHistItems.size();
		for (int i = 0; i < size; i++) {
			String usrtext,apptext;
			if (i < j){
				usrtext = mhistoryDate.get(i).rawText;
			} else {
				usrtext = "";
			}
			if ((i < j) && (mhistoryDate.get(i).resultText.size() > 0)){
				apptext = mhistoryDate.get(i).resultText.get(0);
			} else {
				apptext = "";
			}
			if ("".equals(usrtext)){
				mHistItems.get(i).setVisibility(View.INVISIBLE);
			} else {
				mHistItems.get(i).setVisibility(View.VISIBLE);
				((TextView)mHistItems.get(i).findViewById(R.id.erreport_usrtext)).setText(usrtext);
				((TextView)mHistItems.get(i).findViewById(R.id.erreport_apptext)).setText(apptext);
			}
		}
	}

	/**
	 * Button ids in order; position j stands for error type digit j + 1 in mErrTypeSb and in the
	 * stored value.
	 */
	private int[] mBtns =new int[]{
			R.id.erreport_btn1,R.id.erreport_btn2,R.id.erreport_btn3,
			R.id.erreport_btn4,R.id.erreport_btn5,R.id.erreport_btn6,
			R.id.erreport_btn7,R.id.erreport_btn8};
	/**
	 * Loads the check icon, inflates the user pane once, and wires the toggle buttons and the
	 * commit button.
	 */
	private void usrInit(){

        //装载Button的时候，让该button可以获得进入响应
		Bitmap bmpYes = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.erreport_yes);
		mYes = new BitmapDrawable(bmpYes);
		// setCompoundDrawables draws a drawable with the bounds it already has, so the icon needs
		// its bounds set here.
		mYes.setBounds(0, 0, bmpYes.getWidth(), bmpYes.getHeight());

		if (mUsrview == null) {
			mUsrview = mUsrviewStub.inflate();
		}


		for (int j = 0; j < mBtns.length; j++) {
			mUsrview.findViewById(mBtns[j]).setOnClickListener(this);
		}

		mUsrview.findViewById(R.id.erreport_usr_commit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every button tag is set to 0 or 1 by usrPath before the pane becomes
						// visible, so each tag here holds an Integer.
						int b1,b2,b3,b4,b5,b6,b7,b8;
						b1 = (Integer)((Button)mUsrview.findViewById(R.id.erreport_btn1)).getTag();
						b2 = (Integer)((Button)mUsrview.findViewById(R.id.erreport_btn2)).getTag();
						b3 = (Integer)((Button)mUsrview.findViewById(R.id.erreport_btn3)).getTag();
						b4 = (Integer)((Button)mUsrview.findViewById(R.id.erreport_btn4)).getTag();
						b5 = (Integer)((Button)mUsrview.findViewById(R.id.erreport_btn5)).getTag();
						b6 = (Integer)((Button)mUsrview.findViewById(R.id.erreport_btn6)).getTag();
						b7 = (Integer)((Button)mUsrview.findViewById(R.id.erreport_btn7)).getTag();
						b8 = (Integer)((Button)mUsrview.findViewById(R.id.erreport_btn8)).getTag();
						int[] f = {b1,b2,b3,b4,b5,b6,b7,b8};

						mErrTypeSb = new StringBuffer();
						for (int j = 0; j < f.length; j++) {
							if(f[j] == 1){
								mErrTypeSb.append(j+1);
							}
						}
						// No type checked: shows a toast and sends nothing.
						if((mErrTypeSb == null)||(mErrTypeSb.toString().isEmpty())){
							Xiri.getInstance().showToastText(mContext.getResources().
									getString(R.string.erreport_nocommit));
						}else{
							HttpRequest erroRequest = new HttpRequest();
							String url;
							// Each query value is URL-encoded as UTF-8; the result list is sent in
							// its toString form.
							try {
								url = "?sid="
										+ URLEncoder.encode(mSid,"utf-8")
										+ "&rawtext="
										+ URLEncoder.encode(mSelectItem.rawText, "utf-8")
										+ "&xiri_result="
										+ URLEncoder.encode(mSelectItem.resultText.toString(), "utf-8")
										+ "&manufacturers="
										+ URLEncoder.encode(Constants.getCompany(mContext),"utf-8")
										+ "&model="
										+ URLEncoder.encode(Constants.getDeviceModel(mContext), "utf-8")
										+ "&appid="
										+ URLEncoder.encode("YOUR_APP_ID","utf-8")
										+ "&callerappid="
										+ URLEncoder.encode(Constants.getCallerAppid(mContext), "utf-8");
							} catch (UnsupportedEncodingException e) {
								Xiri.getInstance().showToastText(
										mContext.getResources().getString(
												R.string.erreport_commiterror));
								return ;
							}
							// The response is handled by mListener, which shows the outcome and
							// stores the choice.
							erroRequest.open("GET",
									mErreportUrl2+url+
											"&errortype="+
											mErrTypeSb.toString(), mListener);
							erroRequest.send(null);
							// Returns to the list right after sending, without waiting for the
							// response.
							backToFirst();
						}

					}
				});

	}

	/**
	 * Called once from devPath, which checks for a null pane first; a stub can inflate only once.
	 */
	private void devInit() {

		mDeview = mDeviewStub.inflate();

		mDeview.findViewById(R.id.erreport_showbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 0 means idle and 1 means playing; a missing tag counts as idle.
				int tag = 0;
				if (v.getTag() != null) {
					tag = (Integer) v.getTag();
				}
				if (tag == 0) {
					//得到录音文件
					getRecordFile();
					// The icon and tag change only when a recording could be opened, so a missing
					// file leaves the button idle.
					if(recordStream != null) {
						((ImageView) v).setImageResource(R.drawable.erreport_show);
						v.setTag(1);
						mAudio.play(mAudioListener2, recordStream);
					}

				} else if (tag == 1) {
					((ImageView) v).setImageResource(R.drawable.erreport_playbtn);
					v.setTag(0);
					mAudio.stop();
				}

			}
		});

		// The developer pane's close button leads on to the error-type pane, not back to the list.
		mDeview.findViewById(R.id.erreport_dev_close).setOnClickListener(usrPath);
	}

	/**
	 * Closes any earlier stream, then opens the PCM file found for the selected dialog;
	 * recordStream stays null when there is no path, the file is missing or cannot be opened.
	 */
	private void getRecordFile() {
		//发声文件
		if (recordStream != null) {
			try {
				recordStream.close();
			} catch (IOException e) {
			}
			recordStream = null;
		}
		String file = HistoryDialogs.findPcmFile(mSelectItem);
		if (file != null) {
			File f = new File(file);
			if (f.exists()) {
				try {
					recordStream = new FileInputStream(f);
				} catch (FileNotFoundException e1) {
				}
			}
		}
	}

	/**
	 * Inflates the list pane, attaches the shared adapter and tracks the selected row.
	 */
	private void firstViewInit() {
		Log.d(TAG, "firstViewInit ");
		try {
			mFirstView = mFirstViewStub.inflate();
		} catch (Exception e) {
			Log.d(TAG, "inflate exception");
		}

		mHistListView = (ListView) mFirstView.findViewById(R.id.erreport_dev1_listView);
		// Lets the rows take focus, so each row's focus listener can show its report hint.
		mHistListView.setItemsCanFocus(true);
		mHistListView.setAdapter(myAdapter);
		mHistListView.setVisibility(View.VISIBLE);
		myAdapter.notifyDataSetChanged();


		mHistListView.postInvalidate();
		mHistListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				selected_item = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}


	/**
	 * Builds a new row view on each call; the row's tag is its position, which devPath uses to
	 * pick the dialog.
	 */
	private BaseAdapter myAdapter = new BaseAdapter() {

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View v = LinearLayout.inflate(mContext,R.layout.erreport_historylist,null);
			((TextView)v.findViewById(R.id.erreport_usrtext)).setText(mhistoryDate.get(arg0).rawText);
			((TextView)v.findViewById(R.id.erreport_apptext)).setText(
					mhistoryDate.get(arg0).resultText.size() > 0 ?
							mhistoryDate.get(arg0).resultText.get(0) : "");
			// Shows the report hint and logo only on the focused row.
			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						v.findViewById(R.id.erreprot_dev1_baocuo).setVisibility(View.VISIBLE);
						v.findViewById(R.id.erreport_dev1_baocuologo).setVisibility(View.VISIBLE);
					}else {
						v.findViewById(R.id.erreprot_dev1_baocuo).setVisibility(View.INVISIBLE);
						v.findViewById(R.id.erreport_dev1_baocuologo).setVisibility(View.INVISIBLE);
					}

				}
			});
			// Any row click opens the developer pane, whatever who is set to.
			v.setOnClickListener(devPath);
			v.setTag(arg0);
			return v;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			return mhistoryDate.get(arg0);
		}

		@Override
		public int getCount() {
			return mhistoryDate.size();
		}
	};

	/**
	 * Rebuilds every button from the stored value, e.g. a stored "25" checks buttons 2 and 5;
	 * contains works because each type is one digit from 1 to 8.
	 */
	private  View.OnClickListener usrPath = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "usrPath");
			mFirstView.setVisibility(View.GONE);
			mDeview.setVisibility(View.GONE);
			if (mUsrview == null) {
				usrInit();
			}
			//读取该sid之前提交过的错误类型，恢复按钮的选中状态
			String commit = mSp.getString(mSid, null);
			for (int j = 0; j < mBtns.length; j++) {
				Button btn = ((Button) mUsrview.findViewById(mBtns[j]));
				btn.setTag(0);
				btn.setCompoundDrawables(null, null, null, null);
				if ((commit != null && !commit.isEmpty() && commit.contains(String.valueOf(j + 1)))) {
					btn.setTag(1);
					btn.setCompoundDrawables(null, null, mYes, null);
				}
			}

			mUsrview.setVisibility(View.VISIBLE);
			mUsrview.findViewById(R.id.erreport_btn1).requestFocus();
			setTitleView(false);
		}
	};
	/**
	 * Selects the clicked dialog before filling the nlp text and building the QR query, which both
	 * read the selection.
	 */
	private  View.OnClickListener devPath = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mDeview == null) {
				devInit();
			}
			mFirstView.setVisibility(View.GONE);
			mDeview.setVisibility(View.VISIBLE);
			((ImageView) mDeview.findViewById(R.id.erreport_showbtn)).setImageResource(R.drawable.erreport_playbtn);
			((ImageView) mDeview.findViewById(R.id.erreport_showbtn)).setTag(0);
			mDeview.findViewById(R.id.erreport_showbtn).requestFocus();
			int pos = (Integer)v.getTag();
			setSelectedItem(pos);
			setTitleView(false);
			((TextView)mDeview.findViewById(R.id.erreport_showtxt)).setText(nlp);
			// Frees the previous QR bitmap before a new one is made.
			if(mErWeiMa != null){
				mErWeiMa.recycle();
			}
			// Plain, unencoded query; it is encrypted, URL-encoded and appended to the feedback
			// url before being drawn as a QR code.
			mUrl ="sid="
					+ mSid
					+ "&rawtext="
					+ mSelectItem.rawText
					+ "&xiri_result="
					+ mSelectItem.resultText
					+ "&manufacturers="
					+ Constants.getCompany(mContext)
					+ "&model="
					+ Constants.getDeviceModel(mContext)
					+ "&appid="
					+ "YOUR_APP_ID"
					+ "&callerappid="
					+ Constants.getCallerAppid(mContext);
			Log.d(TAG, "mUrl="+mUrl);
			try{
				mErWeiMa = createImage(mErreportUrl+URLEncoder.encode(XiriUtil.encrypt(mUrl),"utf-8"));
			} catch (UnsupportedEncodingException e){}
			if(mErWeiMa != null){
				((ImageView)mDeview.findViewById(R.id.erreport_showimg)).setImageBitmap(mErWeiMa);
			}

		}
	};

	//提交反馈请求的回调
	private ServerHelper.ServerListener mListener = new ServerHelper.ServerListener() {

		// Success depends on the "success" field; a body that is not JSON or lacks the field
		// raises JSONException and shows the error toast.
		@Override
		public void onOK(String result) {
			Log.d(TAG, "result= " + result);
			try {
				if (new JSONObject(result).getBoolean("success")) {
					Xiri.getInstance()
							.showToastText(
									mContext.getResources().getString(
											R.string.erreport_committip));
                    /* 提交成功 */
					if (!mSid.isEmpty()) {
                        /* 提交到本地 */
						mEditor.putString(mSid, mErrTypeSb.toString());
						// Ring of 1000 slots: from index 0 the previous slot is 999; if slot
						// data_0 names an older sid, that sid's entry is removed before data_0 is
						// taken and index becomes 1.
						int index = mSp.getInt("index", 0);
						int pre_index = index - 1 == -1 ? 999 : index - 1;
						String pre_value = mSp.getString("data_" + pre_index,
								null);
						String value = mSp.getString("data_" + index, null);
						// When the same sid was the last one recorded, the ring is left alone so
						// it does not take a second slot.
						if(!mSid.equals(pre_value)) {
							if (value != null) {
								mEditor.remove(value);
							}
							mEditor.putString("data_" + index, mSid);
							mEditor.putInt("index", (index + 1) % 1000);
						}
						// Writes the types and ring changes in one synchronous commit.
						mEditor.commit();
					}
				} else {
					Log.d(TAG, "返回false");
					Xiri.getInstance()
							.showToastText(
									mContext.getResources().getString(
											R.string.erreport_commiterror));
				}

			} catch (JSONException e) {
				Log.d(TAG, "反馈异常");
				Xiri.getInstance()
						.showToastText(
								mContext.getResources().getString(
										R.string.erreport_commiterror));
			}
		}

		@Override
		public void onBitmapOK(Bitmap bitmap) {
		}

		@Override
		public void onError() {
			Log.d(TAG, "onError");
			Xiri.getInstance().showToastText(
					mContext.getResources().getString(
							R.string.erreport_commiterror));
		}

	};

	/**
	 * When playback ends, the play button returns to its idle icon and tag 0, so the next press
	 * starts it again.
	 */
	private AudioPlayer.AudioPlayListener mAudioListener2 = new AudioPlayer.AudioPlayListener(){

		@Override
		public void onStart() {
		}

		@Override
		public void onError(String hint) {
			XiriUtil.LOG(TAG, "play record pcm error");
		}

		@Override
		public void onEnd() {
			((ImageView) mDeview.findViewById(R.id.erreport_showbtn)).setImageResource(R.drawable.erreport_playbtn);
			((ImageView) mDeview.findViewById(R.id.erreport_showbtn)).setTag(0);
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// Acts on key down only and always consumes the back key; other keys take the default
		// path.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(mFirstView.getVisibility()==View.VISIBLE ){
				exit();
			}else if((mDeview !=null ) && (mDeview.getVisibility()==View.VISIBLE)){
				backToFirst();
			} else if(mUsrview != null){
				// Back from the user pane goes to the developer pane, which exists because only
				// its close button opens the user pane.
				mFirstView.setVisibility(View.GONE);
				setTitleView(false);
				mUsrview.setVisibility(View.GONE);
				mDeview.setVisibility(View.VISIBLE);
			}
			result = true;
		}else{
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	/**
	 * Hides all panes, detaches the window, clears the history and frees the recording stream and
	 * QR bitmap; the singleton and its inflated panes stay for the next setWho.
	 */
	private void exit(){

		if(mFirstView != null){
			mFirstView.setVisibility(View.GONE);
		}
		if(mDeview != null){
			mDeview.setVisibility(View.GONE);
		}
		if(mUsrview != null){
			mUsrview.setVisibility(View.GONE);
		}

		if (getParent() != null) {
			wm.removeView(this);
		}
		mhistoryDate.clear();

		if (recordStream != null) {
			try {
				recordStream.close();
			} catch (IOException e) {
			}
			recordStream = null;
		}
		if (mErWeiMa != null) {
			mErWeiMa.recycle();
			mErWeiMa = null;
		}

	}

	/**
	 * Shows the list pane again and restores the selection title; used after a submit and by the
	 * back key.
	 */
	private void backToFirst(){
		if(mDeview != null){
			mDeview.setVisibility(View.GONE);
		}
		if(mUsrview != null){
			mUsrview.setVisibility(View.GONE);
		}
		if(mFirstView != null){
			mFirstView.setVisibility(View.VISIBLE);
		}
		setTitleView(true);
	}

	/**
	 * Draws url as a square black-on-white QR code, 340 dp on a side; returns null for an empty
	 * url or when encoding throws WriterException.
	 */
	private Bitmap createImage(String url) {
		Bitmap bitmap = null;
		try {
			if ((url == null) || ("".equals(url)) || (url.length() < 1)) {
				return null;
			}

			final int QR_WIDTH = XiriUtil.dp2px(mContext, 340);
			final int QR_HEIGHT = QR_WIDTH;
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			Hashtable<EncodeHintType, String> hints =
					new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new
					QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT,
					hints);
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Pixels are stored row by row, e.g. with a width of 340 the module at x
						// 2, y 1 lands at index 342.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;

					}

				}

			}
			//生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH,
					QR_HEIGHT);
			Canvas canvas = new Canvas(bitmap);
			// 控制图片的大小
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 48 / (QR_WIDTH / 5);


			canvas.drawBitmap(bitmap, (QR_WIDTH/2)-(bitmap.getWidth()/2),
					(QR_HEIGHT/2)-(bitmap.getWidth()/2),
					new Paint());
			canvas.save();// 把图片保存起来恢复到canvas里面去
			canvas.restore();

			return bitmap;
		} catch (WriterException e) {
		}
		return bitmap;
	}

	/**
	 * Toggles a type button: untagged or tag 0 becomes checked with the icon and tag 1, and tag 1
	 * goes back to unchecked.
	 */
	@Override
	public void onClick(View v) {
		int tag = 0;
		if (v.getTag() != null) {
			tag = (Integer) v.getTag();
		}
		if (tag == 0) {
			((Button) v).setCompoundDrawables(null, null, mYes, null);
			v.setTag(1);
		} else if (tag == 1) {
			((Button) v).setCompoundDrawables(null, null, null, null);
			v.setTag(0);
		}
	}



}
