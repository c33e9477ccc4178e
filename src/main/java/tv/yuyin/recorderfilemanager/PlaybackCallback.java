/*
 * Empty type used for RecorderFileManager's callback field, which AudioPlayerHandler checks for
 * null.
 */
package tv.yuyin.recorderfilemanager;

public interface PlaybackCallback {
}
