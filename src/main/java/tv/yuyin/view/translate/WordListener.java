/*
 * Callback that receives the text of the word that gains focus.
 */
package tv.yuyin.view.translate;

public interface WordListener {
    public abstract void onWordFocused(String word);
}
