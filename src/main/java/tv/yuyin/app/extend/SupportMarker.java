/*
 * Empty marker interface with no methods; QQMusicExtend implements it.
 */
package tv.yuyin.app.extend;

public interface SupportMarker {

}
