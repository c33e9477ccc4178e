/*
 * Shows one assistant message card with white text. Text given to showText is converted from
 * full-width to half-width characters and then re-wrapped by measuring it with the text view's
 * paint against a width scaled by the resource coefficient. caculateChangeLine is a second
 * wrapping path that wraps each existing line separately and keeps a running height in mHeight.
 * The error image is hidden from construction on, and showErrorText writes to a separate error
 * text view.
 */
package com.iflytek.xiri.custom.xiriview.normal;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.xiri.utility.XiriUtil;

import java.util.List;

import tv.yuyin.R;

public class AppItem extends FrameLayout{

	/**
	 * Scale factor read from a dimension resource; each dp size here is converted to pixels and
	 * then multiplied by it.
	 */
	private float coef;
	
	private TextView mTextView;
	private Context mContext;
	private ImageView mImageError;
	/**
	 * Running pixel total: caculateOneLine adds one line height for each line it emits, and
	 * nothing here resets it, so it grows across calls.
	 */
	private int mHeight = 0;
	
	private ListView mListResult;
	private TextView mErrorTextView;
	
	public AppItem(Context context) {
		this(context, null);
	}

	public AppItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
		LayoutInflater.from(getContext()).inflate(R.layout.no5_lay_app_text, this);
		mTextView = (TextView) findViewById(R.id.txt_layout_dialogtv_say_text);
		mTextView.setTextColor(0xFFFFFFFF);
		
		mErrorTextView = (TextView) findViewById(R.id.errortxt);
		mErrorTextView.setTextColor(0xFFFFFFFF);
		mImageError = (ImageView) findViewById(R.id.img_error);
		
		mImageError.setVisibility(View.GONE);
        mImageError.setBackgroundResource(R.drawable.no3_error);
		findViewById(R.id.lay_tv).setBackgroundResource(R.drawable.no5_app_text);
	}


	public void showSelect(String text, List<String> lstResult) {
		if (mTextView != null) {
			mTextView.setText(text);
		}
		
		if (mListResult != null) {
			mListResult.setAdapter(new ArrayAdapter(getContext(),
					android.R.layout.simple_expandable_list_item_1, lstResult));
		}
	}
	
	public void showText(String text, boolean isLoading) {
		if (mTextView != null) {
			mTextView.setText(convertString(text));
		}
		
	}

	public String getText() {
		return mTextView.getText().toString();
	}
	
	/**
	 * Turns the ideographic space U+3000 into an ASCII space and shifts each full-width form
	 * strictly between U+FF00 and U+FF5F down by 65248 to its ASCII counterpart, so U+FF21 becomes
	 * 'A'; the result is then re-wrapped.
	 */
	private String convertString(String text)
	{
		char[] c = text.toCharArray();  //将字符串转为字符数组  
	
		for(int i=0; i<c.length; i++)  
		{  
			if(c[i]=='\u3000')  
				c[i] = ' ';  
			      
			else if(c[i] >'\uff00'&&c[i]<'\uff5f')  
				c[i] = (char) (c[i] - 65248);  
	   
		}
		       
		String str = new String(c);  
		String returnStr = "";
		String s = "";
		TextPaint mPaint = mTextView.getPaint();
		int width = (int) (XiriUtil.dp2px(mContext, 285) * coef);
		// Existing line breaks are dropped, so wrapping depends only on measured width.
		str = str.replace("\n", "");
		for(int i=0;i<str.length();i++)
		{
			s = s+str.substring(i,i+1);
			// When the pending line reaches the limit, the break goes before the current
			// character, which then starts the next line; with a 300 px limit, if the 12th
			// character brings the line to 301 px, eleven characters stay and the 12th opens line
			// two.
			if((int)mPaint.measureText(s)>=width)
			{
				returnStr = returnStr + "\n";
				s = str.substring(i,i+1);
			}
			returnStr=returnStr+str.substring(i,i+1);
		}
		return returnStr;
	}
	
	// 按行宽拆出第一行，剩余部分递归处理
	private String caculateOneLine(String str)
	{
		TextPaint mPaint = mTextView.getPaint();
		String returnStr;
		int returnInt;
		int tempWidth;
		int width = (int) (XiriUtil.dp2px(mContext, 300) * coef);
		int height = (int) (XiriUtil.dp2px(mContext, 25) * coef);
		int strWidth = (int) mPaint.measureText(str);
		int len = str.length();
		
		// Counts whole widths the text overflows: 650 px against a 300 px limit gives 2, so the
		// first guess is len / 3 characters per line.
		int lineNum = strWidth / width;
		int oneLine;
		String lineStr;
		if(lineNum == 0)
		{
			returnStr = str;
			mHeight = mHeight + height;
		}
		else
		{
			oneLine = len / ( lineNum + 1) ;
			lineStr = str.substring(0, oneLine);
			tempWidth = (int) mPaint.measureText(lineStr);
			// From that guess the prefix grows one character at a time until it reaches the limit,
			// or shrinks until it no longer exceeds it; the first line is then cut off and the
			// rest is handled recursively.
			if( tempWidth < width )
			{
				while(tempWidth < width )
				{
					oneLine ++;
					lineStr = str.substring(0, oneLine);
					tempWidth = (int) mPaint.measureText(lineStr);
				}
				returnInt = oneLine - 1;
				lineStr = lineStr.substring(0,lineStr.length()-2);
			}
			else
			{
				while(tempWidth > width )
				{
					oneLine --;
					lineStr = str.substring(0, oneLine);
					tempWidth = (int) mPaint.measureText(lineStr);
				}
				returnInt = oneLine;
				lineStr = lineStr.substring(0,lineStr.length()-1);
			}
			mHeight = mHeight + height;
			returnStr = lineStr+"\n"+caculateOneLine(str.substring(returnInt - 1));
			
		}
		return returnStr;
	}
	
	/**
	 * Each newline-separated segment is wrapped on its own and rejoined with single newlines;
	 * String.split drops trailing empty segments, so trailing newlines are lost.
	 */
	public String caculateChangeLine(String text)
	{
		StringBuilder newText = new StringBuilder();
		String[] tempStr = text.toString().split("\n");
		int len = tempStr.length;
		for(int i= 0;i < len; i++)
		{
			newText.append(caculateOneLine(tempStr[i]));
			if( i!= len -1)
			newText.append("\n");
			
		}
		
		return newText.toString();
	}
	public void showErrorText(String text) {
		if (mTextView != null) {
			mImageError.setVisibility(View.GONE);
			mErrorTextView.setText(text);
		}
	}
	
}
