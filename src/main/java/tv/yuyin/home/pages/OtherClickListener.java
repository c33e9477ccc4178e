/*
 * Routes clicks on the fourteen tiles of OtherPage by view id. Thirteen ids start a category
 * search through HomeActivity.startSearchCategory with a fixed category string, and page_2_1 opens
 * the VoiceSetting activity instead. After starting its target, each branch calls back into the
 * owning page's reportClick with the same section label and that tile's own label, so every
 * handled click is also reported. OtherPage.focusPoster reaches this listener too, because it
 * calls performClick on the chosen button.
 */
package tv.yuyin.home.pages;

import android.content.Intent;
import android.view.View;

import tv.yuyin.R;
import tv.yuyin.home.HomeActivity;
import tv.yuyin.settings.VoiceSetting;

final class OtherClickListener
    implements View.OnClickListener
{

    /**
     * Owning page, used only to send reportClick after each launch.
     */
    final OtherPage page;

    OtherClickListener(OtherPage otherpage)
    {
        page = otherpage;
    }

    @Override
    public final void onClick(View view)
    {
        // Ids not listed below fall through the switch and do nothing: no launch and no report.
        // The category strings passed to the search are the same entries as in
        // OtherPage.categories, so a label routed through focusPoster and a direct click start the
        // same search.
        switch (view.getId())
        {
        case R.id.page_1_1:
            HomeActivity.startSearchCategory(view.getContext(), "微电影");
            page.reportClick(view, "其他", "微电影");
            break;
        // The only tile that does not search. It opens VoiceSetting directly with the clicked
        // view's context and reports the label used for it in OtherPage.categories.
        case R.id.page_2_1:
            Intent intent = new Intent(view.getContext(), VoiceSetting.class);
            view.getContext().startActivity(intent);
            page.reportClick(view, "其他", "设置");
            break;
        case R.id.page_2_2:
            HomeActivity.startSearchCategory(view.getContext(), "新闻");
            page.reportClick(view, "其他", "新闻");
            break;
        case R.id.page_1_2:
            HomeActivity.startSearchCategory(view.getContext(), "纪录片");
            page.reportClick(view, "其他", "纪录片");
            break;
        case R.id.page_1_3:
            HomeActivity.startSearchCategory(view.getContext(), "教育");
            page.reportClick(view, "其他", "教育");
            break;
        case R.id.page_1_4:
            HomeActivity.startSearchCategory(view.getContext(), "生活");
            page.reportClick(view, "其他", "生活");
            break;
        case R.id.page_1_5:
            HomeActivity.startSearchCategory(view.getContext(), "音乐");
            page.reportClick(view, "其他", "音乐");
            break;
        case R.id.page_2_3:
            HomeActivity.startSearchCategory(view.getContext(), "娱乐");
            page.reportClick(view, "其他", "娱乐");
            break;
        case R.id.page_2_4:
            HomeActivity.startSearchCategory(view.getContext(), "财经");
            page.reportClick(view, "其他", "财经");
            break;
        case R.id.page_2_5:
            HomeActivity.startSearchCategory(view.getContext(), "科技");
            page.reportClick(view, "其他", "科技");
            break;
        case R.id.page_1_6:
            HomeActivity.startSearchCategory(view.getContext(), "脱口秀");
            page.reportClick(view, "其他", "脱口秀");
            break;
        case R.id.page_1_7:
            HomeActivity.startSearchCategory(view.getContext(), "体育");
            page.reportClick(view, "其他", "体育");
            break;
        case R.id.page_1_8:
            HomeActivity.startSearchCategory(view.getContext(), "时尚");
            page.reportClick(view, "其他", "时尚");
            break;
        case R.id.page_1_9:
            HomeActivity.startSearchCategory(view.getContext(), "旅游");
            page.reportClick(view, "其他", "旅游");
            break;
        }
    }
}
