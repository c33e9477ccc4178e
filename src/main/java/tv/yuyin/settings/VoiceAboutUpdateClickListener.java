/*
 * Click handler for SetVoiceAboutUpdateView: each click shows a confirmation scene with a fixed
 * prompt, built from the owning view's context, and passes the answer to a
 * VoiceAboutUpdateConfirmListener.
 */
package tv.yuyin.settings;

import android.view.View;

final class VoiceAboutUpdateClickListener
    implements android.view.View.OnClickListener
{

    VoiceAboutUpdateClickListener(SetVoiceAboutUpdateView setvoiceaboutupdateview)
    {
        view = setvoiceaboutupdateview;
    }

    public final void onClick(View view)
    {
    	tv.yuyin.view.ConfirmSceneView.getInstance(this.view.context).show("已选择北京服务器，杀掉语点后生效?", new VoiceAboutUpdateConfirmListener(this));
    }

    final SetVoiceAboutUpdateView view;
}
