/*
 * Draws a white frame around whichever descendant has focus, grown to follow that view's
 * translation and scale. On addView it rewrites RelativeLayout position rules that point at an
 * already-added sibling into plain margins. Children implementing FocusScalable get a
 * FocusAnimator stored in itemMap, plus the shared focus listener. CoolFramLayout is a FrameLayout
 * base for such children that passes each focus change to every registered listener, instead of
 * keeping only one.
 */
package tv.yuyin.home.pages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.FrameLayout;
import android.graphics.Rect;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.yuyin.R;

public class CoolLayout extends RelativeLayout
{//含有矩形边框的FocusScalable容器布局

	private static final String tag = CoolLayout.class.getSimpleName();

	private RectF focusRect = new RectF();
	private Paint focusPaint = new Paint();
	private int focusDrawPad;
	private int focusDrawPadBottom;
	private int focusPadTop;
	private int focusPadBottom;
	private int focusPadLeft;
	private int focusPadRight;
	private int focusWidth;
	private android.view.View.OnFocusChangeListener focusListener = new CoolLayoutFocusListener(
		this);
	/**
	 * Maps each FocusScalable child added through addView to its own FocusAnimator.
	 */
	final HashMap itemMap = new HashMap();

	/**
	 * Children are drawn first, so the frame lies on top of them.
	 */
	@Override
	public void draw(Canvas canvas){
		super.draw(canvas);

		// With nothing focused, no frame is drawn. getLeft and getTop are relative to the focused
		// view's own parent, so the frame lines up only when that view is a direct child.
		View view = findFocus();
		if(view != null){
			focusRect.left = view.getLeft();
			focusRect.top = view.getTop();
			focusRect.right = view.getRight();
			focusRect.bottom = view.getBottom();

			// Translation and scale exist from API 11; below that the untransformed bounds are
			// used. Scale grows both sides equally, matching the default center pivot. A 200 px
			// wide view at scaleX 1.1 grows by (0.1 × 200) / 2 = 10 px on the left and 10 px on
			// the right.
			if(android.os.Build.VERSION.SDK_INT >= 11){
				focusRect.left = focusRect.left + view.getTranslationX();
				focusRect.top = focusRect.top + view.getTranslationY();
				focusRect.right = focusRect.right + view.getTranslationX();
				focusRect.bottom = focusRect.bottom + view.getTranslationY();
				focusRect.left = focusRect.left - ((view.getScaleX() - 1.0F) * view
					.getWidth()) / 2.0F;
				focusRect.top = focusRect.top - ((view.getScaleY() - 1.0F) * view
					.getHeight()) / 2.0F;
				focusRect.right = focusRect.right + ((view.getScaleX() - 1.0F) * view
					.getWidth()) / 2.0F;
				focusRect.bottom = focusRect.bottom + ((view.getScaleY() - 1.0F) * view
					.getHeight()) / 2.0F;
			}

			// The rectangle is pushed out by half the stroke, so the stroke, centered on each
			// line, ends at the view's edge. With focusWidth 4, f is 2. Each line also runs f past
			// the corners, so the four strokes close into square corners.
			float f = (float)focusWidth / 2.0F;
			focusRect.left = focusRect.left - f;
			focusRect.right = focusRect.right + f;
			focusRect.top = focusRect.top - f;
			focusRect.bottom = focusRect.bottom + f;
			canvas.drawLine(focusRect.left - f, focusRect.top,
				focusRect.right + f, focusRect.top, focusPaint);
			canvas.drawLine(focusRect.left, focusRect.top - f,
				focusRect.left, focusRect.bottom + f, focusPaint);
			canvas.drawLine(focusRect.left - f, focusRect.bottom,
				focusRect.right + f, focusRect.bottom, focusPaint);
			canvas.drawLine(focusRect.right, focusRect.top - f, focusRect.right,
				focusRect.bottom + f, focusPaint);
		}
	}


	public CoolLayout(Context context) {
		this(context, null);
	}

