package com.iflytek.xiri.custom.xiriview.normal;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.xiri.utility.XiriUtil;

import tv.yuyin.R;

/**
 * Bubble that shows the user's spoken text. The visible flag makes adding to and removing from a
 * DialogContainer happen once per show/hide cycle.
 */
public class UserItem extends FrameLayout {
	// TextView
	private TextView questionText;

	private Context mContext;

	// state
	private boolean visible = false;

	private float coef;

	public UserItem(Context paramContext) {
		super(paramContext, null);
		Log.d("UserItem", "UserItem()");
		this.mContext = paramContext;
		// Scale factor from resources. It multiplies the line-wrap width in convertString.
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
		Log.d("coef", "coef: " + coef);

		// 1. Init UI
		XmlResourceParser res = paramContext.getResources().getLayout(R.layout.no5_lay_user);
		LayoutInflater.from(getContext()).inflate(res, this);

		// 2. Textview
		questionText = ((TextView) findViewById(R.id.txt_human));
		questionText.setTextColor(0xFF000000);
		View localView = findViewById(R.id.lay_human);
		localView.setBackgroundDrawable(paramContext.getResources()
				.getDrawable(R.drawable.no5_usr_text));
		questionText.setText("请说话");

	}// UserItem

	/**
	 * showText
	 * 
	 * @param result
	 *            text will show
	 */
	public void showText(String result) {

		// The text is re-wrapped on every call, so a long result gets line breaks that fit the
		// bubble.
		questionText.setVisibility(View.VISIBLE);
		questionText.setText(convertString(result));
	}// showText
	/**
	 * convert full-width characters to half-width ones and break the string
	 * into lines that fit the bubble width
	 * 
	 * @param s
	 *            the string will be converted
	 * @return the string with line breaks inserted
	 */
	private String convertString(String s) {
		char c[] = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is U+3000, the ideographic space, which becomes an ASCII space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Code points 65281..65374 (U+FF01..U+FF5E) shift down by 65248 into 33..126. For
			// example 65313 (full-width A) becomes 65.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) ((c[i] - 65248));
		}

		s = new String(c);
		String s1 = "";
		String s2 = "";
		TextPaint mPaint = questionText.getPaint();
		int width = (int) (XiriUtil.dp2px(mContext, 285) * coef);
		// Existing newlines are dropped so that only the measured breaks below remain.
		s = s.replace("\n", "");
		for (int i = 0; i < s.length(); i++) {
			s2 = s2 + s.substring(i, i + 1);
			// Once the pending line reaches the width, a break goes before the current char and a
			// new line starts with it. An empty input returns "".
			if (mPaint.measureText(s2) >= width) {
				s1 = s1 + "\n";
				s2 = s.substring(i, i + 1);
			}
			s1 = s1 + s.substring(i, i + 1);
		}
		return s1;
	}// convertString

	/**
	 * addText
	 * 
	 * @param result
	 *            text will add to the text view
	 */
	public void addText(String result) {

		// Appended text is not re-wrapped through convertString.
		questionText.setText(questionText.getText() + result);
	}// addText
	/**
	 * getText
	 * 
	 * @return text of the text view
	 */
	public String getText() {

		return questionText.getText().toString();
	}// getText
	/**
	 * showStart
	 * 
	 * @param paramDialogContainer
	 *            UI container
	 */
	public void showStart(DialogContainer paramDialogContainer) {
		Log.d("UserItem", "showStart visible: " + visible);

		// The text is reset even when the item is already shown. The container add happens only on
		// the first call.
		showText("请稍候");
		if (!visible) {
			visible = true;
			paramDialogContainer.addMyView(this, true, 1, false, null);

		}
	}// showStart
	/**
	 * showRecognizing
	 * 
	 */
	public void showRecognizing() {
		Log.d("UserItem", "showRecognizing visible: " + visible);
		// Status updates are ignored while the item is hidden.
		if (visible) {
			showText("识别中...");
		}
	}// showRecognizing

	public void showRetry(int number) {
		Log.d("UserItem", "showRetry visible: " + visible);
		if (visible) {
			showText("正在重试(" + number + ")...");

		}
	}// showRetry

	/**
	 * hide this user item from UI
	 * 
	 * @param paramDialogContainer
	 *            UI container
	 */
	public void hide(DialogContainer paramDialogContainer) {
		Log.d("UserItem", "unShow visible: " + visible + "View:" + this);
		// The visible guard stops a second removal from the container.
		if (visible) {
			paramDialogContainer.removeMyView(this, 3, false);
			visible = false;
		}

	}// hide

}
