/*
 * Empty interface with no methods; it only gives classes a type to declare.
 */
package tv.yuyin.home.app;

public interface ExtendMarker {

}