	public CoolLayout(Context context, AttributeSet attributeset){
		super(context, attributeset);

		Resources resources = context.getResources();
		focusPadLeft = resources.getDimensionPixelSize(R.dimen.coolayout_focus_draw1_pad_left);
		focusPadTop = resources.getDimensionPixelSize(R.dimen.coolayout_focus_draw1_pad_top);
		focusPadRight = resources.getDimensionPixelSize(R.dimen.coolayout_focus_draw1_pad_right);
		focusPadBottom = resources.getDimensionPixelSize(R.dimen.coolayout_focus_draw1_pad_bottom);

		focusDrawPad = resources.getDimensionPixelSize(R.dimen.coolayout_focus_draw2_pad);
		focusDrawPadBottom = resources.getDimensionPixelSize(R.dimen.coolayout_focus_draw2_pad_bottom);
		// focusWidth is both the stroke width and the outward offset used in draw.
		focusWidth = resources.getDimensionPixelSize(R.dimen.coolayout_focus_width);
		focusPaint.setStyle(Paint.Style.STROKE);
		focusPaint.setColor(Color.WHITE);
		focusPaint.setStrokeWidth(focusWidth * 1.0F);
		// ViewGroups skip their own drawing by default. Clearing the flag makes draw() run, so the
		// frame is painted.
		setWillNotDraw(false);
	}

