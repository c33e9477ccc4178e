package tv.yuyin.util;

/** Hears top activity changes: onTopActivityChanged(package, class). */
public interface TopActivityListener extends tv.yuyin.net.TopActivityListener {
}
