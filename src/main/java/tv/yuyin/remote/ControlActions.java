/*
 * Declares the four control calls that the remote module forwards to its client.
 */
package tv.yuyin.remote;

public interface ControlActions {

    public void setLevel(int level);

    public void setState(int state);

    public void setSource(String source);

    public void stop();
}
