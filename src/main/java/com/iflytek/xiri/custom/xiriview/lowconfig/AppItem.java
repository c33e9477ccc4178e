/*
 * Hosts the spoken-text panel: it inflates its layout, keeps the main text, error text, error
 * image and result list views, and updates them through the show methods. caculateChangeLine
 * splits text on newlines and passes each piece to caculateOneLine, which recursively breaks it
 * into lines no wider than 300dp. Every line produced adds 25dp to mHeight, a running total that
 * persists across calls.
 */
package com.iflytek.xiri.custom.xiriview.lowconfig;

import android.content.Context;
import android.graphics.Color;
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

public class AppItem extends FrameLayout {
    private TextView mTextView;
    private TextView mErrorTextView;
    private ImageView mImageError;
    private ListView mListResult;
    private Context mContext;
    private int mHeight = 0;

    public AppItem(Context context) {
        this(context, null);
    }

    public AppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored so that caculateOneLine can convert its dp widths to pixels.
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.no5_lay_app_text, this);
        mTextView = (TextView) findViewById(R.id.txt_layout_dialogtv_say_text);
        mTextView.setTextColor(Color.WHITE);

        mErrorTextView = (TextView) findViewById(R.id.errortxt);
        mErrorTextView.setTextColor(Color.WHITE);

        mImageError = (ImageView) findViewById(R.id.img_error);
        // The error image starts hidden, and showErrorText keeps it hidden.
        mImageError.setVisibility(View.GONE);
        mImageError.setBackgroundResource(R.drawable.no3_error);
        findViewById(R.id.lay_tv).setBackgroundResource(R.drawable.no5_app_text);
    }

    public void showSelect(String text, List<String> lstResult) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
        // When mListResult is null, only the caption is updated and lstResult is ignored.
        if (mListResult != null) {
            mListResult.setAdapter(new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_expandable_list_item_1, lstResult));
        }
    }

    public void showText(String text, boolean isLoading) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    /**
     * Returns whatever text showSelect or showText last set.
     */
    public String getText() {
        return mTextView.getText().toString();
    }

    // Splits one line so that each piece fits into the 300dp text width
    private String caculateOneLine(String str) {
        // Measurements use the text view's own paint, so the breaks match how the text will
        // actually render.
        TextPaint mPaint = mTextView.getPaint();
        int width = XiriUtil.dp2px(mContext, 300);
        int height = XiriUtil.dp2px(mContext, 25);
        int strWidth = (int) mPaint.measureText(str);
        int len = str.length();
        // This is the number of extra lines needed; 0 means the whole string fits, so no break and
        // no recursion.
        int lineNum = strWidth / width;
        int tempWidth;
        String lineStr;
        int returnInt;
        String returnStr;
        if (lineNum == 0) {
            returnStr = str;
            mHeight += height;
        } else {
            // The first guess assumes an even character width. Example at 1px per dp: 20 chars of
            // 20px give 400px, lineNum 1, and a guess of 10 chars (200px).
            int oneLine = len / (lineNum + 1);
            lineStr = str.substring(0, oneLine);
            tempWidth = (int) mPaint.measureText(lineStr);
            if (tempWidth < width) {
                // Grows the prefix until it reaches the width. In the example this stops at 15
                // chars (300px), so returnInt is 14, 13 chars are kept, and the recursion starts
                // at index 13.
                while (tempWidth < width) {
                    oneLine = oneLine + 1;
                    lineStr = str.substring(0, oneLine);
                    tempWidth = (int) mPaint.measureText(lineStr);
                }
                returnInt = oneLine - 1;
                returnStr = lineStr.substring(0, lineStr.length() - 2);
            } else {
                // Shrinks the prefix until it is no wider than the width, then drops one more
                // character from the kept line.
                while (tempWidth > width) {
                    oneLine = oneLine - 1;
                    lineStr = str.substring(0, oneLine);
                    tempWidth = (int) mPaint.measureText(lineStr);
                }
                returnInt = oneLine;
                returnStr = lineStr.substring(0, lineStr.length() - 1);
            }
            mHeight += height;
            // The remainder, starting at index returnInt-1, is wrapped recursively, so a long
            // string becomes several lines and each one adds to mHeight.
            returnStr = new StringBuffer().append(returnStr).append("\n")
                    .append(caculateOneLine(str.substring(returnInt - 1))).toString();
        }
        return returnStr;
    }

    public String caculateChangeLine(String text) {
        StringBuilder newText = new StringBuilder();
        // An empty input gives one empty piece, which returns unchanged and still adds one line
        // height.
        String[] tempStr = text.toString().split("\n");
        int len = tempStr.length;
        for (int i = 0; i < len; i++) {
            newText.append(caculateOneLine(tempStr[i]));
            // The newline separators that split() removed are put back between the pieces, but not
            // after the last one.
            if (i != len - 1) {
                newText.append("\n");
            }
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
