/*
 * A remote-control form for creating or editing one memo: five date/time fields, each with an add
 * and a cut button, a text field, and save, cancel and delete buttons. Focus moves by a hand-built
 * table in which each control's name maps to its left, up, right and down neighbours, and
 * m_ViewName serves as the shared cursor. dispatchKeyEvent handles key-downs: D-pad keys move the
 * cursor through the table, and Enter acts on the current name by stepping a date part, saving,
 * cancelling or deleting. initData fills the form from a Bundle and switches to edit mode when the
 * bundle holds four or more entries. Saving writes through DBHelper, schedules an alarm through
 * Tools and then calls the finish listener.
 */
package com.iflytek.xiri.custom.app.memo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.yuyin.R;

/**
 * Inflates the add_memo layout into itself and replaces the platform's focus search with its own
 * table-driven navigation.
 */
public class My_Layout extends RelativeLayout {

	private final String TAG = "My_Layout.java";
	private Context m_Context = null;
	/**
	 * Name of the control that is treated as focused. It is the key into m_HashMap and is set from
	 * m_HashMap_IDToName. It starts at the year field, and dispatchKeyEvent treats an empty string
	 * as the year field too.
	 */
	private String m_ViewName = "m_YearTv";
	/**
	 * Host callback, called when the form is done after a save, cancel or delete.
	 */
	private IFinishListener m_Listener;
	/**
	 * Stays -1 in new mode until saveMemo reads it back from Tools.getMaxId after the insert; in
	 * edit mode it comes from the bundle's "id".
	 */
	private int memoID = -1;
	/**
	 * True means a new memo and false means editing. initData sets it to false for bundles with
	 * four or more entries. It decides between insert and update in saveMemo, and whether cancel
	 * re-adds the alarm.
	 */
	private boolean action = true;
	/**
	 * Read from the bundle in edit mode and then set to true at the end of initData. saveMemo uses
	 * it as the update flag (1 or 0) and to decide whether to add an alarm.
	 */
	private boolean  state = true;
	/**
	 * Expected in "yyyy-MM-dd HH:mm" layout, because the parts are cut at fixed offsets 0-4, 5-7,
	 * 8-10, 11-13 and 14-16.
	 */
	public String date = null;
	/**
	 * Memo text as passed in the bundle. It fills the title field and identifies the alarm that
	 * cancel re-adds and delete cancels.
	 */
	public String mMsg = null;
	/**
	 * Set by the title's editor action. The next key-down moves focus to the save button, and the
	 * matching key-up is consumed and clears the flag.
	 */
	private boolean m_IsEditCommit = false;

	private TextView m_AddOrDelete; // 新增|修改
	private Button   m_Delete, m_Button1, m_Button2;
	private TextView m_YearTv, m_MonthTv, m_DayTv, m_HourTv, m_MinuteTv;
	private EditText m_MemoTitle;
	/**
	 * Numeric copies of the five fields that the add and cut handlers step. The year handlers read
	 * month and day back from the field texts, while the other handlers use these numbers.
	 */
	private int m_Year_Num, m_Month_Num, m_Day_Num, m_Hour_Num, m_Minute_Num;
	/**
	 * Add buttons and cut buttons pair with the fields by index: 1 year, 2 month, 3 day, 4 hour, 5
	 * minute. setVisible shows only the pair for the current field.
	 */
	private Button m_Add1, m_Add2, m_Add3, m_Add4, m_Add5;
	private Button m_Cut1, m_Cut2, m_Cut3, m_Cut4, m_Cut5;
	 
    /**
     * Control name to four neighbours in the order left, up, right, down. dispatchKeyEvent and
     * resume use a list only when it has exactly four entries.
     */
    private HashMap<String, List<View>> m_HashMap = new HashMap<String, List<View>>();
	/**
	 * Reverse map from view id to control name, so that a neighbour taken from m_HashMap can
	 * become the new m_ViewName. A view reachable by navigation but missing here would turn
	 * m_ViewName into null.
	 */
	private HashMap<Integer, String> m_HashMap_IDToName = new HashMap<Integer, String>();
	
	public  My_Layout(Context context, Bundle bundle, IFinishListener listener) {
		super(context);
		m_Context = context;
		m_Listener = listener;
				
		// Inflating with this as the root attaches the layout to this view, which the findViewById
		// calls below depend on.
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.add_memo, this);
		
		m_AddOrDelete = (TextView) findViewById(R.id.addordel);
		m_Delete      = (Button)   findViewById(R.id.delete);
		m_Button1     = (Button)   findViewById(R.id.button1);
		m_Button2     = (Button)   findViewById(R.id.button2);
		m_YearTv      = (TextView) findViewById(R.id.mYearTv);
		m_MonthTv     = (TextView) findViewById(R.id.mMonthTv);
		m_DayTv       = (TextView) findViewById(R.id.mDayTv);
		m_HourTv      = (TextView) findViewById(R.id.mHourTv);
		m_MinuteTv    = (TextView) findViewById(R.id.mMinuteTv);
		m_MemoTitle   = (EditText) findViewById(R.id.memoTitle);
		
