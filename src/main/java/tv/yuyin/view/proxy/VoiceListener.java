/*
 * Declares callbacks for animation start and stop, volume level and command handling.
 */
package tv.yuyin.view.proxy;

public interface VoiceListener
{
    public void startAnimation();

    public void stopAnimation();

    public void setVolume(int volume);

    public boolean handleCommand(int command, String text);
}
