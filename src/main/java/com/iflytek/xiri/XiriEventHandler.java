/*
 * Routes dispatch results to owner.actionHandler by type and subType, after first updating the
 * manager's panel. When the panel is visible, checkResult decides whether a result is accepted. A
 * rejected result sets panel state -1 and ends handling. An accepted one records the type, or the
 * subType for type 65537, as both lastAction and panel state. Type 65537 is dispatched by subType
 * to the numbered XML handlers, while other types go to scene, local, global, debug or message
 * handling. Every result that is not rejected ends with speech marked as listening.
 */
package com.iflytek.xiri;

import android.content.Intent;

import org.w3c.dom.Element;

import tv.yuyin.ai.dispatch.MessageCallback;
import tv.yuyin.app.DebugPanel;
import tv.yuyin.net.Logger;

final class XiriEventHandler implements MessageCallback {

    final XiriManager owner;

    XiriEventHandler(XiriManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int type, int subType, Object obj, String customId) {
        // When the panel is hidden, no check is made, the panel state is left alone and the result
        // is always dispatched.
        if (owner.panel.isVisible()) {
            if (!XiriManager.checkResult(owner, type, subType, obj, customId)) {
                owner.panel.setState(-1);
                // Returning here also skips the setListening call at the end.
                return;
            } else {
                // For XML results the subType becomes the state: type 65537 with subType 65554
                // stores 65554, not 65537.
                if (type == 65537) {
                    owner.lastAction = subType;
                    owner.panel.setState(subType);
                } else {
                    owner.lastAction = type;
                    owner.panel.setState(type);
                }
            }
        }
        switch (type) {
            case 65537:
                Logger.debug("Xiri", "DO_XML");
                // obj is cast according to subType. Most cases expect an org.w3c.dom Element,
                // while 1048871, 1048872 and 1048873 expect a String, so a mismatched obj throws
                // ClassCastException.
                switch (subType) {
                    case 65553:
                        owner.actionHandler.handleXmlAction17((Element) obj);
                        break;
                    case 65554:
                        Logger.debug("Xiri", "DO_DO_TVLIVE");
                        owner.actionHandler.handleXmlAction02((Element) obj);
                        break;
                    case 65555:
                        Logger.debug("Xiri", "DO_TVBACK");
                        owner.actionHandler.handleXmlAction03((Element) obj);
                        break;
                    case 65556:
                        owner.actionHandler.handleXmlAction01((Element) obj);
                        break;
                    case 65557:
                        owner.actionHandler.handleXmlAction07((Element) obj);
                        break;
                    case 65558:
                        owner.actionHandler.handleXmlAction06((Element) obj);
                        break;
                    case 65559:
                        owner.actionHandler.handleXmlAction08((Element) obj);
                        break;
                    case 65560:
                        owner.actionHandler.handleXmlAction10((Element) obj);
                        break;
                    case 65561:
                        owner.actionHandler.handleXmlAction05((Element) obj);
                        break;
                    case 1048848:
                        owner.actionHandler.handleXmlAction11((Element) obj);
                        break;
                    case 1048849:
                        owner.actionHandler.handleXmlAction12((Element) obj);
                        break;
                    case 1048850:
                        owner.actionHandler.handleXmlAction13((Element) obj);
                        break;
                    case 1048851:
                        owner.actionHandler.handleXmlAction14((Element) obj);
                        break;
                    case 1048852:
                        owner.actionHandler.handleXmlAction15((Element) obj);
                        break;
                    case 1048853:
                        owner.actionHandler.handleXmlAction30((Element) obj);
                        break;
                    case 1048854:
                        owner.actionHandler.handleXmlAction16((Element) obj);
                        break;
                    case 1048855:
                        owner.actionHandler.handleXmlAction19((Element) obj);
                        break;
                    case 1048856:
                        owner.actionHandler.handleXmlAction09((Element) obj);
                        break;
                    case 1048857:
                        owner.actionHandler.handleXmlAction24((Element) obj);
                        break;
                    case 1048864:
                        owner.actionHandler.handleXmlAction21((Element) obj);
                        break;
                    case 1048865:
                        owner.actionHandler.handleXmlAction22((Element) obj);
                        break;
                    case 1048866:
                        owner.actionHandler.handleXmlAction23((Element) obj);
                        break;
                    case 1048867:
                        owner.actionHandler.handleXmlAction20((Element) obj);
                        break;
                    case 1048868:
                        owner.actionHandler.handleXmlAction04((Element) obj);
                        break;
                    case 1048869:
                        // handleXmlAction25 serves two subTypes: here it gets the element and an
                        // empty string, and at 1048871 it gets null and the string payload.
                        owner.actionHandler.handleXmlAction25((Element) obj, "");
                        break;
                    case 1048870:
                        owner.actionHandler.handleXmlAction26((Element) obj);
                        break;
                    case 1048871:
                        owner.actionHandler.handleXmlAction25(null, (String) obj);
                        break;
                    case 1048872:
                        owner.actionHandler.handleXmlAction28((String) obj);
                        break;
                    case 1048873:
                        owner.actionHandler.handleXmlAction29((String) obj);
                        break;
                    case 1048880:
                        owner.actionHandler.handleXmlAction18((Element) obj);
                        break;
                    default:
                        // Any XML subType without its own case still reaches a handler through
                        // handleXmlAction31.
                        owner.actionHandler.handleXmlAction31((Element) obj);
                        break;
                }
                break;
            case 65538:
                Logger.debug("Xiri", "DO_SCENE");
                // Each of the three listed scene subTypes passes a fixed prompt text and 3 to the
                // scene handler; any other subType passes null and -1.
                if (subType == 131073) {
                    owner.actionHandler.handleSceneAction(
                            (Intent) obj,
                            "请指定快进时长，如“快进3分钟”！", 3);
                } else if (subType == 131074) {
                    owner.actionHandler.handleSceneAction(
                            (Intent) obj,
                            "请指定快退时长，如“快退3分钟”！", 3);
                } else if (subType == 131075) {
                    owner.actionHandler.handleSceneAction(
                            (Intent) obj,
                            "当前界面暂不支持该功能.", 3);
                }  else {
                    owner.actionHandler.handleSceneAction((Intent) obj,
                            null, -1);
                }
                break;
            case 65539:
                Logger.debug("Xiri", "DO_LOCAL");
                // Local and global results carry an Intent in obj.
                owner.actionHandler.handleLocalAction((Intent) obj);
                break;
            case 65540:
                Logger.debug("Xiri", "DO_GLOBAL");
                owner.actionHandler.handleGlobalAction((Intent) obj);
                break;
            case 65541:
                // For debug results the subType is handed to a new DebugPanel rather than used for
                // dispatch.
                Logger.debug("Xiri", "DO_DEBUG");
                (new DebugPanel()).show(owner.context, subType);
                break;
            case 65542:
                // Message results carry their text in obj and are shown through the manager
                // singleton; this case continues into default, which only breaks.
                XiriManager.getInstance(owner.context).showMessage(
                        (String) obj, 3);
            default:
                break;
        }
        // Runs for every type that reaches the switch, including types matched by no case.
        SpeechStateHelper.setListening(owner.context, true);
    }
}
