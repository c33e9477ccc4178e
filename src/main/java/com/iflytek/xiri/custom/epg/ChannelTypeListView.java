/*
 * Shows a five-slot vertical selector of channel type names whose middle slot holds the current
 * choice, with a channel number beside it. setList stores the list and its length, refreshView
 * clears the slots and writes a window of names into them, and getSelectType reads the middle
 * slot. Only the two-argument constructor inflates the layout and finds the slots.
 */
package com.iflytek.xiri.custom.epg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.utility.XiriUtil;

import java.util.List;

import tv.yuyin.R;

/**
 * 频道类型选择view
 */
public class ChannelTypeListView extends LinearLayout {
    private TextView[] mTextViewArray;
    private RelativeLayout mMiddleView;
    private Context mContext;
    public List<String> mList;
    public int mListLength=0;
    public int mViewLength=5;
    private TextView mMiddleNumber;
    

    public ChannelTypeListView(Context context) {
        super(context);
    }

    public ChannelTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.channeltype_list, this,
                true);
        mContext = context;
        mMiddleView = (RelativeLayout) findViewById(R.id.list_select_middle_view3);
        // One 80-pixel-high LayoutParams instance is shared by the four outer slots and the middle
        // container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 80);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        // Slots are ordered top to bottom; slot 2 is the name view inside the middle container.
        mTextViewArray = new TextView[5];

        mTextViewArray[0] = (TextView) findViewById(R.id.list_select_view1);
        mTextViewArray[1] = (TextView) findViewById(R.id.list_select_view2);
        mTextViewArray[2] = (TextView) findViewById(R.id.list_select_middle_name);
        mTextViewArray[3] = (TextView) findViewById(R.id.list_select_view4);
        mTextViewArray[4] = (TextView) findViewById(R.id.list_select_view5);
        mMiddleNumber = (TextView) findViewById(R.id.list_select_middle_number);

        mTextViewArray[0].setLayoutParams(params);
        mTextViewArray[1].setLayoutParams(params);
        mMiddleView.setLayoutParams(params);
        mTextViewArray[3].setLayoutParams(params);
        mTextViewArray[4].setLayoutParams(params);
    }

    @SuppressLint("NewApi")
    public ChannelTypeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 刷新滑动菜单
     * 
     * @param index
     *            列表滑动的数量
     * @param list
     *            列表数据
     */
    public void refreshView(int index, List<String> list) {
        // A non-positive index starts at slot 0 with list entry -index and fills mViewLength
        // slots, or only as many as the list has left. With mListLength 8 and index -6, 8 - 5 - 6
        // is negative, so j is 2 and slots 0-1 get entries 6 and 7. A positive index puts entry 0
        // at that slot and fills downward; index 2 writes entries 0, 1 and 2 to slots 2, 3 and 4.
        // mListLength comes from setList, so it must describe the same list.
        int i = 0;
        int j = 0;
        if (index <= 0) {
            j = (mListLength - mViewLength + index > 0) ? mViewLength
                    : mListLength + index;
            i = 0;
            index = Math.abs(index);
        } else {
            i = index;
            j = mViewLength;
            index = 0;
        }

        this.clear();
        
        for (; i < j && index < list.size(); i++,index++) {
            mTextViewArray[i].setText(list.get(index));
            mTextViewArray[i].setTypeface(XiriUtil.getTypeface(mContext));
            mMiddleNumber.setTypeface(XiriUtil.getTypeface(mContext));
        }
    }

    /**
     * Blanks the names only; the middle number keeps its text.
     */
    private void clear() {
        for (int i = 0; i < mViewLength; i++) {
            mTextViewArray[i].setText("");
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    public void showMiddleSelectView(boolean isShow) {
    }

    public String getSelectType() {
        // mViewLength / 2 is 2, the middle slot.
        return mTextViewArray[mViewLength/2].getText().toString();
    }

    public void setList(List<String> list) {
        this.mList = list;
        mListLength = mList.size();
    }
    
    public void setChannelNumber(int number){
        mMiddleNumber.setVisibility(VISIBLE);
        mMiddleNumber.setText(String.valueOf(number));
    }
    

}
