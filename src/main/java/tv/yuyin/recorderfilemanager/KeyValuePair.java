/*
 * Holds a mutable key and value string pair together with the CheckRecord it was created for.
 */
package tv.yuyin.recorderfilemanager;

final class KeyValuePair {
	public String key;

	public String value;

	public KeyValuePair(CheckRecord checkRecord, String key, String value) {
		owner = checkRecord;
		this.key = key;
		this.value = value;
	}
	
	final CheckRecord owner;
}
