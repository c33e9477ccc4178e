/*
 * Focusable, clickable poster tile that inflates a title and a detail text. It reports a normal
 * and a focused size, both read from dimension resources, as its FocusScalable start and end
 * sizes. bindData fills it from a JSON item, and getTitle and getCategory read back what was
 * bound.
 */
package tv.yuyin.home.pages;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.json.JSONObject;

import tv.yuyin.R;

public class PosterButton extends CoolLayout.CoolFramLayout
{
	protected int normalWidth;
	protected int normalHeight;
	protected int focusWidth;
	protected int focusHeight;
	private final Point normalSize;
	private final Point focusSize;
	private TextView titleView;
	private TextView detailView;
	private String category = "";

	public PosterButton(Context context){
		this(context, null);	
	}

	public PosterButton(Context context, AttributeSet attributeset){
		super(context, attributeset);

		setClickable(true);
		setFocusable(true);
		LayoutInflater.from(context).inflate(R.layout.show_item_btn_content,this);
		titleView = (TextView)findViewById(R.id.item_btn_title);
		detailView = (TextView)findViewById(R.id.item_btn_detail);
		normalSize = new Point();
		focusSize = new Point();
		// Both sizes start from dimension resources. A subclass can change them later through
		// setNormalSize and setFocusSize.
		normalWidth = context.getResources().getDimensionPixelSize(R.dimen.page_item_3_width);
		normalHeight = context.getResources().getDimensionPixelSize(R.dimen.page_item_height);
		focusWidth = context.getResources().getDimensionPixelSize(R.dimen.page_item_3_width_focus);
		focusHeight = context.getResources().getDimensionPixelSize(R.dimen.page_item_height_focus);
		setNormalSize(normalWidth, normalHeight);
		setFocusSize(focusWidth, focusHeight);
	}

	public final String getTitle(){
		CharSequence str = titleView.getText();
		// A null text returns null. Otherwise "\r\n" pairs are removed, so "Movie\r\nNight"
		// becomes "MovieNight", while a lone "\n" is kept.
		if (str == null){
			str=null;
		}else{
			str = str.toString();
			str = ((String)str).replace("\r\n", "");
		}
		return (String)str;
	}

	public final String getCategory(){
		return category;
	}

	public final void bindData(JSONObject jsonobject){
		// A missing "name" or "subtitle" yields null, and setText(null) then shows empty text. A
		// missing "cate" leaves category as "".
		String title = jsonobject.optString("name", null);
		titleView.setText(title);
		String detail = jsonobject.optString("subtitle", null);
		detailView.setText(detail);
		category = jsonobject.optString("cate", "");
	}

	/**
	 * Mutates the same Point that getStartSize hands out, so anyone holding it sees the new size.
	 */
	protected final void setNormalSize(int w, int h){
		normalSize.x = w;
		normalSize.y = h;
	}

	protected final void setFocusSize(int w, int h){
		focusSize.x = w;
		focusSize.y = h;
	}

	@Override
	public final Point getStartSize(){
		return normalSize;
	}

	@Override
	public final Point getEndSize(){
		return focusSize;
	}

	@Override
	public final int getScaleMode(){
		return 1;
	}
}
