/*
 * Lets a user type mail addresses on an on-screen keyboard, collect them as removable recipient
 * rows, and mail the text passed in the MESSAGE intent extra with three log files attached. init
 * binds the keys and fields from the layout, and initControl then attaches listeners, so the order
 * in onCreate matters. Letter, digit, symbol and domain keys append to editText, and the add key
 * turns its text into an EditableTextView row in users_layout. Those rows are the shared state
 * that send, duplicate checking, onPause and onResume all read. onPause stores the non-empty row
 * texts as one comma-joined preference, and onResume rebuilds the rows from it.
 */
package com.iflytek.xiri.custom.tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.yuyin.R;

/**
 * Implements ParamsManagr only to reach its file-path constants without qualification.
 */
public class SoftinputActivity extends Activity implements ParamsManagr{
	
	/**
	 * Preference key under which onPause stores the comma-joined recipients and onResume reads
	 * them back.
	 */
	public static final String SAVED_USERS = "SAVED_USERS";
	
	/**
	 * Last value read from preferences in onResume; an empty string means nothing was saved.
	 */
	private String saved_userString = "";
	/**
	 * Filled by the add key and by onResume, and cleared on resume when saved rows exist. Sending
	 * and saving read the row views instead of this list.
	 */
	private List<String> usersList;
	/**
	 * Holds only the most recently created row; each add or restore replaces it.
	 */
	private EditableTextView myEditableTextView;
	
	
	/**
	 * 要发送的邮件内容数据。
	 */
	private String msgBodyString;
	
	
	private Button addUserBtn;
	/**
	 * Container whose EditableTextView children are the recipient list. Send, hasUserRow and
	 * onPause cast every child, so no other kind of view may be added to it.
	 */
	private LinearLayout users_layout;
	
