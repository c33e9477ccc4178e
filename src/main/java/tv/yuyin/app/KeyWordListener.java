/*
 * Outcomes of a cookbook keyword lookup: a match, or a miss on the first or second list.
 */
package tv.yuyin.app;

interface KeyWordListener {

	public abstract void onPrimaryMiss();

	public abstract void onResult(String s, String s1);

	public abstract void onSecondaryMiss();
}
