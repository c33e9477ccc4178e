/*
 * Lays out a string as wrapped word and delimiter fragments and paints them on the DrawText
 * surface, with one focused fragment highlighted. It tells a WordListener when focus moves. All
 * work runs as messages on this Handler's looper: setText posts 4100, which queues layout (4104),
 * which queues a draw (4097). The size, colour, spacing, alignment and width messages re-enter the
 * same chain. Layout fills lines and widths, and drawing only reads them. Nothing is laid out
 * until a view width has arrived.
 */
package tv.yuyin.view.translate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

final class TextDrawHandler extends Handler {
    private static final String TAG = DrawText.logTag;
    private final DrawText drawText;

    private final SurfaceHolder holder;
    /**
     * Padding around the highlighted fragment; the rounded corners use twice this value.
     */
    private final int bgRadius;
    private final int wordSpace;

    /**
     * Index into lines of the highlighted fragment; 4100 resets it to 0, and only 4098 and 4099
     * move it.
     */
    private int focusIndex;
    private int textSize;
    private int lineSpace;
    private int textColor;

    private final Paint textPaint;
    private final Paint bgPaint;
    private final RectF rect;

    private WordListener listener;

    /**
     * -1000 means no width has been received yet; layout is skipped while it holds this value.
     */
    private int viewWidth = -1000;
    private int backgroundColor;

    /**
     * TextLine fragments in text order, positioned as if left-aligned.
     */
    private final List lines;
    /**
     * Maps a row's baseline y to the width left unused on that row. For example, with viewWidth
     * 600 and a row ending at x 500 it stores 100, so CENTER shifts that row by 50 and RIGHT by
     * 100.
     */
    private final HashMap widths;

    private String text;

    private DrawText.TextAlign align;

