/*
 * Callback interface with a single no-argument method, onAction, returning nothing.
 */
package tv.yuyin.view;

public interface ActionCallback {

    public void onAction();

}
