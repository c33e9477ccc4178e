/*
 * Click handler for an update option. It hides the selection and download views, shows the
 * download view again and starts the download, all through static helpers on the SelectableView's
 * owning UpdateWayChoose.
 */
package tv.yuyin.update;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {

    final SelectableView view;

    final UpdateWayChoose chooseWay;

    OptionClickListener(SelectableView view,UpdateWayChoose updateWayChoose) {
        this.view=view;
        this.chooseWay=updateWayChoose;
    }

    @Override
    public final void onClick(View chooseView) {

        UpdateWayChoose.hideSelectView(view.owner);
        UpdateWayChoose.hideDownloadView(view.owner);
        UpdateWayChoose.showDownloadView(view.owner);
        UpdateWayChoose.startDownload(view.owner, view.context);
    }
}