	private Button 
	buttonA,buttonB,buttonC,buttonD,buttonE,buttonF,buttonG,buttonH,buttonI,buttonJ,buttonK,buttonL,buttonM,buttonN
	,buttonO,buttonP,buttonQ,buttonR,buttonS,buttonT,buttonU,buttonV,buttonW,buttonX,buttonY,buttonZ;
	private Button button0,button1,button2,button3,button4,button5,button6,button7,button8,button9;
	private Button buttonAt,buttonLine,buttonPoint,buttonDel;
	private Button buttonCancel,buttonSend;
	private Button buttonIflytek,buttonQQ,buttonGmail,button163,button126;
	/**
	 * The single input field that all keys write into. The add key and a successful send clear it.
	 */
	private EditText editText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softinput);
		msgBodyString = this.getIntent().getStringExtra("MESSAGE");
		usersList = new ArrayList<String>();
		// init must run first, because initControl attaches listeners to the fields init assigns
		// and would fail on unset ones.
		init();
		initControl();
	}
	
	private void init() {
		// users layout
		addUserBtn = (Button)findViewById(R.id.add_user);
		users_layout = (LinearLayout)findViewById(R.id.send_users_layout);
		
		// inputSource
		buttonA = (Button)findViewById(R.id.let_a);
		buttonB = (Button)findViewById(R.id.let_b);
		buttonC = (Button)findViewById(R.id.let_c);
		buttonD = (Button)findViewById(R.id.let_d);
		buttonE = (Button)findViewById(R.id.let_e);
		buttonF = (Button)findViewById(R.id.let_f);
		buttonG = (Button)findViewById(R.id.let_g);
		buttonH = (Button)findViewById(R.id.let_h);
		buttonI = (Button)findViewById(R.id.let_i);
		buttonJ = (Button)findViewById(R.id.let_j);
		buttonK = (Button)findViewById(R.id.let_k);
		buttonL = (Button)findViewById(R.id.let_l);
		buttonM = (Button)findViewById(R.id.let_m);
		buttonN = (Button)findViewById(R.id.let_n);
		buttonO = (Button)findViewById(R.id.let_o);
		buttonP = (Button)findViewById(R.id.let_p);
		buttonQ = (Button)findViewById(R.id.let_q);
		buttonR = (Button)findViewById(R.id.let_r);
		buttonS = (Button)findViewById(R.id.let_s);
		buttonT = (Button)findViewById(R.id.let_t);
		buttonU = (Button)findViewById(R.id.let_u);
		buttonV = (Button)findViewById(R.id.let_v);
		buttonW = (Button)findViewById(R.id.let_w);
		buttonX = (Button)findViewById(R.id.let_x);
		buttonY = (Button)findViewById(R.id.let_y);
		buttonZ = (Button)findViewById(R.id.let_z);
		
		button0 = (Button)findViewById(R.id.num0);
		button1 = (Button)findViewById(R.id.num1);
		button2 = (Button)findViewById(R.id.num2);
		button3 = (Button)findViewById(R.id.num3);
		button4 = (Button)findViewById(R.id.num4);
		button5 = (Button)findViewById(R.id.num5);
		button6 = (Button)findViewById(R.id.num6);
		button7 = (Button)findViewById(R.id.num7);
		button8 = (Button)findViewById(R.id.num8);
		button9 = (Button)findViewById(R.id.num9);
		
		buttonAt = (Button)findViewById(R.id.char_at);
		buttonLine = (Button)findViewById(R.id.char_);
		buttonPoint = (Button)findViewById(R.id.char_point);
		buttonDel = (Button)findViewById(R.id.char_del);
		
		
		buttonCancel = (Button)findViewById(R.id.cancel_btn);
		buttonSend = (Button)findViewById(R.id.send_btn);
		
		editText = (EditText)findViewById(R.id.input_email);
		
		buttonIflytek = (Button)findViewById(R.id.mail_iflytek);
		buttonQQ = (Button)findViewById(R.id.mail_qq);
		buttonGmail = (Button)findViewById(R.id.mail_gmail);
		button163 = (Button)findViewById(R.id.mail_163);
		button126 = (Button)findViewById(R.id.mail_126);
		
	}

	/**
	 * Wires every key. Most keys append a fixed letter, digit, symbol or domain suffix to the end
	 * of editText, whatever the cursor position.
	 */
	private void initControl(){
		
		buttonA.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("a");
			}
		});
		buttonB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("b");
			}
		});
		buttonC.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("c");
			}
		});
		buttonD.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("d");
			}
		});
		buttonE.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("e");
			}
		});
		buttonF.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("f");
			}
		});
		buttonG.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("g");
			}
		});
		buttonH.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("h");
			}
		});
		buttonI.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("i");
			}
		});
		buttonJ.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("j");
			}
		});
		buttonK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("k");
			}
		});
		buttonL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("l");
			}
		});
		buttonM.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("m");
			}
		});
		buttonN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("n");
			}
		});
		buttonO.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("o");
			}
		});
		buttonP.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("p");
			}
		});
		buttonQ.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("q");
			}
		});
		buttonR.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("r");
			}
		});
		buttonS.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("s");
			}
		});
		buttonT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("t");
			}
		});
		buttonU.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("u");
			}
		});
		buttonV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("v");
			}
		});
		buttonW.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("w");
			}
		});
		buttonX.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("x");
			}
		});
		buttonY.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("y");
			}
		});
		buttonZ.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("z");
			}
		});
		
		
		
		button0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("0");
			}
		});
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("1");
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("2");
			}
		});
		button3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("3");
			}
		});
		button4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("4");
			}
		});
		button5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("5");
			}
		});
		button6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("6");
			}
		});
		button7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("7");
			}
		});
		button8.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("8");
			}
		});
		button9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("9");
			}
		});
		
		buttonAt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("@");
			}
		});
		buttonDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the last character by rewriting the whole text, so "abc" becomes "ab".
				// An empty field is left untouched.
				String tmp = editText.getText().toString();
				if(tmp.length() > 0){
					editText.setText(tmp.substring(0,tmp.length()-1));
				}
			}
		});
		
		
		buttonLine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("_");
			}
		});
		buttonPoint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append(".");
			}
		});
		
		
		// finish leads to onPause, which still saves the current rows.
		buttonCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		
		buttonSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows cleared by their cross button remain children with empty text, so only
				// non-empty texts are collected. Every child of users_layout must be an
				// EditableTextView for the cast to succeed.
				List<String> usersListTmp = new ArrayList<String>();
				
				for(int i=0;i<users_layout.getChildCount();++i){
					String textString = ((EditableTextView)users_layout.getChildAt(i)).getMyText();
					if(!textString.equals("")){
						usersListTmp.add(textString);
					}
				}
				
				// When no rows exist, an empty list is still passed on.
				sendEmail(usersListTmp);
			}
		});
		
		buttonIflytek.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("@company.example");
			}
		});
		buttonQQ.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("@qq.com");
			}
		});
		buttonGmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("@gmail.com");
			}
		});
		button163.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("@163.com");
			}
		});
		button126.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.append("@126.com");
			}
		});
		
		// Turns the typed address into a new row. A duplicate non-empty address is rejected first
		// and an empty one second. In all three branches the input is cleared.
		addUserBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userEmail = editText.getText().toString();
				// Cleared rows have empty text, so an address whose row was crossed out can be
				// added again.
				if(!userEmail.equals("") && hasUserRow(userEmail)){
					Toast.makeText(SoftinputActivity.this, "已经包含该收件人,请勿重复添加", Toast.LENGTH_SHORT).show();
					editText.setText("");
				}else if(userEmail.equals("")){
					Toast.makeText(SoftinputActivity.this, "收件人不能为空", Toast.LENGTH_SHORT).show();
					editText.setText("");
				}else{
					usersList.add(userEmail);
					editText.setText("");
					myEditableTextView = new EditableTextView(SoftinputActivity.this);
					myEditableTextView.setMyText(userEmail);
					// The row is appended at the end, so row order follows the order of adding.
					users_layout.addView(myEditableTextView);
				}
			}
		});
	}
	
	
	private boolean hasUserRow(String userEmail) {
		for(int i=0;i<users_layout.getChildCount();++i){
			if(((EditableTextView)users_layout.getChildAt(i)).getMyText().equals(userEmail)){
				return true;
			}
		}
		return false;
	}

