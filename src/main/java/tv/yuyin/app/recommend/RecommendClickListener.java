/*
 * Click listener for the recommend panel's buttons: install sends message 5 and cancel sends
 * message 4 through the view's handler; other view ids are ignored.
 */
package tv.yuyin.app.recommend;

import android.os.Message;
import android.view.View;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

/**
 * 
 *说明：确认安装的窗口的事件监听器
 */
final class RecommendClickListener implements View.OnClickListener
{
    //事件源view
    final RecommendView view;

    RecommendClickListener(RecommendView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.recsc_install_btn:
            // 安装
            Logger.debug("RecommendView", "install click");
            Message installMsg = new Message();
            installMsg.what = 5;
            // sendMessage only queues the message, so the handler acts on it later on its own
            // thread, not inside this click.
            view.handler.sendMessage(installMsg);
            break;
        case R.id.recsc_cancel_btn:
            // 取消并退出
            Message cancelMsg = new Message();
            cancelMsg.what = 4;
            view.handler.sendMessage(cancelMsg);
            break;
        default:
            break;
        }
    }
}
