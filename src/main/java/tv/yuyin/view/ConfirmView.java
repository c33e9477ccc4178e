/*
 * Builds the confirmation window's content from a layout and wires its two buttons to listeners,
 * writing the view and the prompt TextView back into the owning dialog.
 */
package tv.yuyin.view;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

final class ConfirmView extends RelativeLayout {
	public ConfirmView(ConfirmDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
		// With attachToRoot true, inflate returns the root, so dialog.view is set to this
		// ConfirmView itself.
		dialog.view = (ConfirmView)dialog.inflater.inflate(R.layout.layout_confirm, this, true);// 填充布局
		dialog.tipsText = (TextView)this.findViewById(R.id.tips_content);// 显示文字
		Button okButton = (Button)dialog.view.findViewById(R.id.ok);// 确认
		Button cancelButton = (Button)dialog.view.findViewById(R.id.dialog_cancel);// 取消
		okButton.setOnClickListener(new ConfirmOkListener(this, dialog));// 确认
		cancelButton.setOnClickListener(new ConfirmCancelListener(this, dialog));// 取消
	}

	final ConfirmDialog dialog;
}
