package tv.yuyin.view;

import tv.yuyin.app.CommandInfo;

/**
 * Told which of the offered results the user picked.
 */
public interface SearchResultListener {

    void onSelect(CommandInfo commandInfo);
}
