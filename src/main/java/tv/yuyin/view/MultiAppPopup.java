package tv.yuyin.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import java.util.List;

import tv.yuyin.R;
import tv.yuyin.app.ExtendCommand;

/**
 * Singleton that owns the window parameters and the shared state of the app picker: the app list,
 * the selection listener, the page count and the current page. MultiAppView reads and writes this
 * state directly. show records the list and listener, resets to page 1, builds a new MultiAppView
 * and adds it to the window. hide removes the view and drops it.
 */
public final class MultiAppPopup {

    String logTag = "MultiSelectView";

    Context context;

    LayoutInflater inflater = null;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Set by show; MultiAppView reads it to fill the slots and to look up the clicked command.
     */
    List<ExtendCommand> apps = null;

    AppSelectListener listener;

    private MultiAppView popupView = null;

    /**
     * Computed by MultiAppView.updatePages from the size of apps.
     */
    int pageCount = 0;

    /**
     * Pages are numbered from 1; show resets this to 1 before the view is built.
     */
    int currentPage = 1;

    private final int pageSize = 4;

    private boolean showing;

    private static MultiAppPopup instance;

    private MultiAppPopup(Context context) {
        super();
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        layoutParams.format = 1;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.y = 0;
        layoutParams.x = 0;
        layoutParams.alpha = 1.0f;

        // The window's size comes from dimension resources, not from the display.
        layoutParams.height = (int) context.getResources().getDimension(R.dimen.multiapp_height);
        layoutParams.width = (int) context.getResources().getDimension(R.dimen.multiapp_width);

        inflater = LayoutInflater.from(context);
    }

    public static MultiAppPopup getInstance(Context context) {
        if (instance == null) {
            instance = new MultiAppPopup(context);
        }
        return instance;
    }

    public void show(List<ExtendCommand> list, AppSelectListener listener) {
        // A null or empty list is ignored, and any popup already on screen stays as it is.
        if (list != null && list.size() > 0) {
            this.listener = listener;
            apps = list;
            // These fields must be set before MultiAppView is constructed, because its constructor
            // reads apps and currentPage.
            currentPage = 1;
            // When already showing, the open view is removed and rebuilt from the new list.
            if (showing) {
                hide();
            }
            if (!showing) {
                // hide always nulls popupView, so each show builds a new view from the current
                // list.
                if (popupView == null) {
                    popupView = new MultiAppView(this, context);
                }
                windowManager.addView(popupView, layoutParams);
                showing = true;
            }
        }
    }

    public void hide() {
        // showing is cleared only when a view was actually removed.
        if (popupView != null) {
            windowManager.removeView(popupView);
            showing = false;
        }
        // Dropping the view makes the next show inflate a new one instead of re-adding a detached
        // view.
        popupView = null;
    }

}
