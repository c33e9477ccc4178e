/*
 * Orders files by last-modified time so that sorting puts the oldest first.
 */
package tv.yuyin.recorderfilemanager;

import java.io.File;
import java.util.Comparator;

final class OldestFirstComparator implements Comparator<Object> {

	OldestFirstComparator(RecorderFileWriter recorderFileWriter) {
		recorder = recorderFileWriter;
	}

	final RecorderFileWriter recorder;

	public final int compare(Object o1, Object o2) {
		File originalFile = (File)o1;
		File file = (File)o2;
		// Returns the sign of the long difference, so times 500 and 200 give 1.
		return originalFile.lastModified() - file.lastModified() > 0L ? 1 : 
			originalFile.lastModified() - file.lastModified() < 0L ? -1 : 0;
	}
}