/**
 * Any exception from building or sending the mail is caught, so on failure a failure toast is shown
 * and the input is kept.
 */
private void sendEmail(List<String> useremails) {
		
		try {

			// Host and port come from JVM system properties, with literal defaults when unset. The
			// same host property is read again for the send call.
			EmailSender email = new EmailSender();
			// #########平台发送邮箱参数##################
			// #########平台发送邮箱参数##################
			// #########平台发送邮箱参数##################
			// tv.yuyin.smtp.host / tv.yuyin.smtp.port point the mail at another server (e.g. a stand-in on 127.0.0.1).
			email.setProperties(System.getProperty("tv.yuyin.smtp.host", "smtp.126.com"), System.getProperty("tv.yuyin.smtp.port", "25"));
			// The body wraps msgBodyString, the MESSAGE extra read in onCreate, with fixed text
			// before and after it.
			email.setMessage("test-sender@mail.example", "MSC（新）测试结果", "MSC测试结果:\r\n"+msgBodyString+" \r\n\r\n 具体Log文件见附件。");
			// #########平台发送邮箱参数##################
			// #########平台发送邮箱参数##################
			// #########平台发送邮箱参数##################  
			            
			email.setReceiver(useremails);                         // 收件人邮箱列表
			// Attaches the three msc files from ParamsManagr, in this order.
			email.addAttachment(SMS_ZX_FILENAME);
			email.addAttachment(TV_ZX_FILENAME);
			email.addAttachment(TV_YY_FILENAME);
			// Logs in with the same sender address that setMessage uses.
			email.sendEmail(System.getProperty("tv.yuyin.smtp.host", "smtp.126.com"), "test-sender@mail.example", "YOUR_PASSWORD");  // 账号和密码

			editText.setText("");

			Toast.makeText(SoftinputActivity.this, "邮件已发送， 请查收", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(SoftinputActivity.this, "邮件发送失败", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected void onPause() {
		Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
		String tmpString = "";
		for(int i=0;i<users_layout.getChildCount();++i){
			String textString = ((EditableTextView)users_layout.getChildAt(i)).getMyText();
			if(!textString.equals("")){
				tmpString += (textString+",");
			}
		}
		
		// With no non-empty rows tmpString is "", so substring(0, -1) throws
		// StringIndexOutOfBoundsException and the catch stores an empty string.
		try{
			tmpString = tmpString.substring(0,tmpString.length()-1);
		}catch (Exception e) {
			tmpString = "";
		}
		
		editor.putString(SAVED_USERS, tmpString);
		// commit writes synchronously, so the value is stored before super.onPause runs.
		editor.commit();
		super.onPause();
	}


	/**
	 * Also runs right after onCreate, so the first display already restores saved rows. An empty
	 * saved value leaves the current rows as they are.
	 */
	@Override
	protected void onResume() {
		// getPreferences uses a file private to this activity, the same one onPause writes.
		saved_userString = getPreferences(Context.MODE_PRIVATE).getString(SAVED_USERS, "");
		if(!saved_userString.equals("")){
			// rebuild from the saved list so a pause/resume does not duplicate entries
			usersList.clear();
			users_layout.removeAllViews();
			String[] tmpStrings = saved_userString.split(",");
			for(int i=0;i<tmpStrings.length;++i){
				usersList.add(tmpStrings[i]);
				myEditableTextView = new EditableTextView(SoftinputActivity.this);
				myEditableTextView.setMyText(tmpStrings[i]);
				users_layout.addView(myEditableTextView);
			}
		}
		
		
		super.onResume();
	}
	
	
}
