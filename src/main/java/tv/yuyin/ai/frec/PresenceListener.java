/*
 * Callback given true when the sound card is found, false otherwise.
 */
package tv.yuyin.ai.frec;

public interface PresenceListener {
	void onPresenceChanged(boolean z);
}
