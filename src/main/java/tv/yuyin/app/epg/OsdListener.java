package tv.yuyin.app.epg;

import java.util.Map;

/**
 * Told which programme of the search overlay was chosen.
 */
public interface OsdListener {
	void playProgram(Map item);
}
