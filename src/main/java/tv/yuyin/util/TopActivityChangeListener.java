package tv.yuyin.util;

/** Hears top activity changes: onTopActivityChanged(package, class). */
public interface TopActivityChangeListener extends tv.yuyin.net.TopActivityListener {
}
