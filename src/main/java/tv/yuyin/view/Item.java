/*
 * Builds one dialog bubble sized to its text. caculateOneLine breaks the text into lines no wider
 * than the configured line width. While doing so it widens mWidth to the widest line and adds one
 * line height to mHeight per line. initTView then sizes the bubble to those totals plus shared
 * minimums, while initWView wraps a given view at a fixed size.
 */
package tv.yuyin.view;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.utility.MyLog;


public class Item {
	/**
	 * Accumulated by caculateOneLine and never reset, so a second initTView on one Item adds to
	 * them.
	 */
	private int mHeight = 0;
	private int mWidth = 0;
	private String TAG = "Item";
	/**
	 * 0 or 2 selects app_layout, and 1 selects user_layout.
	 */
	private int mType = -1;
	private View mView = null;
	private Context mContext;
	/**
	 * Shared by all instances and loaded from resources on the first construction.
	 */
	private static int mLineWidth = 0;
	private static int minWidth = 0;
	private static int minHeight = 0;
	private static int mMagicWidth = 0;
	private static int mMagicHeight = 0;
	private static int mSpViewHeight = 0;
	public Item(Context context, int type) {
		mContext = context;
		initViewSize(context);
		mType = type;
		MyLog.logD(TAG, "minWidth is " + minWidth + "   minHeight is " + minHeight);
	}	
	
	public View initTView(String text) {
		LinearLayout layout = new LinearLayout(mContext);
		if (mType == 0 || mType == 2) {
			LayoutInflater.from(mContext).inflate(R.layout.app_layout, layout, true);
		} else if (mType == 1) {
			LayoutInflater.from(mContext).inflate(R.layout.user_layout, layout, true);
		}
		TextView textview = (TextView) layout.findViewById(R.id.textview);
		textview.setText(caculateOneLine(textview, text));
		RelativeLayout lay = (RelativeLayout) layout.findViewById(R.id.lay);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lay.getLayoutParams();
		
		// For example, three lines of height h give 3h + minHeight.
		params.height = mHeight + minHeight;
		params.width = mWidth + minWidth;
		lay.setLayoutParams(params);
		mView = layout;
		return layout;		
	}
	
	public View initWView(int width, int height, View view) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.topMargin = mSpViewHeight;
		view.setLayoutParams(params);
		layout.addView(view);
		mView = layout;
		return layout;
		
	}
	
	public View getView() {
		return mView;
	}
	
	public int getType() {
		return mType;
	}
	
	private String caculateOneLine(TextView textView, String str) {
		String returnStr;
		TextPaint mPaint = textView.getPaint();
		int width =  mLineWidth + mMagicWidth;
		int height = mMagicHeight;
		int strWidth = (int)mPaint.measureText(str);

		int len = str.length();
		// Estimated extra lines; 0 means the whole string fits on one line.
		int lineNum =  strWidth / width;
		MyLog.logD(TAG, "strWidth=" + strWidth + ", width=" + width + "," + "lineNum=" + lineNum);

		if (lineNum == 0) {
			returnStr = str;
			mHeight += height;
			if (strWidth > mWidth) {
				mWidth = strWidth + mMagicWidth;
			}
		} else {
			// The first guess is an even split of characters. For example, width 300, text width
			// 700 and 21 characters give lineNum 2, so oneLine is 7.
			int oneLine = len / (lineNum+1);

			String lineStr = str.substring(0, oneLine);
			int tempWidth = (int)mPaint.measureText(lineStr);
			int returnInt;
			// Grow until the prefix reaches the width, or shrink until it fits. Either way
			// returnInt ends one past the longest fitting prefix, and that prefix becomes the
			// line. The remainder starts at returnInt - 1, so no character is lost or repeated.
			if (tempWidth < width) {
				while (tempWidth < width) {
					oneLine++;
					lineStr = str.substring(0, oneLine);
					tempWidth = (int)mPaint.measureText(lineStr);
				}
				returnInt = oneLine;
			} else {
				while (tempWidth > width) {
					oneLine--;
					lineStr = str.substring(0, oneLine);
					tempWidth = (int)mPaint.measureText(lineStr);
				}
				returnInt = oneLine + 1;
				lineStr = str.substring(0, returnInt);
			}
			returnStr = lineStr.substring(0, lineStr.length()-1);
			int oneLineWidth = (int)mPaint.measureText(returnStr) + mMagicWidth;
			if (oneLineWidth > mWidth) {
				mWidth = oneLineWidth;
			}
			mHeight += height;
			returnStr += "\n";
			// Recursion ends when the remainder fits on one line.
			returnStr += caculateOneLine(textView, str.substring(returnInt - 1));
		}
		return returnStr;
	}
	
    private static void initViewSize(Context ctx) {
        // A zero minWidth marks the static sizes as not yet loaded.
        if(minWidth == 0) {
            minWidth = (int)ctx.getResources().getDimension(R.dimen.dialog_min_width);
            minHeight = (int)ctx.getResources().getDimension(R.dimen.dialog_min_heigh);
            mLineWidth = (int)ctx.getResources().getDimension(R.dimen.dialog_line_width);
            mMagicWidth = (int)ctx.getResources().getDimension(R.dimen.dialog_viewmagic_w);
            mMagicHeight = (int)ctx.getResources().getDimension(R.dimen.dialog_viewmagic_h);
            mSpViewHeight = (int)ctx.getResources().getDimension(R.dimen.dialog_spview_margint);
        }
    }
}
