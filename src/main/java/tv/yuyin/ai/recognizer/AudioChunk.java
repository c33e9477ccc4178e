/*
 * Holds a byte array, an int length, and its owning DongleRecognizerFactory.
 */
package tv.yuyin.ai.recognizer;

final class AudioChunk {
	public byte data[];
	public int length;
	final DongleRecognizerFactory owner;
	
	AudioChunk(DongleRecognizerFactory dongleRecognizerFactory) {
		owner = dongleRecognizerFactory;
	}
}
