/*
 * Holds one '_recordactivity' entry from an app's local config: the activity class name, whether
 * voice input is wanted while it is on top, and the object that created the entry.
 */
package tv.yuyin.ai.dispatch;

public final class RecordActivity {
    
    public String className = null;
    
    public boolean needVoice = false;
    
    final Object owner;
    
    /**
     * Construction
     * 
     * @param owner
     * @param className
     * @param needVoice
     */
    public RecordActivity(Object owner, String className, boolean needVoice) {
        this.owner = owner;
        this.className = className;
        this.needVoice = needVoice;
    }

}
