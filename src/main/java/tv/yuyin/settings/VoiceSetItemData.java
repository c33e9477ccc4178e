/*
 * Holds one voice-setting entry as a default flag, a name and a text, and declares a listener for
 * finish and slide-focus callbacks.
 */
package tv.yuyin.settings;

class VoiceSetItemData {
    public boolean isDefault = false;
    public String name;
    public String text;

    public VoiceSetItemData(boolean def, String nm, String tx) {
        isDefault = def;
        name = nm;
        text = tx;
    }
    
    public interface XiriSettingViewListener {
        public void onFinish();
        
        public void onSlideFocus();
    }
}