		// The layout's default texts must parse as integers or parseInt throws here. initData
		// overwrites these values from the bundle afterwards.
		m_Year_Num    = Integer.parseInt(m_YearTv.getText().toString());
        m_Month_Num   = Integer.parseInt(m_MonthTv.getText().toString());
        m_Day_Num     = Integer.parseInt(m_DayTv.getText().toString());
        m_Hour_Num    = Integer.parseInt(m_HourTv.getText().toString());
        m_Minute_Num  = Integer.parseInt(m_MinuteTv.getText().toString());
        
		m_Add1        = (Button) findViewById(R.id.mAdd1);
		m_Add2        = (Button) findViewById(R.id.mAdd2);
		m_Add3        = (Button) findViewById(R.id.mAdd3);
		m_Add4        = (Button) findViewById(R.id.mAdd4);
		m_Add5        = (Button) findViewById(R.id.mAdd5);

		m_Cut1        = (Button) findViewById(R.id.mCut1);
		m_Cut2        = (Button) findViewById(R.id.mCut2);
		m_Cut3        = (Button) findViewById(R.id.mCut3);
		m_Cut4        = (Button) findViewById(R.id.mCut4);
		m_Cut5        = (Button) findViewById(R.id.mCut5);
		
        m_HashMap_IDToName.put(R.id.mYearTv,"m_YearTv");
        m_HashMap_IDToName.put(R.id.mMonthTv,"m_MonthTv");
        m_HashMap_IDToName.put(R.id.mDayTv,"m_DayTv"); 
        m_HashMap_IDToName.put(R.id.mHourTv,"m_HourTv");
        m_HashMap_IDToName.put(R.id.mMinuteTv,"m_MinuteTv");
        m_HashMap_IDToName.put(R.id.memoTitle,"m_MemoTitle");
        m_HashMap_IDToName.put(R.id.button1,"m_Button1"); 
        m_HashMap_IDToName.put(R.id.button2,"m_Button2");
 
        m_HashMap_IDToName.put(R.id.mAdd1,"m_Add1");
        m_HashMap_IDToName.put(R.id.mAdd2,"m_Add2");
        m_HashMap_IDToName.put(R.id.mAdd3,"m_Add3");  
        m_HashMap_IDToName.put(R.id.mAdd4,"m_Add4");   
        m_HashMap_IDToName.put(R.id.mAdd5,"m_Add5");
 
        m_HashMap_IDToName.put(R.id.mCut1,"m_Cut1");
        m_HashMap_IDToName.put(R.id.mCut2,"m_Cut2");
        m_HashMap_IDToName.put(R.id.mCut3,"m_Cut3");  
        m_HashMap_IDToName.put(R.id.mCut4,"m_Cut4");   
        m_HashMap_IDToName.put(R.id.mCut5,"m_Cut5");

        m_HashMap_IDToName.put(R.id.delete,"m_Delete");
        
        // m_ViewName starts as the year field, so focusing it and calling setVisible makes the
        // highlight and the visible add and cut buttons match the cursor.
        m_YearTv.requestFocus();
		setVisible();
	
