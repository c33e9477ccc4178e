/*
 * Dispatches clicks on the tiles of this home page using only the clicked view's id. Most tiles
 * start a search through HomeActivity.startSearch with a fixed Chinese keyword. The page_2_1 tile
 * opens the VoiceSetting screen instead. Ids not listed reach the default branch and do nothing.
 */
package tv.yuyin.home.pages;

import android.content.Intent;
import android.view.View;

import tv.yuyin.R;
import tv.yuyin.home.HomeActivity;
import tv.yuyin.settings.VoiceSetting;

final class OtherPageClickListener implements View.OnClickListener {

    final OtherPage page;

    OtherPageClickListener(OtherPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        // Because the view id alone picks the action, one listener instance can be set on every
        // tile; a tile whose id is not matched here is ignored without any log.
        switch (view.getId()) {
        case R.id.page_1_1: {
            HomeActivity.startSearch(view.getContext(), "微电影");
        }; break;
        case R.id.page_2_1: {
            // page_2_1 is the one tile that does not search: it starts VoiceSetting with an
            // explicit intent, using the clicked view's own context to launch it.
            Intent intent = new Intent(view.getContext(), VoiceSetting.class);
            view.getContext().startActivity(intent);
        }; break;
        case R.id.page_1_2: {
            HomeActivity.startSearch(view.getContext(), "纪录片");
        }; break;
        case R.id.page_1_3: {
            HomeActivity.startSearch(view.getContext(), "教育");
        }; break;
        case R.id.page_1_4: {
            HomeActivity.startSearch(view.getContext(), "生活");
        }; break;
        case R.id.page_1_5: {
            HomeActivity.startSearch(view.getContext(), "音乐");
        }; break;
        case R.id.page_2_2: {
            HomeActivity.startSearch(view.getContext(), "新闻");
        }; break;
        case R.id.page_2_3: {
            HomeActivity.startSearch(view.getContext(), "娱乐");
        }; break;
        case R.id.page_2_4: {
            HomeActivity.startSearch(view.getContext(), "财经");
        }; break;
        case R.id.page_2_5: {
            HomeActivity.startSearch(view.getContext(), "科技");
        }; break;
        case R.id.page_1_6: {
            HomeActivity.startSearch(view.getContext(), "脱口秀");
        }; break;
        case R.id.page_1_7: {
            HomeActivity.startSearch(view.getContext(), "体育");
        }; break;
        case R.id.page_1_8: {
            HomeActivity.startSearch(view.getContext(), "时尚");
        }; break;
        case R.id.page_1_9: {
            HomeActivity.startSearch(view.getContext(), "旅游");
        }; break;

        default:
            break;
        }
    }

}
