package com.iflytek.xiri.ime;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Geometric search over clickable descendants rather than focusable ones. The Rect fields are
 * scratch state reused on every call, so there is one instance per thread.
 */
public final class FocusFinder {
	private static ThreadLocal instances = new FocusFinderThreadLocal();

	/**
	 * Used by FocusFinderThreadLocal. The byte only tells it apart from the private constructor.
	 */
	FocusFinder(byte b) {
		this();
	}

	private FocusFinder() {
	}
	
	/**
	 * Depth first, with children before their parent, so a clickable group comes after its
	 * descendants.
	 */
	public static ArrayList<View> getClickableViews(View view){
		ArrayList<View> list=new ArrayList<View>();
		collectClickable(list, view);
		return list;
	}
	
	private static void collectClickable(ArrayList list,View view){
		if(view instanceof ViewGroup){
			ViewGroup viewgroup=(ViewGroup)view;
			int count=viewgroup.getChildCount();
			int i=0;
			for(i=0;i<count;i++){
				collectClickable(list, viewgroup.getChildAt(i));
			}
		}
		if(view.isClickable()){
			list.add(view);
		}
	}
	
	public static FocusFinder getInstance() {
      return (FocusFinder) instances.get();
   }

   /** rect of the focused view */
   Rect focusRect = new Rect();
   /** rect of the best candidate found so far */
   Rect srcRect = new Rect();
   /** rect of the view being tested */
   Rect best = new Rect();
   
   /**
    * Find the next clickable view in root's descendants, starting from the
    * focused view. If focused is null, root is used as the starting view.
    * 
    * @param root
    *           view in whose descendants to search
    * @param focused
    *           View that currently has focus.
    * @param direction
    *           direction to look
    * @return Next view to take focus. Null if no view was found.
    */
   public final View findNextFocus(ViewGroup root, View focused, int direction)
   {
      View result = null;

      if (focused == null)
      {
         focused = root;
      }
      // Both rects are mapped into root's coordinates so that all candidates compare in one space.
      focused.getFocusedRect(focusRect);
      root.offsetDescendantRectToMyCoords(focused, focusRect);
      // The best-so-far rect starts one size plus 1 px behind the focused rect, so it is never a
      // candidate and any real candidate beats it. Example: moving down from a 100 px tall view,
      // it starts 101 px higher.
      srcRect.set(focusRect);
      // Any other direction leaves the rect unshifted. isCandidate then throws once a view is
      // tested.
      switch (direction)
      {
         case View.FOCUS_DOWN:
            srcRect.offset(0, -(focusRect.height() + 1));
            break;
         case View.FOCUS_UP:
            srcRect.offset(0, focusRect.height() + 1);
            break;
         case View.FOCUS_LEFT:
            srcRect.offset(focusRect.width() + 1, 0);
            break;
         case View.FOCUS_RIGHT:
            srcRect.offset(-(focusRect.width() + 1), 0);
            break;
      }
      
      ArrayList list=getClickableViews(root);
      int size = list.size();
      for (int i = 0; i < size; i++)
      {
    	  View view=(View) list.get(i);
         if ((view == focused) || (view == root))
         {
            continue;
         }
         view.getDrawingRect(best);
         root.offsetDescendantRectToMyCoords(view, best);
         if (isBetterCandidate(direction, focusRect, best, srcRect))
         {
            srcRect.set(best);
            result = view;
         }
      }
      return result;
   }

