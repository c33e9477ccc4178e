/*
 * Static helpers for view-tree geometry: converting points and rectangles between a descendant's
 * coordinates and an ancestor's, testing ancestry, and visiting every descendant of a ViewGroup.
 * The conversions walk parent links from the descendant up to the ancestor, adding each view's
 * position and translation and subtracting its scroll. The rectangle versions convert the top-left
 * corner and keep width and height.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {
    /**
     * Maps a point in subView's coordinates into superView's. For example, subView at left 10
     * inside a superView scrolled by 5, with no other offsets, gives dx 10 - 5 = 5, so (2,3)
     * becomes (7,3).
     */
    public static Point convertViewCoordinate_up(Point locationOfSubView, View subView,
            ViewGroup superView) {
        // current view and offset.
        int dx = 0;
        int dy = 0;
        View curView = subView;
        AssertEx.logic(locationOfSubView != null);
        AssertEx.logic(subView != null);
        AssertEx.logic(superView != null);

        while (true) {
            // Scroll is subtracted for every view, superView included, before the break check;
            // left, top and translation are added only for views below superView.
            dx += -curView.getScrollX();
            dy += -curView.getScrollY();
            if (curView == superView)
                break;

            dx += curView.getLeft();
            dy += curView.getTop();

            if (Build.VERSION.SDK_INT >= 11) {
                // translationX/Y are floats; += on an int narrows the sum, dropping the fraction.
                dx += curView.getTranslationX();
                dy += curView.getTranslationY();
            }

            // to parent container.
            ViewParent viewParent = curView.getParent();
            // Precondition: superView must be subView itself or one of its ancestors.
            if (viewParent != null && viewParent instanceof ViewGroup) {
                curView = (View)viewParent;
            } else {
                AssertEx.logic("the target view is not the ancestor of the from view", false);
                curView = null;
            }
        }

        Point res = new Point(locationOfSubView);
        res.offset(dx, dy);
        return res;
    }

    /**
     * Inverse of convertViewCoordinate_up: the same offset from subView up to superView is
     * computed and then subtracted, so dx 5 turns (7,3) in superView into (2,3) in subView. The
     * parameter order puts superView before subView.
     */
    public static Point convertViewCoordinate_down(Point locationOfSuperView, ViewGroup superView,
            View subView) {
        // current view and offset.
        int dx = 0;
        int dy = 0;
        View curView = subView;
        AssertEx.logic(locationOfSuperView != null);
        AssertEx.logic(superView != null);
        AssertEx.logic(subView != null);

        while (true) {
            dx += -curView.getScrollX();
            dy += -curView.getScrollY();
            if (curView == superView)
                break;

            dx += curView.getLeft();
            dy += curView.getTop();

            if (Build.VERSION.SDK_INT >= 11) {
                dx += curView.getTranslationX();
                dy += curView.getTranslationY();
            }

            // to parent container.
            ViewParent viewParent = curView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                curView = (View)viewParent;
            } else {
                AssertEx.logic("the from view is not the ancestor of the target view", false);
                curView = null;
            }
        }

        Point res = new Point(locationOfSuperView);
        res.offset(-dx, -dy);
        return res;
    }

    /**
     * Only the top-left corner is converted and the size is copied, since the walk applies offsets
     * only; for example, Rect(2,3,12,8) with dx 5, dy 0 becomes (7,3,17,8).
     */
    public static Rect convertViewRect_up(Rect rectOfSubView, View subView,
            ViewGroup superView) {
        AssertEx.logic(rectOfSubView != null);
        AssertEx.logic(subView != null);
        AssertEx.logic(superView != null);

        Rect res = new Rect();
        Point left_top = new Point(rectOfSubView.left, rectOfSubView.top);
        left_top = convertViewCoordinate_up(left_top,
                subView, superView);
        res.left = left_top.x;
        res.top = left_top.y;
        res.right = res.left + (rectOfSubView.right - rectOfSubView.left);
        res.bottom = res.top + (rectOfSubView.bottom - rectOfSubView.top);
        return res;
    }

    /**
     * Same corner-and-size conversion in the downward direction, with the same ancestor
     * precondition.
     */
    public static Rect convertViewRect_down(Rect rectOfSuperView, ViewGroup superView,
                                          View subView) {
        AssertEx.logic(rectOfSuperView != null);
        AssertEx.logic(superView != null);
        AssertEx.logic(subView != null);

        Rect res = new Rect();
        Point left_top = new Point(rectOfSuperView.left, rectOfSuperView.top);
        left_top = convertViewCoordinate_down(left_top,
                superView, subView);
        res.left = left_top.x;
        res.top = left_top.y;
        res.right = res.left + (rectOfSuperView.right - rectOfSuperView.left);
        res.bottom = res.top + (rectOfSuperView.bottom - rectOfSuperView.top);
        return res;
    }

    /**
     * Also true when view equals parent. Climbs parent links until it meets parent, and returns
     * false on reaching a parent that is not a ViewGroup, including null.
     */
    public static boolean isChildOf(View view, ViewGroup parent) {
        AssertEx.logic(view != null);
        AssertEx.logic(parent != null);

        boolean isChildOf = true;
        while (view != parent) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                view = (View)viewParent;
            } else {
                isChildOf = false;
                break;
            }
        }
        return isChildOf;
    }

    /**
     * Visits every descendant of root but not root itself. Pre-order calls the processor on a view
     * before its children and post-order after them; for root > A > B, pre-order gives A then B
     * and post-order gives B then A.
     */
    public static void traverseViewTree(ViewGroup root, boolean preorderedTraverse,
                                        ITraverseViewTreeProcessor processor) {
        AssertEx.logic(root != null);
        AssertEx.logic(processor != null);

        // The child count is read once, so if the processor adds or removes root's children during
        // traversal, the indices shift.
        int cbElementCount = root.getChildCount();
        for (int i = 0; i < cbElementCount; ++i) {
            View subView = root.getChildAt(i);
            if (preorderedTraverse) {
                processor.processTraversedView(subView);
            }
            if (subView instanceof ViewGroup) {
                traverseViewTree((ViewGroup) subView, preorderedTraverse, processor);
            }
            if (!preorderedTraverse) {
                processor.processTraversedView(subView);
            }
        }
    }
}
