/*
 * Base for update ways; isFinished tells UpdateResultHandler whether a new way may start.
 */
package tv.yuyin.update;

public abstract class UpdateWay {
    public abstract boolean isFinished();
}
