/*
 * Holds one application entry for the store screens: its name, label, icon or icon URL, package
 * names, description, and flags for installed state, selection and advertising.
 * AppItemView.bindApp reads the name, icon, icon URL and installed flag to fill a grid cell; the
 * other members are plain storage behind getters and setters.
 */
package tv.yuyin.app.store;

import android.graphics.drawable.Drawable;

/** 
 * 应用程序对象
 */
public final class AppItem {
    private String appName;// 应用程序名称；
    private String label;
    /**
     * When non-null, AppItemView draws this directly and never downloads iconUrl.
     */
    private Drawable icon;// 应用程序图标；
    private String packageName;// 应用程序包名；
    /**
     * Fetched over HTTP by AppItemView only when icon is null and this string is non-empty.
     */
    private String iconUrl;
    public String alias;
    public boolean selected;
    /** Store search: an advertised app and its download page. */
    public boolean ad;
    public String url;
    /**
     * Exposed through getExtends and setExtends rather than accessors named after the field.
     */
    private String extendsInfo;
    private String storePackage;
    private String description;
    /**
     * Starts false; markInstalled and markAsInstalled both set it to true, and nothing in this
     * class clears it again, so a reused item stays marked installed.
     */
    private boolean installed;
    
    public final String getDescription() {
        return this.description;
    }
    public final void setDescription(final String description) {
        this.description = description;
    }
    
    public final void markInstalled(){
        this.installed = true;
    }
    public final String getAppName() {
        return appName;
    }
    public final void setAppName(final String appName) {
        this.appName = appName;
    }
    public final Drawable getIcon() {
        return icon;
    }
    public final void setIcon(final Drawable icon) {
        this.icon = icon;
    }
    public final String getPackageName() {
        return packageName;
    }
    public final void setPackageName(final String packageName) {
        this.packageName = packageName;
    }
    public final String getIconUrl() {
        return iconUrl;
    }
    public final void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public final String getLabel() {
        return label;
    }
    public final void setLabel(final String label) {
        this.label = label;
    }
    public final boolean isInstalled() {
        return installed;
    }
    public final void markAsInstalled() {
        this.installed = true;
    }
    
    public final String getExtends() {
        return extendsInfo;
    }
    public final void setExtends(final String extendsInfo) {
        this.extendsInfo = extendsInfo;
    }
    public final String getStorePackage() {
        return storePackage;
    }
    public final void setStorePackage(final String storePackage) {
        this.storePackage = storePackage;
    }
}
