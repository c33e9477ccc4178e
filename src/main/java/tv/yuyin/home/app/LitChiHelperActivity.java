/*
 * Activity that logs when it is created and finishes itself in onStart, so it closes right after
 * it opens.
 */
package tv.yuyin.home.app;

import android.app.Activity;
import android.os.Bundle;

import tv.yuyin.net.Logger;

public class LitChiHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         Logger.debug("EmptyActivity", "enter activity");
    }

    @Override
    protected void onStart() {
        // finish at once, this activity shows no UI
        finish();
        super.onStart();
    }
}
