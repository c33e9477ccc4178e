/*
 * Carries a result string and a time string from saveRecognitionResult to the worker thread, which
 * reads them as text and cost.
 */
package tv.yuyin.recorderfilemanager;

public final class RecognitionResult {
	
	public RecognitionResult(RecorderFileWriter recorderFileWriter, String result, String time) {
		owner = recorderFileWriter;
		this.result = "";
		this.time = "";
		
		this.result = result;
		this.time = time;
	}

	final RecorderFileWriter owner;
	
	String result;
	String time;
}
