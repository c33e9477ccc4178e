package tv.yuyin.home.pages;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * FrameLayout implementing FocusScalable with no sizes of its own; subclasses supply the start and
 * end sizes.
 */
public class CoolLayout$CoolFramLayout extends FrameLayout implements FocusScalable{
	private final List listeners = new ArrayList();
	

	public CoolLayout$CoolFramLayout(Context context){
		this(context, null);	
	}

	public CoolLayout$CoolFramLayout(Context context, AttributeSet attributeset){
		super(context, attributeset);
	}

	@Override
	public Point getStartSize(){ return null;}

	@Override
	public Point getEndSize(){ return null;}

	/**
	 * The superclass runs first, then every registered listener in the order it was added.
	 */
	@Override
	public void onFocusChanged(boolean focus, int direction, Rect previousfocusedrect){
		super.onFocusChanged(focus, direction, previousfocusedrect);
		for (int i = 0; i < listeners.size(); i++){
			((android.view.View.OnFocusChangeListener)listeners.get(i)).onFocusChange(this, focus);
		}
	}

	@Override
	public final void setOnFocusChangeListener(android.view.View.OnFocusChangeListener onfocus){
		if (listeners.contains(onfocus))
			return;
		listeners.add(onfocus);
	}

	@Override
	public int getScaleMode(){
		return 1;
	}

	@Override
	public void onScaleEnd(float f){

	}

	@Override
	public void onScaleStart(float f){
	}

}
