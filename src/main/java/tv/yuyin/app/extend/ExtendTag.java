/*
 * Empty interface; it declares no methods.
 */
package tv.yuyin.app.extend;

public interface ExtendTag {
}
