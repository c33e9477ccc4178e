package tv.yuyin.recorderfilemanager;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator<Object> {

	LastModifiedComparator(CheckRecord checkRecord) {
		recorder = checkRecord;
	}

	final CheckRecord recorder;

	public final int compare(Object o1, Object o2) {
		File originalFile = (File)o1;
		File file = (File)o2;
		// compare as long so large time differences keep their sign
		long diff = originalFile.lastModified() - file.lastModified();
		return diff > 0L ? 1 : diff < 0L ? -1 : 0;
	}
}
