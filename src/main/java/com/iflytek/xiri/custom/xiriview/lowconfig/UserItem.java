/*
 * A user-speech bubble showing black text on a background from resources, which starts with a
 * placeholder prompt. The visible flag records whether the bubble is currently in a
 * DialogContainer. showStart adds it only once and hide removes it only once, so repeated calls
 * neither duplicate nor over-remove it. The recognizing and retry texts are applied only while the
 * bubble is added.
 */
package com.iflytek.xiri.custom.xiriview.lowconfig;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.xiri.custom.xiriview.normal.DialogContainer;

import tv.yuyin.R;

public class UserItem extends FrameLayout {

    private TextView questionText;
    /**
     * Guards adding and removing so each container operation happens at most once per show/hide
     * cycle.
     */
    private boolean visible = false;

    public UserItem(Context context) {
        super(context, null);
        Log.d("UserItem", "UserItem()");
        LayoutInflater.from(getContext()).inflate(
                context.getResources().getLayout(R.layout.no5_lay_user), this);

        questionText = (TextView) findViewById(R.id.txt_human);

        questionText.setTextColor(0xFF000000);

        View layHuman = findViewById(R.id.lay_human);
        layHuman.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.no5_usr_text));
        
        questionText.setText("请说话");
    }

    public void showText(String str) {
        questionText.setVisibility(View.VISIBLE);
        questionText.setText(str);
    }

    public void addText(String str) {
        questionText.setText(questionText.getText() + str);
    }

    public String getText() {
        return questionText.getText().toString();
    }

    public void showStart(DialogContainer container) {
        Log.d("UserItem", "showStart visible: " + visible);
        // The waiting text is set before the visibility check, so calling showStart again still
        // resets the text.
        showText("请稍候");
        if (!visible) {
            visible = true;
            container.addMyView(this, true, 1, false, null);
        }
    }

    public void showRecognizing() {
        Log.d("UserItem", "showRecognizing visible: " + visible);
        if (visible) {
            showText("识别中...");
        }
    }

    public void showRetry(int number) {
        Log.d("UserItem", "showRetry visible: " + visible);
        if (visible) {
            // For example, number 2 produces "正在重试(2)...".
            showText("正在重试(" + number + ")...");
        }
    }

    public void hide(DialogContainer container) {
        Log.d("UserItem", "unShow visible: " + visible + "View:" + this);
        if (visible) {
            container.removeMyView(this, 3, false);
            visible = false;
        }
    }

}
