/*
 * Builds the views for a dialog panel. A text item is inflated from one of two layouts chosen by
 * type, and its text is wrapped into lines. Its bubble is then sized from the minimum dimensions
 * plus the measured extent of the text. A view item wraps a given child, centered horizontally,
 * with a fixed top margin. The layout dimensions are static and are read from resources by the
 * first constructor, then shared by every instance. Text height and width accumulate per instance
 * inside wrapText, so each instance is meant to build one text item.
 */
package tv.yuyin.view;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.util.Logger;

public final class DialogItem {

    private String logTag = "Item";

    private Context context;

    /**
     * These static dimensions are loaded together when minWidth is still 0. If the minimum-width
     * resource itself were 0, they would be reloaded on every construction.
     */
    private static int lineWidth = 0;

    private static int minWidth = 0;

    private static int minHeight = 0;

    private static int viewMarginWidth = 0;

    private static int viewMarginHeight = 0;

    private static int spViewMarginTop = 0;

    /**
     * Grows by one viewMarginHeight step for each wrapped line; createTextItem adds minHeight to
     * it for the bubble.
     */
    private int textHeight = 0;

    /**
     * The widest wrapped line plus its horizontal margin; createTextItem adds minWidth to it.
     */
    private int textMaxWidth = 0;

    /**
     * 0 and 2 both inflate the app layout, and 1 inflates the user layout.
     */
    private int type = -1;

    private View view = null;

    public DialogItem(Context context, int type) {
        this.context = context;
        if (minWidth == 0) {
            minWidth = (int) context.getResources().getDimension(R.dimen.dialog_min_width);
            minHeight = (int) context.getResources().getDimension(R.dimen.dialog_min_heigh);
            lineWidth = (int) context.getResources().getDimension(R.dimen.dialog_line_width);
            viewMarginWidth = (int) context.getResources().getDimension(R.dimen.dialog_viewmagic_w);
            viewMarginHeight = (int) context.getResources().getDimension(R.dimen.dialog_viewmagic_h);
            spViewMarginTop = (int) context.getResources().getDimension(R.dimen.dialog_spview_margint);
        }
        this.type = type;

        Logger.log(logTag, "minWidth is " + minWidth + "   minHeight is " + minHeight);
    }

    public View createTextItem(String text) {
        LinearLayout layout = new LinearLayout(context);
        switch (type) {
            case 0:
            case 2:
                LayoutInflater.from(context).inflate(R.layout.app_layout, layout, true);
                break;
            case 1:
                LayoutInflater.from(context).inflate(R.layout.user_layout, layout, true);
                break;
        }
        TextView item = (TextView) layout.findViewById(R.id.textview);
        String realText = wrapText(item, text);
        item.setText(realText);
        RelativeLayout l1 = (RelativeLayout) layout.findViewById(R.id.lay);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) l1.getLayoutParams();
        // Must come after wrapText, because the bubble size is built from the text extents that
        // wrapText accumulated.
        rl.height = textHeight + minHeight;
        rl.width = textMaxWidth + minWidth;
        l1.setLayoutParams(rl);
        view = layout;
        return view;
    }

    /**
     * The child gets exactly the given width and height, plus the shared top margin.
     */
    public View createViewItem(int width, int height, View childView) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width, height);
        Params.topMargin = spViewMarginTop;
        childView.setLayoutParams(Params);
        layout.addView(childView);
        view = layout;
        return view;
    }

    public View getView() {
        return view;
    }

    public int getType() {
        return type;
    }

    /**
     * Wraps text recursively. An estimated line count is strWidth / width in integer division, and
     * 0 means the text fits on one line. Otherwise a first guess of characters per line is
     * textLength / (lineNum + 1). The prefix is then grown or shrunk until its width crosses the
     * limit, its last character is dropped, and the remainder is wrapped the same way. Example: 20
     * characters measuring 700 px against width 300 give lineNum 2 and a first guess of 6. If the
     * prefix reaches 305 px at 9 characters, the line keeps 8 characters and wrapping resumes at
     * character 8.
     */
    private String wrapText(TextView item, String text) {
        TextPaint textPaint = item.getPaint();
        // The usable line width is the line dimension plus the horizontal margin.
        int width = lineWidth + viewMarginWidth;
        int height = viewMarginHeight;
        int strWidth = (int) textPaint.measureText(text);
        int textLength = text.length();
        int lineNum = strWidth / width;
        Logger.log(logTag, "strWidth=" + strWidth + ", width=" + width + ",lineNum=" + lineNum);
        if (lineNum == 0) {
            // A line that fits adds one height step and can widen the bubble. This branch also
            // ends the recursion.
            textHeight += height;
            if (strWidth > textMaxWidth) {
                textMaxWidth = strWidth + viewMarginWidth;
            }
        } else {
            // An estimate only; the loops below correct it against the measured width.
            int averTextLength = textLength / (lineNum + 1);
            String splitText = text.substring(0, averTextLength);
            strWidth = (int) textPaint.measureText(splitText);
            if (strWidth < width) {
                while (strWidth < width) {
                    splitText = text.substring(0, ++averTextLength);
                    strWidth = (int) textPaint.measureText(splitText);
                }
            } else {
                while (strWidth > width) {
                    // Post-decrement: splitText is cut at the old length before the index drops,
                    // so the loop ends with the index one below splitText's length, and the
                    // increment below restores it.
                    splitText = text.substring(0, averTextLength--);
                    strWidth = (int) textPaint.measureText(splitText);
                }
                averTextLength += 1;
            }
            // Both branches leave averTextLength equal to splitText's length. The last character
            // is trimmed here and starts the next line.
            splitText = splitText.substring(0, splitText.length() - 1);
            // This local shadows the static lineWidth, which stays unchanged.
            int lineWidth = (int) textPaint.measureText(splitText);
            strWidth = lineWidth + viewMarginWidth;
            if (strWidth > textMaxWidth) {
                textMaxWidth = strWidth;
            }
            textHeight += height;
            // The remainder starts at averTextLength - 1, the character just trimmed, so no
            // character is lost between lines.
            text = splitText + "\n" + wrapText(item, text.substring(averTextLength - 1));
        }
        return text;
    }

}
