/*
 * Implements PlaybackCallback without overriding anything and only keeps its CheckRecord.
 */
package tv.yuyin.recorderfilemanager;

final class RecorderCallback implements PlaybackCallback{

	RecorderCallback(CheckRecord checkRecord) {
		recorder = checkRecord;
	}

	final CheckRecord recorder;	
}