	/**
	 * Inflation from XML adds children through this two-argument overload, and the params must be
	 * RelativeLayout.LayoutParams or the cast throws. Each rule whose anchor is already a child
	 * becomes a margin and is cleared. An anchor that is not found yet keeps its rule, so anchors
	 * must be added before the views that point at them.
	 */
	@Override
	public final void addView(View view,ViewGroup.LayoutParams layoutparams){
		RelativeLayout.LayoutParams layoutparams2 = (RelativeLayout.LayoutParams)layoutparams;
		// Indexed by RelativeLayout verbs: 0 LEFT_OF, 1 RIGHT_OF, 2 ABOVE, 3 BELOW, 5 ALIGN_LEFT,
		// 6 ALIGN_TOP, 7 ALIGN_RIGHT, 8 ALIGN_BOTTOM. A value of 0 means the rule is unset.
		int[] arr_i = layoutparams2.getRules();

		if((arr_i[1] != 0) && (findViewById(arr_i[1])) != null){//在XML中已经设置了属性：android:layout_toRightOf
			View view1 = findViewById(arr_i[1]);
			RelativeLayout.LayoutParams layoutparams_child = (RelativeLayout.LayoutParams)(view1.getLayoutParams());
			if(view1.getLayoutParams() != null){
				int width = layoutparams_child.width;
				// Uses the anchor's declared width, not its measured one. Anchor leftMargin 20 and
				// width 300, plus this view's leftMargin 10, give a leftMargin of 330. This keeps
				// the original position only when the anchor is itself placed by its left margin.
				layoutparams2.leftMargin = layoutparams_child.leftMargin + width + layoutparams2.leftMargin;
				layoutparams2.addRule(1, 0);
			}
		}

		if ((arr_i[0] != 0) && (findViewById(arr_i[0])) != null){//在XML中已经设置了属性：android:layout_toLeftOf
			View view1 = findViewById(arr_i[0]);
			RelativeLayout.LayoutParams layoutparams_child = (RelativeLayout.LayoutParams)(view1.getLayoutParams());
			if (view1.getLayoutParams() != null){
				int width = layoutparams_child.width;
				layoutparams2.rightMargin = layoutparams_child.rightMargin + width + layoutparams2.rightMargin;
				layoutparams2.addRule(0, 0);
			}
		}

		if ((arr_i[3] != 0) && (findViewById(arr_i[3])) != null){//在XML中已经设置了属性：android:layout_below
			View view1 = findViewById(arr_i[3]);
			RelativeLayout.LayoutParams layoutparams_child = (RelativeLayout.LayoutParams)(view1.getLayoutParams());
			if (view1.getLayoutParams() != null){
				int height = layoutparams_child.height;
				// Below works the same way vertically: anchor topMargin 40, height 200 and own
				// topMargin 8 give a topMargin of 248.
				layoutparams2.topMargin = layoutparams_child.topMargin + height +layoutparams2.topMargin;
				layoutparams2.addRule(3,0);
			}
		}

		if ((arr_i[2] != 0) && (findViewById(arr_i[2])) != null){//在XML中已经设置了属性：android:layout_above
			View view1 = findViewById(arr_i[2]);
			RelativeLayout.LayoutParams layoutparams_child = (RelativeLayout.LayoutParams)(view1.getLayoutParams());
			if (view1.getLayoutParams() != null){
				int height = layoutparams_child.height;
				layoutparams2.bottomMargin = layoutparams_child.bottomMargin + height + layoutparams2.bottomMargin;
				layoutparams2.addRule(2,0);
			}
		}

		if ((arr_i[5] != 0) && (findViewById(arr_i[5])) != null){//在XML中已经设置了属性：android:layout_alignLeft
			View view1 = findViewById(arr_i[5]);
			RelativeLayout.LayoutParams layoutparams_child = (RelativeLayout.LayoutParams)(view1.getLayoutParams());
			if (view1.getLayoutParams() != null){
				// Alignment adds only the anchor's margin, since the two edges already coincide.
				// Anchor leftMargin 20 with own leftMargin 0 gives 20.
				layoutparams2.leftMargin = layoutparams_child.leftMargin + layoutparams2.leftMargin;
				layoutparams2.addRule(5,0);
			}
		}

		if ((arr_i[6] != 0) && (findViewById(arr_i[6])) != null){//在XML中已经设置了属性：android:layout_alignTop
			View view1 = findViewById(arr_i[6]);
			RelativeLayout.LayoutParams layoutparams_child = (RelativeLayout.LayoutParams)(view1.getLayoutParams());
			if (view1.getLayoutParams() != null){
				layoutparams2.topMargin = layoutparams_child.topMargin + layoutparams2.topMargin;
				layoutparams2.addRule(6,0);
			}
		}

		if ((arr_i[8] != 0) && (findViewById(arr_i[8])) != null){//在XML中已经设置了属性：android:layout_alignBottom
			View view1 = findViewById(arr_i[8]);
			RelativeLayout.LayoutParams layoutparams_child = (RelativeLayout.LayoutParams)(view1.getLayoutParams());
			if (view1.getLayoutParams() != null){
				layoutparams2.bottomMargin = layoutparams_child.bottomMargin + layoutparams2.bottomMargin;
				layoutparams2.addRule(8,0);
			}
		}

		if ((arr_i[7] != 0) && (findViewById(arr_i[7])) != null){//在XML中已经设置了属性：android:layout_alignRight
			View view1 = findViewById(arr_i[7]);
			RelativeLayout.LayoutParams layoutparams_child = (RelativeLayout.LayoutParams)(view1.getLayoutParams());
			if (view1.getLayoutParams() != null){
				layoutparams2.rightMargin = layoutparams_child.rightMargin + layoutparams2.rightMargin;
				layoutparams2.addRule(7,0);
			}
		}

		super.addView(view,layoutparams2);
		// Only FocusScalable children get an animator and the shared listener. On a CoolFramLayout
		// the listener is appended to its list rather than replacing earlier ones.
		if (view instanceof FocusScalable){
			FocusScalable focusscalable = (FocusScalable)view;
			focusscalable.getStartSize();
			focusscalable.getEndSize();
			FocusAnimator focusanimator = new FocusAnimator(this, focusscalable);
			itemMap.put((FocusScalable)view, focusanimator);
			view.setOnFocusChangeListener(focusListener);
		}
	}

	/**
	 * FrameLayout base for scalable items. It reports null start and end sizes and scale mode 1,
	 * and ignores scale callbacks, so subclasses such as PosterButton supply the sizes.
	 */
	public static class CoolFramLayout extends FrameLayout implements FocusScalable{
		private final List listeners = new ArrayList();
	

		public CoolFramLayout(Context context){
			this(context, null);	
		}

		public CoolFramLayout(Context context, AttributeSet attributeset){
			super(context, attributeset);
		}

		@Override
		public Point getStartSize(){ return null;}

		@Override
		public Point getEndSize(){ return null;}

		@Override
		public void onFocusChanged(boolean focus, int direction, Rect previousfocusedrect){
			// Each listener runs after the framework's own focus handling, in registration order,
			// and receives this view and the new focus state.
			super.onFocusChanged(focus, direction, previousfocusedrect);
			for (int i = 0; i < listeners.size(); i++){
				((android.view.View.OnFocusChangeListener)listeners.get(i)).onFocusChange(this, focus);
			}
		}

		@Override
		public final void setOnFocusChangeListener(android.view.View.OnFocusChangeListener onfocus){
			// The same listener added twice is kept once. The View's own single listener slot is
			// never set, so these list entries are the only focus callbacks.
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
}
