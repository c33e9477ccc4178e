/*
 * Retry dialog that PromptCheckTask shows when no UUID has arrived; it inflates init_prompt_dialog
 * into itself and attaches OK and cancel listeners that act on the shared UuidPromptManager state.
 */
package com.iflytek.xiri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import tv.yuyin.R;

final class InitDialogView
  extends RelativeLayout
{
  final UuidPromptManager manager;
  private Button okButton;
  private Button cancelButton;
  
  public InitDialogView(UuidPromptManager promptManager, Context context)
  {
    super(context);
    this.manager = promptManager;
    // With attachToRoot true, inflate returns this layout itself, so the lookups below search the
    // inflated children.
    View v = LayoutInflater.from(context).inflate(R.layout.init_prompt_dialog, this, true);
    this.okButton = ((Button)v.findViewById(R.id.init_dialog_ok));
    this.cancelButton = ((Button)v.findViewById(R.id.init_dialog_cancel));
    this.okButton.setOnClickListener(new InitDialogOkListener(this, promptManager));
    this.cancelButton.setOnClickListener(new InitDialogCancelListener(this, promptManager));
  }
}
