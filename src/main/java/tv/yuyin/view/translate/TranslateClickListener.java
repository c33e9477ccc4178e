/*
 * Handles the translation screen's buttons. Next and previous load a history entry, stored as
 * JSON, into the input and output views. The word button opens TranslateWordActivity on the shown
 * pair, and the voice button sends the output text back to requestTranslation.
 */
package tv.yuyin.view.translate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

final class TranslateClickListener implements View.OnClickListener {
    final TranslateActivity activity;

    TranslateClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.tra_ctr_next_item: {
                // A null entry leaves the views untouched, but the navigation buttons are still
                // refreshed below.
                String entry = activity.getNextEntry();
                if (entry != null) {
                    activity.titleImageView.setVisibility(View.GONE);
                    activity.textContentView.setVisibility(View.VISIBLE);
                    try {
                        // getString and getInt throw when a key is missing. Fields read before the
                        // failure keep their new values: for example, a missing "feedtype" leaves
                        // mode updated but the texts unchanged. The title image is already hidden
                        // by then.
                        JSONObject json = new JSONObject(entry);
                        String in = json.getString("in");
                        String out = json.getString("out");
                        activity.mode = json.getInt("mode");
                        activity.feedType = json.getInt("feedtype");
                        // adjustTextLayout receives the input text before it is set on the view.
                        activity.adjustTextLayout(in);
                        activity.inputView.setText(in);
                        activity.outputView.setText(out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                activity.updateNavButtons();
                break;
            }

            case R.id.tra_ctr_pre_item: {
                String entry = activity.getPreviousEntry();
                if (entry != null) {
                    activity.titleImageView.setVisibility(View.GONE);
                    activity.textContentView.setVisibility(View.VISIBLE);
                    try {
                        JSONObject json = new JSONObject(entry);
                        String in = json.getString("in");
                        String out = json.getString("out");
                        activity.mode = json.getInt("mode");
                        activity.feedType = json.getInt("feedtype");
                        activity.adjustTextLayout(in);
                        activity.inputView.setText(in);
                        activity.outputView.setText(out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                activity.updateNavButtons();
                break;
            }
            case R.id.tra_ctr_word: {
                // historyIndex −1 means no entry is loaded, so the button does nothing.
                if (activity.historyIndex != -1) {
                    Intent intent = new Intent(activity,
                                               TranslateWordActivity.class);
                    intent.putExtra("mode", activity.mode);
                    intent.putExtra("feedtype", activity.feedType);
                    // Appending "" turns the view's CharSequence into a String for the extra.
                    intent.putExtra("in", activity.inputView.getText() + "");
                    intent.putExtra("out", activity.outputView.getText() + "");
                    activity.startActivity(intent);
                }
                break;
            }
            case R.id.tra_ctr_voice: {
                String text = activity.outputView.getText() + "";
                if (!TextUtils.isEmpty(text)) {
                    // Code 4098 is sent only when feedType is 0 and mode is 17; every other
                    // combination uses 4097.
                    if (activity.feedType == 0
                        && activity.mode == 17) {
                        activity.requestTranslation(text, 4098);
                    } else {
                        activity.requestTranslation(text, 4097);
                    }
                }
                break;
            }
        }
    }
}
