/*
 * Overlay shown while the first-use UUID request runs. It inflates init_prompt_window into itself,
 * sets a fixed message saying first-use initialisation is in progress and makes the progress bar
 * visible.
 */
package com.iflytek.xiri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

final class InitProgressView
  extends RelativeLayout
{
  final UuidPromptManager manager;
  private ProgressBar progressBar;
  private TextView infoText;
  
  public InitProgressView(UuidPromptManager promptManager, Context context)
  {
    super(context);
    this.manager = promptManager;
    View v = LayoutInflater.from(context).inflate(R.layout.init_prompt_window, this, true);
    this.infoText = ((TextView)v.findViewById(R.id.init_prompt_info));
    this.progressBar = ((ProgressBar)v.findViewById(R.id.init_prompt_processbar));
    this.infoText.setText("正在对首次使用初始化...");
    this.progressBar.setVisibility(View.VISIBLE);
  }
}
