/*
 * Holds one app entry's display and state data as plain mutable fields with getters and setters,
 * with no validation; every field starts as null or false. AppPageItemView.setAppInfo reads the
 * name, drawable, drawable URL and installed flag from it to fill one grid cell.
 */
package tv.yuyin.app.store;

import android.graphics.drawable.Drawable;

public class APPInfo {
    private String mAppName = null;
    /**
     * Backs two accessor pairs: isIsInstall/setIsInstall and isInstalled/setInstalled both read
     * and write this one flag, so either pair sees the other's changes.
     */
    private boolean mIsInstall = false;
    /**
     * When non-null, AppPageItemView shows it at once; when null, the cell loads its icon from
     * mDrawableUrl instead.
     */
    private Drawable mDrawable = null;
    private String mPkgName = null;
    private String mDrawableUrl = null;
    private String mExtends = null;
    private String mStorePkg = null;//应用商店包名
    /**
     * Likewise backs both isIsSelect/setIsSelect and isSelected/setSelected.
     */
    private boolean mIsSelect = false;


    public boolean isIsSelect() {
        return mIsSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.mIsSelect = isSelect;
    }

    public boolean isIsInstall() {
        return mIsInstall;
    }

    public String getStorePkg() {
        return mStorePkg;
    }

    public void setStorePkg(String mStorePkg) {
        this.mStorePkg = mStorePkg;
    }

    public void setIsInstall(boolean mIsInstall) {
        this.mIsInstall = mIsInstall;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    public String getPkg() {
        return mPkgName;
    }

    public void setPkg(String mPkg) {
        this.mPkgName = mPkg;
    }

    public String getDrawableUrl() {
        return mDrawableUrl;
    }

    public void setDrawableUrl(String drawableUrl) {
        this.mDrawableUrl = drawableUrl;
    }

    public String getExtends() {
        return mExtends;
    }

    public void setExtends(String mExtends) {
        this.mExtends = mExtends;
    }

    public boolean isInstalled() {
        return mIsInstall;
    }

    public void setInstalled(boolean isInstalled) {
        mIsInstall = isInstalled;
    }

    public boolean isSelected() {
        return mIsSelect;
    }

    public void setSelected(boolean isSelected) {
        mIsSelect = isSelected;
    }


}
