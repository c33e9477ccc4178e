package tv.yuyin.ai.dispatch;

/**
 * Receives results from MessageHandler: the message's what, arg1 and obj, plus the dispatcher's
 * last raw text.
 */
public interface MessageCallback {
    
    /**
     * 
     * @param result
     * @param arg1
     * @param obj
     * @param rawAsr
     */
    public abstract void onResult(int result, int arg1, Object obj, String rawAsr);

}
