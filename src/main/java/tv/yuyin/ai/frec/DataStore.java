/*
 * Keeps a rolling buffer of recent audio frames, capped near 320000 bytes, and returns a copy
 * trimmed by a time offset. discardedBytes counts bytes evicted since the last clear, so that
 * offset is still measured from the last clear.
 */
package tv.yuyin.ai.frec;

import tv.yuyin.util.Logger;

import java.util.LinkedList;

public final class DataStore {
	private String tag = "DataStore";
	private int count = 0;
	private static final int MAX_RECODR_COUNT = 320000;
	
	   public final void append(byte[] data) {
	        count += data.length;
	        if(count > MAX_RECODR_COUNT){
				byte[] d = (byte[]) frames.removeFirst();
				count -= d.length;
				discardedBytes += d.length;
			}
			frames.add(data);
		}    
	    
	    public final void clear() {
			count = 0;
			discardedBytes = 0;
			frames.clear();
		}    
	    
	    public final LinkedList getFrames(long discardBeforeTime) {
			LinkedList qch = new LinkedList();
			qch.addAll(frames);
			
			// Example: discardBeforeTime 100 and discardedBytes 1000 give a trim of 2200. With
			// 640-byte frames, three frames are removed and the fourth comes first.
			long trim = (long)32*discardBeforeTime - discardedBytes;
			Logger.debug(tag,"ready qg");
			byte[] d;
			while((d = (byte[]) qch.peekFirst()) != null) {
				trim = trim - d.length;
				if(trim <= 0)break;
				qch.removeFirst();
			}
			return qch;
		}    
	    
	    private int discardedBytes = 0;
		private LinkedList frames = new LinkedList();
}
