/*
 * Skill named Global whose process ignores its input; IntentDispatchCallback uses its skillName as
 * a log tag.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

import org.w3c.dom.Element;

public final class GlobalSkill extends ActionHandler {

    @Override
    public final void process(Context context, Element xml, List list) {
    }

    String skillName;

    public GlobalSkill() {
        this.skillName = "Global";
    }

}
