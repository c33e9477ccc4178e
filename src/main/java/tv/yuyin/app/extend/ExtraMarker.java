/*
 * Empty marker interface; it declares no methods and holds no state.
 */
package tv.yuyin.app.extend;

public interface ExtraMarker {

}