   private static boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2)
   {

      // to be a better candidate, need to at least be a candidate in the first
      // place :)
      if (!isCandidate(source, rect1, direction))
      {
         return false;
      }

      // we know that rect1 is a candidate.. if rect2 is not a candidate,
      // rect1 is better
      if (!isCandidate(source, rect2, direction))
      {
         return true;
      }

      // if rect1 is better by beam, it wins
      if (beamBeats(direction, source, rect1, rect2))
      {
         return true;
      }

      // if rect2 is better, then rect1 cant' be :)
      if (beamBeats(direction, source, rect2, rect1))
      {
         return false;
      }

      // otherwise, do fudge-tastic comparison of the major and minor axis
      return (getWeightedDistanceFor(getMajorAxisDistance(direction, source, rect1),
            getMinorAxisDistance(direction, source, rect1)) < getWeightedDistanceFor(
            getMajorAxisDistance(direction, source, rect2),
            getMinorAxisDistance(direction, source, rect2)));
   }

   /**
    * The major axis weighs 13 times. Example: major 10 and minor 20 score 1300+400 = 1700. Major
    * 20 and minor 0 score 5200, so the nearer, off-axis view wins.
    */
   private static int getWeightedDistanceFor(int majorAxisDistance, int minorAxisDistance)
   {
      return 13 * majorAxisDistance * majorAxisDistance + minorAxisDistance
            * minorAxisDistance;
   }

   /**
    * The destination must start beyond the source in the direction and also reach past the
    * source's far edge. Example, moving right from 0..100: 50..150 qualifies, but 0..100 does not.
    */
   private static boolean isCandidate(Rect source, Rect dest, int direction)
   {
      boolean toReturn = false;
      switch (direction)
      {
         case View.FOCUS_RIGHT:
            toReturn = (source.left < dest.left || source.right <= dest.left)
                  && source.right < dest.right;
            break;
         case View.FOCUS_LEFT:
            toReturn = (source.right > dest.right || source.left >= dest.right)
                  && source.left > dest.left;
            break;
         case View.FOCUS_DOWN:
            toReturn = (source.top < dest.top || source.bottom <= dest.top)
                  && source.bottom < dest.bottom;
            break;
         case View.FOCUS_UP:
            toReturn = (source.bottom > dest.bottom || source.top >= dest.bottom)
                  && source.top > dest.top;
            break;
         default:
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
      return toReturn;
   }

   /**
    * Whether rect2 beats rect2Prime because rect2 lies in the beam of rect1
    * in the given direction and rect2Prime does not.
    * 
    * @param rect1
    *          the source rect
    * @param rect2
    *          the first candidate
    * @param rect2Prime
    *          the second candidate
    */
   private static boolean beamBeats(int direction, Rect rect1, Rect rect2, Rect rect2Prime)
   {
      // The first flag tells whether rect2 overlaps rect1's beam, and the second whether
      // rect2Prime does.
      boolean rect1InSrcBeam = beamsOverlap(direction, rect1, rect2);
      boolean rect2InSrcBeam = beamsOverlap(direction, rect1, rect2Prime);

      // only a candidate in the beam can beat one outside of it
      if (rect2InSrcBeam || !rect1InSrcBeam)
      {
         return false;
      }

      // whether rect2Prime lies fully in the direction of travel
      boolean toDirectionOf;
      switch (direction)
      {
         case View.FOCUS_LEFT:
            toDirectionOf = rect1.left >= rect2Prime.right;
            break;
         case View.FOCUS_UP:
            toDirectionOf = rect1.top >= rect2Prime.bottom;
            break;
         case View.FOCUS_RIGHT:
            toDirectionOf = rect1.right <= rect2Prime.left;
            break;
         case View.FOCUS_DOWN:
            toDirectionOf = rect1.bottom <= rect2Prime.top;
            break;
         default:
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
      // When rect2Prime is not wholly ahead, the in-beam rect wins.
      if (!toDirectionOf)
      {
         return true;
      }

      // Horizontally, the in-beam rect always wins here.
      if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)
      {
         return true;
      }

      // Vertically, the in-beam rect wins only if its near edge is closer than rect2Prime's far
      // edge, with that distance taken as at least 1. Example: 30 versus 25 fails and falls to
      // weighted distance.
      int majorDistance = getMajorAxisDistance(direction, rect1, rect2);
      // distance to the far edge of rect2Prime
      int farEdgeDistance;
      switch (direction)
      {
         case View.FOCUS_LEFT:
            farEdgeDistance = rect1.left - rect2Prime.left;
            break;
         case View.FOCUS_UP:
            farEdgeDistance = rect1.top - rect2Prime.top;
            break;
         case View.FOCUS_RIGHT:
            farEdgeDistance = rect2Prime.right - rect1.right;
            break;
         case View.FOCUS_DOWN:
            farEdgeDistance = rect2Prime.bottom - rect1.bottom;
            break;
         default:
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
      return majorDistance < Math.max(1, farEdgeDistance);
   }

   /**
    * Give the major axis distance according to direction
    */
   private static int getMajorAxisDistance(int direction, Rect source, Rect dest)
   {
      int distance = 0;
      switch (direction)
      {
         case View.FOCUS_LEFT:
            distance = source.left - dest.right;
            break;
         case View.FOCUS_RIGHT:
            distance = dest.left - source.right;
            break;
         case View.FOCUS_UP:
            distance = source.top - dest.bottom;
            break;
         case View.FOCUS_DOWN:
            distance = dest.top - source.bottom;
            break;
         default:
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
      // Overlapping rects give 0, not a negative value.
      return Math.max(0, distance);
   }

   /**
    * Given the minor axis distance according to direction
    */
   private static int getMinorAxisDistance(int direction, Rect source, Rect dest)
   {
      int distance = 0;
      switch (direction)
      {
         case View.FOCUS_LEFT:
         case View.FOCUS_RIGHT:
            // Distance between centres, using integer halves.
            distance = Math
                  .abs((source.top + (source.height() / 2))
                        - (dest.top + (dest.height() / 2)));
            break;
         case View.FOCUS_UP:
         case View.FOCUS_DOWN:
            distance = Math.abs((source.left + (source.width() / 2))
                  - (dest.left + (dest.width() / 2)));
            break;
         default:
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
      return distance;
   }

   /**
    * Whether rect2 overlaps the beam of rect1 across the direction.
    * @param direction one of UP, DOWN, RIGHT, LEFT.
    * @param rect1 
    * @param rect2
    */
   private static boolean beamsOverlap(int direction, Rect rect1, Rect rect2)
   {
      boolean result = true;
      switch (direction)
      {
         case View.FOCUS_LEFT:
         case View.FOCUS_RIGHT:
            // Inclusive, so rects that only touch at an edge count as overlapping.
            result = (rect2.bottom >= rect1.top) && (rect2.top <= rect1.bottom);
            break;
         case View.FOCUS_UP:
         case View.FOCUS_DOWN:
            result = (rect2.right >= rect1.left) && (rect2.left <= rect1.right);
            break;
         default:
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
      return result;
   }
}
