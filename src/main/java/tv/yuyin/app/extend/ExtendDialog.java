package tv.yuyin.app.extend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Lets the user pick which app plays a video. One dialog is shown at a time.
 */
public final class ExtendDialog {
	/** Told which app was picked. */
	public interface SelectListener {
		void onSelected(ExtendAppInfo app);
	}

	private static ExtendDialog instance;
	private AlertDialog dialog;
	private Context context;

	/** The dialog opens on the context given last. */
	public static ExtendDialog getInstance(Context context) {
		if (instance == null) {
			instance = new ExtendDialog();
		}
		instance.context = context;
		return instance;
	}

	public void show(final List<ExtendAppInfo> apps, final SelectListener listener, String title) {
		dismiss();
		String[] names = new String[apps.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = apps.get(i).appName;
		}
		dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onSelected(apps.get(which));
					}
				}).create();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
