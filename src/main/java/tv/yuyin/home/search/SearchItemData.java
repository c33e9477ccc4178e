/*
 * Plain mutable holder for one result item's title, package, extend text and flags.
 */
package tv.yuyin.home.search;

/**
 * 每一个item的数据
 */
public final class SearchItemData {
	public  String title;
	public  String packageName;
	public boolean isLucky;
	public  boolean isHistory;
	public String extend;
	public boolean check;
	public boolean support;
}