    protected TextDrawHandler(DrawText drawText) {
        focusIndex = 0;
        backgroundColor = 0;

        align = DrawText.TextAlign.BOTTOM_CENTER;
        this.drawText = drawText;
        holder = this.drawText.getHolder();
        textColor = Color.WHITE;
        textSize =
                this.drawText.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.tra_word_text_en_ts);
        lineSpace =
                this.drawText.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.tra_word_text_en_linespace);
        wordSpace =
                this.drawText.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.tra_word_text_en_wordspace);

        bgRadius =
          this.drawText.getContext().getResources()
           .getDimensionPixelSize(R.dimen.tra_word_text_en_bg_radis);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setColor(textColor);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#F78E13"));
        rect = new RectF();
        lines = new ArrayList();
        widths = new HashMap();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;

            // 字号
            case 4101: {
                // Only the field changes here; the paint picks up the new size when 4104 relays
                // out, since fragment widths depend on it.
                if (this.textSize != msg.arg1) {
                    this.textSize = msg.arg1;
                    sendEmptyMessage(4104);
                }
                break;
            }
            // 颜色
            case 4102: {
                // Colour does not change geometry, so a redraw is enough.
                if (textColor != msg.arg1) {
                    textColor = msg.arg1;
                    textPaint.setColor(textColor);
                    sendEmptyMessage(4097);
                }
                break;
            }

            // 行距
            case 4103: {
                // Line spacing moves every row after the first, so a full relayout is queued.
                if (lineSpace != msg.arg1) {
                    lineSpace = msg.arg1;
                    sendEmptyMessage(4104);
                }
                break;
            }
            // 排版：按分隔符把文本切成单词和分隔符片段
            case 4104: {
                // Cleared even when layout is then skipped, so a missing width leaves nothing to
                // draw.
                lines.clear();
                widths.clear();

                if (viewWidth != -1000) {
                    // Empty text still queues a draw, which paints just the background.
                    if (TextUtils.isEmpty(this.text)) {
                        sendEmptyMessage(4097);
                        break;
                    }

                    int textX = 0;
                    // drawText positions text by its baseline, so the first row's baseline sits
                    // one text size below the top.
                    int textY = this.textSize;
                    Log.d(TAG, "view width is " + viewWidth);
                    textPaint.setTextSize(textSize);

                    int index = 0, currentWordIndex = 0;

                    // The seed test is broader than the delimiter set below: any ASCII non-letter,
                    // non-digit counts. A leading "(" therefore becomes its own fragment.
                    char ch = this.text.charAt(0);
                    // 上一个片段是否以分隔符结束
                    boolean afterDelim = !Character.isLetter(ch)
                                    && !Character.isDigit(ch)
                                    && ch < 128;

                    // A delimiter closes the fragment before it, and the first non-delimiter after
                    // a delimiter closes the delimiter run. Each delimiter thus ends up alone. For
                    // example, "Hi, you" yields "Hi", ",", " ", "you"; other symbols such as "-"
                    // stay inside words.
                    for (index = 1; index < this.text.length(); ++index) {
                        ch = this.text.charAt(index);
                        boolean isDelim = ch == ' '
                                          || ch == ','
                                          || ch == '.'
                                          || ch == ';'
                                          || ch == ':'
                                          || ch == '"'
                                          || ch == '?'
                                          || ch == '!';
                        if (isDelim) {
                            String word = this.text.substring(currentWordIndex, index);
                            currentWordIndex += word.length();
                            TextLine line = new TextLine(this);
                            line.text = word;

                            // If the fragment fits, it continues the row. Otherwise the row's
                            // leftover is recorded, the baseline drops by textSize + lineSpace,
                            // and the fragment starts the next row at x 0, even if it is wider
                            // than the view.
                            if (textX + textPaint.measureText(word) <= viewWidth) {
                                line.x = textX;
                                line.y = textY;
                                textX = (int) textPaint.measureText(word) + textX;
                            } else {
                                // 换行时
                                widths.put(textY, viewWidth - textX);
                                textY += textSize + lineSpace;
                                line.x = 0;
                                line.y = textY;
                                textX = (int) textPaint.measureText(word);
                            }
                            lines.add(line);
                            afterDelim = true;
                        } else if (afterDelim) {
                            String word = this.text.substring(currentWordIndex, index);
                            currentWordIndex += word.length();

                            TextLine line = new TextLine(this);
                            line.text = word;
                            int wordWidth;
                            // A lone space cut in this branch is given the configured word gap
                            // instead of its measured width; spaces cut in the delimiter branch
                            // are measured.
                            if (" ".equals(word)) {
                                wordWidth = wordSpace;
                            } else {
                                wordWidth = (int) textPaint.measureText(word);
                            }
                            if (textX + wordWidth <= viewWidth) {
                                line.x = textX;
                                line.y = textY;
                                textX = textX + wordWidth;
                            } else {
                                widths.put(textY, viewWidth - textX);
                                textY = textY + textSize + lineSpace;
                                line.x = 0;
                                line.y = textY;
                                textX = wordWidth + 0;
                            }
                            lines.add(line);
                            afterDelim = false;
                        }
                    }
                    // The tail is never empty, because currentWordIndex stays below the length; it
                    // is placed with the same wrap rule.
                    String word =
                            this.text.substring(currentWordIndex, this.text.length());
                    TextLine line = new TextLine(this);
                    line.text = word;
                    float length = textPaint.measureText(word);
                    if (textX + length <= viewWidth) {
                        line.x = textX;
                        line.y = textY;
                        textX = (int) textPaint.measureText(word) + textX;
                    } else {
                        widths.put(textY, viewWidth - textX);
                        textY = textY + textSize + lineSpace;
                        line.x = 0;
                        line.y = textY;
                        textX = (int) textPaint.measureText(word) + 0;
                    }
                    // Records the leftover for the last row, which no wrap has stored yet.
                    widths.put(textY, viewWidth - textX);
                    lines.add(line);
                    sendEmptyMessage(4097);
                }

                break;
            }

            // 绘制
            case 4097: {
                // lockCanvas returns null while the surface is not ready, so the draw is retried
                // in 500 ms.
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    sendEmptyMessageDelayed(4097, 500);
                    break;
                }

                Logger.debug(TAG, "view draw one times, focus " + focusIndex);

                // SRC replaces pixels including alpha, wiping the previous frame even with a
                // transparent colour.
                canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);
                canvas.save();
                // Used only by BOTTOM_CENTER to push short text down so the last baseline sits
                // textSize/3 above the bottom. For example, with height 300, textSize 30 and last
                // y 130, the offset is 300 − 130 − 10 = 160.
                float offset = 0;
                if (lines.size() > 0
                    && drawText.getHeight() > (textSize / 3)
                    + ((TextLine) lines.get(lines.size() - 1)).y) {
                    offset =
                      drawText.getHeight()
                      - ((TextLine) lines.get(lines.size() - 1)).y
                      - (textSize / 3);
                }

                // 滚屏操作
                if (focusIndex >= 0 && focusIndex < lines.size()
                                     && ((TextLine) lines.get(focusIndex)).y + (textSize / 3) >
                                        drawText.getHeight()) {
                    // Scrolls so the focused row sits textSize/3 above the bottom. For example,
                    // with height 300, textSize 30 and focused y 350, the canvas moves up by 60.
                    canvas.translate(0,
                                    -(((TextLine) lines.get(focusIndex)).y
                                     - drawText.getHeight() + (textSize / 3)));
                }

                for (int i = 0; i < lines.size(); ++i) {
                    // The highlight spans from bgRadius left of the fragment to bgRadius past its
                    // measured width. It runs vertically from y − textSize to y + bgRadius,
                    // shifted by the same alignment offset as the text.
                    if (focusIndex == i) {
                        if (align == DrawText.TextAlign.LEFT) {
                            rect.left = ((TextLine) lines.get(i)).x - bgRadius;
                            rect.top = ((TextLine) lines.get(i)).y - textSize;
                            rect.right = rect.left + textPaint.measureText(
                                ((TextLine) lines.get(i)).text) + bgRadius * 2;
                            rect.bottom = rect.top + textSize + bgRadius;
                        } else if (align == DrawText.TextAlign.CENTER) {
                            rect.left = ((TextLine) lines.get(i)).x
                                 + ((Integer) widths.get(((TextLine) lines.get(i)).y)) / 2
                                 - bgRadius;
                            rect.top = ((TextLine) lines.get(i)).y - textSize;
                            rect.right = rect.left + textPaint.measureText(
                                ((TextLine) lines.get(i)).text) + bgRadius * 2;
                            rect.bottom = rect.top + textSize + bgRadius;
                        } else if (align == DrawText.TextAlign.RIGHT) {
                            rect.left = ((TextLine) lines.get(i)).x
                                 + ((Integer) widths.get(((TextLine) lines.get(i)).y))
                                 - bgRadius;
                            rect.top = ((TextLine) lines.get(i)).y - textSize;
                            rect.right = rect.left + textPaint.measureText(
                                ((TextLine) lines.get(i)).text) + bgRadius * 2;
                            rect.bottom = rect.top + textSize + bgRadius;
                        } else if (align == DrawText.TextAlign.BOTTOM_CENTER) {
                            rect.left = ((TextLine) lines.get(i)).x
                                 + ((Integer) widths.get(((TextLine) lines.get(i)).y)) / 2
                                 - bgRadius;
                            rect.top = ((TextLine) lines.get(i)).y
                                + offset - textSize;
                            rect.right = rect.left + textPaint.measureText(
                                ((TextLine) lines.get(i)).text) + bgRadius* 2;
                            rect.bottom = rect.top + textSize + bgRadius;
                        }
                        canvas.drawRoundRect(
                                            rect,
                                bgRadius * 2,
                                bgRadius * 2,
                                bgPaint);
                    }
                    if (align == DrawText.TextAlign.LEFT) {
                        canvas.drawText(((TextLine) lines.get(i)).text,
                            ((TextLine) lines.get(i)).x,
                            ((TextLine) lines.get(i)).y,
                            textPaint);
                    } else if (align == DrawText.TextAlign.CENTER) {
                        canvas.drawText(((TextLine) lines.get(i)).text,
                            ((TextLine) lines.get(i)).x
                                + ((Integer) widths.get(((TextLine) lines.get(i)).y)) / 2,
                            ((TextLine) lines.get(i)).y,
                            textPaint);
                    } else if (align == DrawText.TextAlign.RIGHT) {
                          canvas.drawText(((TextLine) lines.get(i)).text,
                            ((TextLine) lines.get(i)).x
                                + ((Integer) widths.get(((TextLine) lines.get(i)).y)),
                            ((TextLine) lines.get(i)).y,
                            textPaint);
                    } else if (align == DrawText.TextAlign.BOTTOM_CENTER) {
                        canvas.drawText(((TextLine) lines.get(i)).text,
                            ((TextLine) lines.get(i)).x
                                + ((Integer) widths.get(((TextLine) lines.get(i)).y)) / 2,
                            ((TextLine) lines.get(i)).y + offset,
                            textPaint);
                    }
                }
                // restore undoes the scroll translation before the frame is posted.
                if (canvas != null) {
                    canvas.restore();
                    holder.unlockCanvasAndPost(canvas);
                }
                break;
            }

            // 下一个单词
            case 4098: {
                // Steps forward past single-character fragments that are not letters (delimiters,
                // spaces, lone digits); a single letter such as "a" can take focus. If the end is
                // reached first, focus stays where it was and nothing is redrawn.
                int newFocusIndex = focusIndex;
                while (true) {
                    newFocusIndex++;
                    if (this.lines.size() == 0) {
                        break;
                    }
                    if (newFocusIndex >= 0 && newFocusIndex < this.lines.size()) {
                        String word = ((TextLine) this.lines.get(newFocusIndex)).text;
                        // 跳过单个非字母字符
                        if (word.length() > 1
                            || Character.isLetter(word.charAt(0))) {
                            focusIndex = newFocusIndex;
                            sendEmptyMessage(4097);
                            if (listener != null && focusIndex >= 0
                                                  && focusIndex < lines.size()) {
                                listener.onWordFocused(((TextLine) lines.get(focusIndex)).text);
                            }
                            break;
                        }
                    }
                    if (newFocusIndex >= this.lines.size() || newFocusIndex < 0) {
                        break;
                    }
                }
                break;
            }

            // 上一个单词
            case 4099: {
                // Mirror of 4098, stepping backward with the same skip rule and the same stop at
                // index 0.
                int newFocusIndex = focusIndex;
                while (true) {
                    newFocusIndex--;

                    if (lines.size() == 0) {
                        break;
                    }

                    if (newFocusIndex >= 0
                       && newFocusIndex < this.lines.size()) {
                        String word = ((TextLine) lines.get(newFocusIndex)).text;
                        if (word.length() > 1
                            || Character.isLetter(word.charAt(0))) {
                            focusIndex = newFocusIndex;
                            sendEmptyMessage(4097);
                            if (listener != null && focusIndex >= 0 && focusIndex < lines.size()) {
                                listener.onWordFocused(((TextLine) lines.get(focusIndex)).text);
                            }
                            break;
                        }
                    }

                    if (newFocusIndex >= this.lines.size() || newFocusIndex < 0) {
                        break;
                    }
                }
                break;
            }

            // 设置文本
            case 4100: {
                // The listener is told at once about the text up to the first space, before the
                // queued layout runs. For example, "Hello, world" reports "Hello,".
                focusIndex = 0;
                text = (String) msg.obj;
                sendEmptyMessage(4104);
                if (listener != null && !TextUtils.isEmpty(text)) {
                    int index = text.indexOf(" ");
                    if (index == -1) {
                        index = text.length();
                    }
                    String word = text.substring(0, index);
                    if (!TextUtils.isEmpty(word)) {
                        listener.onWordFocused(word);
                    }
                }
                break;
            }

            // 对齐方式
            case 4105: {
                // Enum constants are singletons, so the reference comparison detects a real
                // change.
                if (align != msg.obj) {
                    align = (DrawText.TextAlign) msg.obj;
                    sendEmptyMessage(4097);
                }
                break;
            }

            // 视图宽度
            case 4106: {
                // A new width changes wrapping, so a relayout is queued; the first width received
                // also enables layout.
                if (viewWidth != msg.arg1) {
                    viewWidth = msg.arg1;
                    sendEmptyMessage(4104);
                }
                break;
            }
        }
    }

    /**
     * Posting lets callers on any thread hand the change to this handler's looper.
     */
    public final void setText(String text) {
        Message msg = Message.obtain();
        msg.what = 4100;
        msg.obj = text;
        sendMessage(msg);
    }

    public final void setViewWidth(int size) {
        Message msg = Message.obtain();
        msg.what = 4106;
        msg.arg1 = size;
        sendMessage(msg);
    }

    /**
     * The colour field is written on the caller's thread, and only the redraw is posted.
     */
    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
        sendEmptyMessage(4097);
    }

    public final void focusNext() {
        sendEmptyMessage(4098);
    }

    public final void focusPrevious() {
        sendEmptyMessage(4099);
    }

    /**
     * Also receives the first word reported by setText, so it should be set before text arrives.
     */
    public final void setOnFocusTextListener(WordListener listener) {
        this.listener = listener;
    }
}
