/*
 * Inflates the editable_textview layout into a row that shows one text label and a cross button.
 * setMyText and getMyText set and read the label. Pressing the cross blanks the row and hides it,
 * but the row stays in its parent.
 */
package com.iflytek.xiri.custom.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.yuyin.R;

public class EditableTextView extends LinearLayout {

	private TextView textView;
	private Button imgBtn;

	
	
	
	public EditableTextView(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.editable_textview, this);
		
		imgBtn = (Button)findViewById(R.id.textview_cross);
		imgBtn.setFocusable(true);
		imgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label is blanked before the child views are removed. That makes getMyText
				// return an empty string afterwards, which callers use to skip cleared rows.
				textView.setText("");
				EditableTextView.this.removeAllViews();
				EditableTextView.this.setVisibility(GONE);
			}
		});
		
		// This lookup can come after the listener is set, because the listener reads textView only
		// when it is clicked.
		textView = (TextView)findViewById(R.id.textview_name);
		textView.setFocusable(false);
	}
	
	public void setMyText(String textString){
		textView.setText(textString);
	}
	
	public String getMyText(){
		return textView.getText().toString();
	}

}
