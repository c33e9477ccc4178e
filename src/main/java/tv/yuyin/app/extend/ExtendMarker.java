package tv.yuyin.app.extend;

/**
 * 扩展类的实现标识
 */
public interface ExtendMarker {
}
