package tv.yuyin.home.pages;

import android.graphics.Point;

/**
 * 焦点缩放效果的接口
 */
interface FocusScalable {

    final static int SCALE_MODE_TRANSFORM = 1;
    final static int SCALE_MODE_SCALE = 2;


    /**
     * 返回缩放起始大小
     */
     Point getStartSize();

    /**
     * 返回缩放结束大小
     */
    Point getEndSize();

    int getScaleMode();

    /**
     * 缩放动画开始时回调
     * 
     * @param percent
     *            动画完成百分比[0,1]
     */
    void onScaleStart(float percent);

    /**
     * 缩放动画结束时回调
     * 
     * @param percent
     *            动画完成百分比[0,1]
     */
    void onScaleEnd(float percent);
}