		// 每个列表依次为：向左、向上、向右、向下时的目标控件
		List<View>  viewList = new ArrayList<View>(0);
	     // The delete button keeps focus on left, up and right and goes to the year field on down.
	     viewList = new ArrayList<View>(0);viewList.add(m_Delete); viewList.add(m_Delete); viewList.add(m_Delete);  viewList.add(m_YearTv); 
	     m_HashMap.put("m_Delete", viewList);
	     // Moving down from an add button returns to its field. Moving up reaches delete, which
	     // only works in edit mode because delete is made visible only there.
	     viewList = new ArrayList<View>(0);viewList.add(m_Add1); viewList.add(m_Delete); viewList.add(m_MonthTv);  viewList.add(m_YearTv); 
	     m_HashMap.put("m_Add1", viewList);
	     viewList = new ArrayList<View>(0); viewList.add(m_YearTv); viewList.add(m_Delete); viewList.add(m_DayTv); viewList.add(m_MonthTv); 
	     m_HashMap.put("m_Add2", viewList);
         viewList = new ArrayList<View>(0); viewList.add(m_MonthTv); viewList.add(m_Delete); viewList.add(m_HourTv); viewList.add(m_DayTv); 
	     m_HashMap.put("m_Add3", viewList); 	
         viewList = new ArrayList<View>(0); viewList.add(m_HourTv); viewList.add(m_Delete); viewList.add(m_MinuteTv); viewList.add(m_HourTv); 
	     m_HashMap.put("m_Add4", viewList); 	
         viewList = new ArrayList<View>(0); viewList.add(m_MinuteTv); viewList.add(m_Delete); viewList.add(m_Add5); viewList.add(m_MinuteTv); 
	     m_HashMap.put("m_Add5", viewList); 
         // Each cut button moves up to a field and down to the title. Cut1 keeps focus on left,
         // and Cut5 keeps focus on right.
         viewList = new ArrayList<View>(0); viewList.add(m_Cut1); viewList.add(m_YearTv); viewList.add(m_MonthTv); viewList.add(m_MemoTitle); 
	     m_HashMap.put("m_Cut1", viewList);
         viewList = new ArrayList<View>(0); viewList.add(m_YearTv); viewList.add(m_MonthTv); viewList.add(m_DayTv); viewList.add(m_MemoTitle); 
	     m_HashMap.put("m_Cut2", viewList);  
         viewList = new ArrayList<View>(0); viewList.add(m_MonthTv); viewList.add(m_DayTv); viewList.add(m_HourTv); viewList.add(m_MemoTitle); 
	     m_HashMap.put("m_Cut3", viewList); 	 
         viewList = new ArrayList<View>(0); viewList.add(m_DayTv); viewList.add(m_HourTv); viewList.add(m_MinuteTv); viewList.add(m_MemoTitle); 
	     m_HashMap.put("m_Cut4", viewList); 
         viewList = new ArrayList<View>(0); viewList.add(m_HourTv); viewList.add(m_MinuteTv); viewList.add(m_Cut5); viewList.add(m_MemoTitle); 
	     m_HashMap.put("m_Cut5", viewList); 	     
    	 // Each field moves up to its add button and down to its cut button, so vertical moves
    	 // work only while that pair is visible.
    	 viewList = new ArrayList<View>(0); viewList.add(m_YearTv); viewList.add(m_Add1); viewList.add(m_MonthTv); viewList.add(m_Cut1); 
     	 m_HashMap.put("m_YearTv", viewList); 
         viewList = new ArrayList<View>(0); viewList.add(m_YearTv); viewList.add(m_Add2); viewList.add(m_DayTv); viewList.add(m_Cut2); 
    	 m_HashMap.put("m_MonthTv", viewList);
         viewList = new ArrayList<View>(0); viewList.add(m_MonthTv); viewList.add(m_Add3); viewList.add(m_HourTv); viewList.add(m_Cut3); 
     	 m_HashMap.put("m_DayTv", viewList);
         viewList = new ArrayList<View>(0); viewList.add(m_DayTv); viewList.add(m_Add4); viewList.add(m_MinuteTv); viewList.add(m_Cut4); 
    	 m_HashMap.put("m_HourTv", viewList);   
         viewList = new ArrayList<View>(0); viewList.add(m_HourTv); viewList.add(m_Add5); viewList.add(m_MinuteTv); viewList.add(m_Cut5); 
    	 m_HashMap.put("m_MinuteTv", viewList);
    	 // The title points to itself on left and right, but dispatchKeyEvent hands those keys to
    	 // the EditText for caret movement. Up goes to the year field and down goes to the save
    	 // button.
    	 viewList = new ArrayList<View>(0); viewList.add(m_MemoTitle); viewList.add(m_YearTv); viewList.add(m_MemoTitle); viewList.add(m_Button1); 
     	 m_HashMap.put("m_MemoTitle", viewList); 
    	 viewList = new ArrayList<View>(0); viewList.add(m_Button1); viewList.add(m_MemoTitle); viewList.add(m_Button2); viewList.add(m_Button1); 
     	 m_HashMap.put("m_Button1", viewList);
    	 viewList = new ArrayList<View>(0); viewList.add(m_Button1); viewList.add(m_MemoTitle); viewList.add(m_Button2); viewList.add(m_Button2); 
     	 m_HashMap.put("m_Button2", viewList);
		state = true;
		initData(bundle); 
		// Returning false leaves the editor action to the default handling; the flag only
		// redirects the next key press.
		m_MemoTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.d(TAG, "=========== onEditorAction");
				m_IsEditCommit = true;
				return false;
			}
		}); 
	}

	/**
	 * Starts from new-memo defaults and switches to edit mode when the bundle has at least four
	 * entries. The bundle must carry "date" and "message", because mMsg.length() and the
	 * substrings fail on null.
	 */
	private void initData(Bundle bundle) {
		m_AddOrDelete.setText("新增备忘");
		m_Delete.setVisibility(View.INVISIBLE);
		m_Button1.setText("保存");
		m_Button2.setText("取消");
		// A light background with dark text marks the title as current. Edit mode starts with the
		// dark scheme because the cursor starts on the year field.
		m_MemoTitle.setBackgroundColor(0xffe3e3e3);
		m_MemoTitle.setTextColor(0xff313131);
		if(bundle.size() >= 4){
			memoID = bundle.getInt("id");
			state = bundle.getBoolean("state");
			action = false;
			m_AddOrDelete.setText("修改备忘");
			m_Delete.setVisibility(View.VISIBLE);
			m_Button1.setText("修改");
			m_Button2.setText("返回");
			m_MemoTitle.setBackgroundColor(0xff3c3c3c); 
			m_MemoTitle.setTextColor(0xffffffff);
		}
		date = bundle.getString("date");
		mMsg = bundle.getString("message");
		state = true;
		m_MemoTitle.setText(mMsg);
		m_MemoTitle.setSelection(mMsg.length()); 
			
		// Example: "2015-03-09 08:05" gives 2015, 3, 9, 8 and 5 as numbers, while the fields show
		// "2015", "03", "09", "08" and "05".
		m_Year_Num    = Integer.parseInt(date.substring( 0, 4));
		m_Month_Num   = Integer.parseInt(date.substring( 5, 7));
		m_Day_Num     = Integer.parseInt(date.substring( 8,10)); 
		m_Hour_Num    = Integer.parseInt(date.substring(11,13));
		m_Minute_Num  = Integer.parseInt(date.substring(14,16));
		
		m_YearTv.setText(date.substring( 0, 4));
		m_MonthTv.setText(date.substring( 5, 7));
		m_DayTv.setText(date.substring( 8,10));
		m_HourTv.setText(date.substring(11,13));
		m_MinuteTv.setText(date.substring(14,16));
		try {
	 		// Only the first 16 characters are parsed. If parsing fails, Tools.mDate keeps its
	 		// previous value.
	 		Tools.mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date.substring( 0, 16));
		} catch (ParseException e) {
		}  
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "dispatchKeyEvent getAction " + event.getAction() + " m_ViewName = " + m_ViewName + " m_IsEditCommit = " + m_IsEditCommit);
		
		boolean ishandle = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ishandle = true;
			// Right after the title's editor action, any key-down moves focus to save instead of
			// being handled normally.
			if (m_IsEditCommit) {
				m_ViewName = "m_Button1";
				m_Button1.requestFocus();
				return ishandle;
			}
			if(m_ViewName == ""){
				m_ViewName = "m_YearTv";
			}
			List<View> list = new ArrayList<View>();
			list = m_HashMap.get(m_ViewName);
            // If the name has no table entry, the key-down returns false without default dispatch.
            if(list != null && list.size() == 4){
			    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) { // 向上
			    	// A move happens only when the target is visible. For example, up from the
			    	// month field needs Add2 to be showing.
			    	if(list.get(1).getVisibility() == View.VISIBLE ){
                        m_ViewName = m_HashMap_IDToName.get(list.get(1).getId());
                        setVisible();
            			// The title's colours swap between the light (current) and dark schemes
            			// whenever the cursor moves vertically.
            			if(m_ViewName == "m_MemoTitle"){
            				m_MemoTitle.setBackgroundColor(0xffe3e3e3);
            				m_MemoTitle.setTextColor(0xff313131);
            			}else{
            				m_MemoTitle.setBackgroundColor(0xff3c3c3c);
            				m_MemoTitle.setTextColor(0xffffffff);
            			}
                        list.get(1).requestFocus(); 	    	
			    	}
			    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) { // 向右
			    	if(list.get(2).getVisibility() == View.VISIBLE ){
				    	// Left and right inside the title go to the EditText, so m_ViewName stays
				    	// on the title.
				    	if(m_ViewName == "m_MemoTitle"){
            				return super.dispatchKeyEvent(event);
            			}
                        m_ViewName = m_HashMap_IDToName.get(list.get(2).getId());
                        setVisible();
                        list.get(2).requestFocus(); 	    	
			    	}
			    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) { // 向左
			    	if(list.get(0).getVisibility() == View.VISIBLE ){
				    	if(m_ViewName == "m_MemoTitle"){
            				return super.dispatchKeyEvent(event);
            			}
			    		m_ViewName = m_HashMap_IDToName.get(list.get(0).getId());
                        setVisible();
                        list.get(0).requestFocus(); 
			    	}
			    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) { // 向下
			    	if(list.get(3).getVisibility() == View.VISIBLE ){
                        m_ViewName = m_HashMap_IDToName.get(list.get(3).getId());
                        setVisible();
            			if(m_ViewName == "m_MemoTitle"){
            				m_MemoTitle.setBackgroundColor(0xffe3e3e3);
            				m_MemoTitle.setTextColor(0xff313131);
            			}else{
            				m_MemoTitle.setBackgroundColor(0xff3c3c3c);
            				m_MemoTitle.setTextColor(0xffffffff);
            			}
                        list.get(3).requestFocus();  	    	
			    	}
			    } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) { // 确认键的操作
			    	if(m_ViewName == "m_Add1"){ 
			    		m_Year_Num++;
			    		m_YearTv.setText(""+ m_Year_Num);
			    		// Leap years are those divisible by 400, or divisible by 4 but not by 100:
			    		// 2000 and 2024 give 29 days, and 1900 gives 28. After the year changes, a
			    		// day beyond the month's length is clamped. For example, 2024-02-29
			    		// becomes 2025-02-28.
			    		int maxDayNum = 31;
			    		int month = Integer.parseInt(m_MonthTv.getText().toString());
			    		if(month ==  4 || month ==  6 || month ==  9 || month == 11){
			    			maxDayNum = 30;		
			    		}
			    		if (month == 2){ 
				    		if ((m_Year_Num%400)==0 || ((m_Year_Num%4)==0)&&((m_Year_Num%100)!=0)) {
				    			maxDayNum = 29;
				    			}
				    		else{
				    			maxDayNum = 28;
				    			}
			    		}
			    		int day = Integer.parseInt(m_DayTv.getText().toString());
			    		if(day > maxDayNum){
		                	m_DayTv.setText(""+ maxDayNum);
		                	m_Day_Num = maxDayNum;
		                }    	
			    	}else if(m_ViewName == "m_Add2"){ 
			    		int tmp;
			    		// The month wraps from 12 to 1 and is written zero-padded, so 1 becomes
			    		// "01". The day is then clamped: 31 in March becomes 30 on the move to
			    		// April.
			    		if(m_Month_Num < 12){
			    			m_Month_Num++;
			    		} else{
			    			m_Month_Num = 1;
			    		}
			    		tmp = m_Month_Num;
			    		String tim = ""+tmp;
			    		if(tmp < 10){
			    			tim = ""+"0"+tmp;
			    		} 
			    		m_MonthTv.setText(""+tim);
			    		int maxDayNum = 31;
			    		int year = Integer.parseInt(m_YearTv.getText().toString());
			    		if(m_Month_Num ==  4 || m_Month_Num ==  6 || m_Month_Num ==  9 || m_Month_Num == 11){
			    			maxDayNum = 30;		
			    		}
			    		if (m_Month_Num == 2){ 
				    		if ((year%400)==0 || ((year%4)==0)&&((year%100)!=0)) {
				    			maxDayNum = 29;
				    		}else{
				    			maxDayNum = 28;
				    		}
			    		}
			    		int day = Integer.parseInt(m_DayTv.getText().toString());
			    		if(day > maxDayNum){
		                	m_DayTv.setText(""+ maxDayNum);
		                	m_Day_Num = maxDayNum;
		                }
			    	}else if(m_ViewName == "m_Add3"){
			    		int maxDayNum = 31;
			    		int year = Integer.parseInt(m_YearTv.getText().toString());
			    		int month = Integer.parseInt(m_MonthTv.getText().toString());
			    		if(month ==  4 || month ==  6 || month ==  9 || month == 11){
			    			maxDayNum = 30;		
			    		}
			    		if (month == 2){ 
				    		if ((year%400)==0 || ((year%4)==0)&&((year%100)!=0)) {
				    			maxDayNum = 29;
				    		}
				    		else{
				    			maxDayNum = 28;
				    		}
			    		} 
			    		// The day wraps to 1 past the month's length. For example, April 30
			    		// becomes 1, and February 28 in 2023 becomes 1.
			    		if(m_Day_Num < maxDayNum){
			    			m_Day_Num++;
			    		} 
			    		else{
			    			m_Day_Num = 1;
			    		}
			    		String tim = ""+m_Day_Num;
			    		if(m_Day_Num < 10){
			    			tim = ""+"0"+m_Day_Num;
			    		} 				    		
		                m_DayTv.setText(""+tim);				    				
			    	}else if(m_ViewName == "m_Add4"){
			    		// The hour wraps from 23 to 0 and is padded to "00".
			    		if(m_Hour_Num < 23){
			    			m_Hour_Num++;
			    		} else{
			    			m_Hour_Num = 0;
			    		}
			    		String tim = ""+m_Hour_Num;
			    		if(m_Hour_Num < 10){
			    			tim = ""+"0"+m_Hour_Num;
			    		}
			    		m_HourTv.setText(""+tim);
			    	}else if(m_ViewName == "m_Add5"){
			    		// The minute wraps from 59 to 0, so 59 becomes "00".
			    		if(m_Minute_Num < 59){
			    			m_Minute_Num++;
			    		} else{
			    			m_Minute_Num = 0;
			    		}
			    		String tim = ""+m_Minute_Num;
			    		if(m_Minute_Num < 10){
			    			tim = ""+"0"+m_Minute_Num;
			    		} 	
			    		m_MinuteTv.setText(""+tim);
			    	}else if(m_ViewName == "m_Cut1"){ 
			    		// Mirrors Add1 with the year decreased: 2024-02-29 becomes 2023-02-28.
			    		m_Year_Num--;
			    		m_YearTv.setText(""+ m_Year_Num);
			    		int maxDayNum = 31;
			    		int month = Integer.parseInt(m_MonthTv.getText().toString());
			    		if(month ==  4 || month ==  6 || month ==  9 || month == 11){
			    			maxDayNum = 30;		
			    		}
			    		if (month == 2){ 
				    		if ((m_Year_Num%400)==0 || ((m_Year_Num%4)==0)&&((m_Year_Num%100)!=0)) {
				    			maxDayNum = 29;
				    		}else{
				    			maxDayNum = 28;
				    		}
			    		}
			    		int day = Integer.parseInt(m_DayTv.getText().toString());
			    		if(day > maxDayNum){
		                	m_DayTv.setText(""+ maxDayNum);
		                	m_Day_Num = maxDayNum;
		                }  
			    	}else if(m_ViewName == "m_Cut2"){ 
			    		int tmp;
			    		// The month wraps from 1 to 12. The day is clamped for the new month
			    		// before the padded month text is written.
			    		if(m_Month_Num > 1){
			    			m_Month_Num--;
			    		} else{
			    			m_Month_Num = 12;
			    		}
			    		tmp = m_Month_Num;
			    		String tim = ""+tmp;
			    		int maxDayNum = 31;
			    		int year = Integer.parseInt(m_YearTv.getText().toString());
			    		if(m_Month_Num ==  4 || m_Month_Num ==  6 || m_Month_Num ==  9 || m_Month_Num == 11){
			    			maxDayNum = 30;		
			    		}
			    		if (m_Month_Num == 2){ 
				    		if ((year%400)==0 || ((year%4)==0)&&((year%100)!=0)){
				    			maxDayNum = 29;
				    		}
				    		else{
				    			maxDayNum = 28; 		
				    		}
			    		}
			    		int day = Integer.parseInt(m_DayTv.getText().toString());
			    		if(day > maxDayNum){
		                	m_DayTv.setText(""+ maxDayNum);
		                	m_Day_Num = maxDayNum;
		                }
			    		if(tmp < 10){
				    		tim = ""+"0"+tmp;
				    	} 
			    		m_MonthTv.setText(""+tim);
			    	}else if(m_ViewName == "m_Cut3"){
			    		// Below 1 the day wraps to the month's length. For example, day 1 of
			    		// February in 2023 becomes 28, and day 1 of January becomes 31.
			    		if(m_Day_Num > 1){
			    			m_Day_Num--;
			    		}
			    		else{
			    			int maxDayNum = 31;
				    		int year = Integer.parseInt(m_YearTv.getText().toString());
				    		int month = Integer.parseInt(m_MonthTv.getText().toString());
				    		if(month ==  4 || month ==  6 || month ==  9 || month == 11){
				    			maxDayNum = 30;		
				    		}
				    		if (month == 2){ 
					    		if ((year%400)==0 || ((year%4)==0)&&((year%100)!=0)) {
					    			maxDayNum = 29;
					    		}
					    		else{
					    			maxDayNum = 28;
					    		}
				    		} 
			    			m_Day_Num = maxDayNum;
			    		}
			    		String tim = ""+m_Day_Num;
			    		if(m_Day_Num < 10){
			    			tim = ""+"0"+m_Day_Num;
			    		} 	
			    		m_DayTv.setText(""+tim);
			    	}else if(m_ViewName == "m_Cut4"){
			    		// The hour wraps from 0 to 23.
			    		if(m_Hour_Num > 0){
			    			m_Hour_Num--;
			    		} else{
			    			m_Hour_Num = 23;
			    		}
			    		String tim = ""+m_Hour_Num;
			    		if(m_Hour_Num < 10){
			    			tim = ""+"0"+m_Hour_Num;
			    		} 
			    		m_HourTv.setText(""+tim); 
			    	}else if(m_ViewName == "m_Cut5"){
			    		// The minute wraps from 0 to 59.
			    		if(m_Minute_Num > 0){
			    			m_Minute_Num--;
			    		} else{
			    			m_Minute_Num = 59;
			    		}
			    		String tim = ""+m_Minute_Num;
			    		if(m_Minute_Num < 10){
			    			tim = ""+"0"+m_Minute_Num;
			    		} 
			    		m_MinuteTv.setText(""+tim);
			    	}else if(m_ViewName == "m_Button1"){// 保存
			    		saveMemo();
			    	}else if(m_ViewName == "m_Button2"){//取消
			    		// In edit mode, cancel re-registers an alarm with the stored id, text and
			    		// date before closing. Any exception from parsing or from Tools.addAlarm
			    		// is ignored, and the form still closes.
			    		if (!action) {
							try {
							HashMap<String,Object> hashMap = new HashMap<String,Object>();
							hashMap.put("ItemID", memoID);
							hashMap.put("ItemTitle", mMsg);
							hashMap.put("ItemDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date.substring(0,16)));
							Tools.addAlarm(m_Context, hashMap);
							} catch (Exception e) {
							}
						}
			    		close();
			    	}else if(m_ViewName == "m_Delete"){// 删除
			    		delete();
			    	}else if(m_ViewName == "m_MemoTitle"){// 备忘内容
			    		// Enter on the title goes to the EditText, which is what fires the editor
			    		// action that sets m_IsEditCommit.
			    		return super.dispatchKeyEvent(event);
			    	}
			    	// Runs after every Enter handled above, including save, cancel and delete, and
			    	// copies the five numbers into Tools.mDate through java.util.Date's setters.
			    	Tools.mDate.setYear(   m_Year_Num);
	                Tools.mDate.setMonth(  m_Month_Num);
	                Tools.mDate.setDate(   m_Day_Num);
	                Tools.mDate.setHours(  m_Hour_Num);
	                Tools.mDate.setMinutes(m_Minute_Num);
			    } else{
			    	return super.dispatchKeyEvent(event);
			    }
			} else {
				ishandle = false;
			} 
		}else if ( KeyEvent.ACTION_UP == event.getAction()){
			if (m_IsEditCommit) {
				ishandle = true;
				m_IsEditCommit = false;
			}else{
				return super.dispatchKeyEvent(event);
			}
		}else {
			return super.dispatchKeyEvent(event);
		}
		return ishandle;
	}
	 
	/**
	 * Resets all five fields to the normal background and white text, and hides every add and cut
	 * button.
	 */
	private void HideControl() {
		m_YearTv.setBackgroundResource(R.drawable.datatime_nomal);
		m_MonthTv.setBackgroundResource(R.drawable.datatime_nomal);
		m_DayTv.setBackgroundResource(R.drawable.datatime_nomal);
		m_HourTv.setBackgroundResource(R.drawable.datatime_nomal);
		m_MinuteTv.setBackgroundResource(R.drawable.datatime_nomal);
		
		m_YearTv.setTextColor(Color.rgb(255, 255, 255));
		m_MonthTv.setTextColor(Color.rgb(255, 255, 255));
		m_DayTv.setTextColor(Color.rgb(255, 255, 255));
		m_HourTv.setTextColor(Color.rgb(255, 255, 255));
		m_MinuteTv.setTextColor(Color.rgb(255, 255, 255));

		m_Add1.setVisibility(View.INVISIBLE);
		m_Add2.setVisibility(View.INVISIBLE);
		m_Add3.setVisibility(View.INVISIBLE);
		m_Add4.setVisibility(View.INVISIBLE);
		m_Add5.setVisibility(View.INVISIBLE);

		m_Cut1.setVisibility(View.INVISIBLE);
		m_Cut2.setVisibility(View.INVISIBLE);
		m_Cut3.setVisibility(View.INVISIBLE);
		m_Cut4.setVisibility(View.INVISIBLE);
		m_Cut5.setVisibility(View.INVISIBLE);
	}

	/**
	 * The full reset runs only for field, title, button and delete names. For add or cut names
	 * nothing is hidden, so the pair stays visible while the cursor is on one of them. The current
	 * field then gets the focus background, blue text and its add and cut pair.
	 */
	private void setVisible() {
		if(m_ViewName == "m_YearTv" || m_ViewName == "m_MonthTv" || m_ViewName == "m_DayTv"
				|| m_ViewName == "m_HourTv" || m_ViewName == "m_MinuteTv" || m_ViewName == "m_MemoTitle"
					|| m_ViewName == "m_Button1" || m_ViewName == "m_Button2" || m_ViewName == "m_Delete"){
			HideControl();
		}
		if (m_ViewName == "m_YearTv") {
			m_YearTv.setBackgroundResource(R.drawable.button_focus);
			m_YearTv.setTextColor(Color.rgb(6, 147, 254));
			m_Add1.setVisibility(View.VISIBLE);
			m_Cut1.setVisibility(View.VISIBLE);
		} else if (m_ViewName == "m_MonthTv") {
			m_MonthTv.setBackgroundResource(R.drawable.button_focus);
			m_MonthTv.setTextColor(Color.rgb(6, 147, 254));
			m_Add2.setVisibility(View.VISIBLE);
			m_Cut2.setVisibility(View.VISIBLE);
		} else if (m_ViewName == "m_DayTv") {
			m_DayTv.setBackgroundResource(R.drawable.button_focus);
			m_DayTv.setTextColor(Color.rgb(6, 147, 254));
			m_Add3.setVisibility(View.VISIBLE);
			m_Cut3.setVisibility(View.VISIBLE);
		} else if (m_ViewName == "m_HourTv") {
			m_HourTv.setBackgroundResource(R.drawable.button_focus);
			m_HourTv.setTextColor(Color.rgb(6, 147, 254));
			m_Add4.setVisibility(View.VISIBLE);
			m_Cut4.setVisibility(View.VISIBLE);
		} else if (m_ViewName == "m_MinuteTv") {
			m_MinuteTv.setBackgroundResource(R.drawable.button_focus);
			m_MinuteTv.setTextColor(Color.rgb(6, 147, 254));
			m_Add5.setVisibility(View.VISIBLE);
			m_Cut5.setVisibility(View.VISIBLE);
		} 
 	}
	
	/**
	 * Builds the date from the field texts, not the numeric copies, in a zero-padded pattern. For
	 * example, "2015", "3", "9", "8" and "5" become "2015-03-09 08:05" before parsing.
	 */
	private void saveMemo() {
		Tools.mMessage = m_MemoTitle.getText().toString();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Tools.mDate = formatter.parse(String.format("%04d-%02d-%02d %02d:%02d",
					 	Integer.parseInt(m_YearTv.getText().toString()),
					 	Integer.parseInt(m_MonthTv.getText().toString()),
					 	Integer.parseInt(m_DayTv.getText().toString()),
					 	Integer.parseInt(m_HourTv.getText().toString()),
					 	Integer.parseInt(m_MinuteTv.getText().toString())));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Saving goes ahead only when Tools.isExpired returns true. Otherwise a toast is shown and
		// the form stays open without calling the listener.
		if (!Tools.isExpired(m_Context, Tools.mDate)) {
			SimpleDateFormat format1 = new SimpleDateFormat("d日   HH:mm");
			Tools.toast(m_Context, "无法保存过期提醒！");
		}else{
			// 1. 将备忘存入到数据库 action true:新建 , false:修改
			DBHelper dbHelper = new DBHelper(m_Context);
				try {  
					// A new memo is inserted with separate "yyyy-MM-dd" and "HH:mm:ss" strings,
					// and its id is then read from Tools.getMaxId. An edit updates the row memoID
					// with the current text and the state flag.
					if (action) {
						SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat format3 = new SimpleDateFormat("HH:mm:ss");   
						dbHelper.insert(Tools.mMessage, format2.format(Tools.mDate), format3.format(Tools.mDate), 1, 1);  
						memoID = Tools.getMaxId(m_Context);
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat format3 = new SimpleDateFormat("HH:mm:ss");   
						dbHelper.update(
								memoID,
								m_MemoTitle.getText().toString(),
								format2.format(Tools.mDate),
								format3.format(Tools.mDate), (state == true) ? 1 : 0, 1);
				}} catch (IllegalArgumentException e) {
			}
				dbHelper.close();
			// 2. 若备忘有效，则将备忘添加到系统的闹钟服务中
			if (state) {
			HashMap<String,Object> hashMap = new HashMap<String,Object>();
			hashMap.put("ItemID", memoID);
			hashMap.put("ItemTitle", m_MemoTitle.getText().toString());
			hashMap.put("ItemDate", Tools.mDate);
			Tools.addAlarm(m_Context, hashMap);
			}
			// The listener is notified before the success toast, and both happen only on the save
			// path.
			m_Listener.onFinish(); 
			Tools.toast(m_Context, "您设置的提醒已经保存！");
		} 
		
	}

	public void initAdd() {
	}
	
	/**
	 * Only notifies the host. The field values are not saved.
	 */
	private void close(){ 
		m_Listener.onFinish(); 
	}
	
	
	/**
	 * Deletes row memoID and cancels its alarm, using the original message and date rather than
	 * the edited fields. If the date fails to parse, the map has no ItemDate entry. The host is
	 * notified after both steps.
	 */
	private void delete() {
		Log.v(TAG, "action:"+action);
		HashMap<String, Object> tempMemo = new HashMap<String, Object>();
		tempMemo.put("ItemID", memoID);
		tempMemo.put("ItemTitle", mMsg);
		try {
			tempMemo.put("ItemDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date.substring(0,16)));
		} catch (ParseException e) {  
		}
		DBHelper dbHelper = new DBHelper(m_Context);
		dbHelper.delete(memoID);
		dbHelper.closeDB();
		Tools.cancelAlarm(m_Context, tempMemo);
		m_Listener.onFinish();
	}

	/**
	 * Requests focus on the right-hand neighbour (index 2) of the current name and leaves
	 * m_ViewName unchanged.
	 */
	public void resume() {
		Log.d(TAG, "------------------>resume " + m_ViewName);
		if(m_ViewName != ""){
			List<View> list = new ArrayList<View>();
			list = m_HashMap.get(m_ViewName);
			Log.d(TAG, "focus.size() = " + list.size());
			if (list != null && list.size() == 4) {
				list.get(2).requestFocus();
			}
		}
	}

	/**
	 * Implemented by the host, which is called once the form has saved, cancelled or deleted.
	 */
	public interface IFinishListener {
		void onFinish();
	}

}
