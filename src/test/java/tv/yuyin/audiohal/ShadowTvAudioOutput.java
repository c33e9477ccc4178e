// Stand-in for the TV's audio output (the audio HAL behind android.media.AudioSystem), which the
// host does not have: under Robolectric (shadow listed in robolectric.properties) the primary output
// reports 48000 Hz, as a TV's HAL does, so AudioManager.getProperty(PROPERTY_OUTPUT_SAMPLE_RATE)
// answers as on the device. Everything else stays Robolectric's ShadowAudioSystem. It lives with the
// tests because it extends Robolectric's own shadow.
package tv.yuyin.audiohal;

import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

@Implements(value = AudioSystem.class, isInAndroidSdk = false)
public class ShadowTvAudioOutput extends ShadowAudioSystem {
	@Implementation
	protected static int getPrimaryOutputSamplingRate() {
		return 48000;
	}
}
