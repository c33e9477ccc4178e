/*
 * Shows a stock chart image once its HTTP request completes: the bitmap goes into the widget
 * layout, titled with the stock name and chart type and attached to XiriCore at StockProcessor's
 * dialog size; an error shows a text result instead.
 */
package tv.yuyin.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.R;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

final class StockImageCallback implements HttpCallback {
	final Context context;
	final String name;
	final String chartType;

	StockImageCallback(Context context, String stockname, String chartStr) {
		this.context = context;
		name = stockname;
		chartType = chartStr;
	}

	/**
	 * Text responses are ignored; only bitmap results matter here.
	 */
	@Override
	public final void onTextLoaded(String s) {

	}

	@Override
	public final void onError() {
		XiriCore.getInstance(context).showResult("" + name + "" + chartType, 4);
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {

		Logger.info("Stock", "");
		if (bitmap != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.widget, null);
			XiriCore.getInstance(context).attachView(StockProcessor.dialogWidth, StockProcessor.dialogHeight, view);
			ImageView img = (ImageView) view.findViewById(R.id.image);
			img.setImageBitmap(bitmap);
			TextView textView = (TextView) view.findViewById(R.id.name);
			textView.setText(name + "" + chartType);

		} else {
			// A null bitmap is only logged, so the user sees neither a chart nor an error message.
			Logger.info("Stock", (new StringBuilder()).append("Image HTTP Null").toString());
		}
	}

}
