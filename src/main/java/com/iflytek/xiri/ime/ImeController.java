/*
 * Drives a key-operated input panel. It builds a bottom-anchored input-method dialog that holds a
 * soft keyboard, a mode key and a row of candidate buttons, and it turns key codes into calls on
 * the KeyActionListener given at construction. startInput or restartInput must run first, because
 * showInput creates the dialog, caches the view fields and builds the panels that handleKeyEvent,
 * sendKey and updateCandidates dereference. Focus is emulated: focusedView names the current key,
 * its selected state marks it, moveFocus walks between keys, and Enter replays a click on it
 * through the shared KeyClickListener. keyboardMode and shiftState are counters read modulo 3;
 * they pick the layout, the icon and the characters that digit keys produce.
 */
package com.iflytek.xiri.ime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.ime.keymap.ImeKeyMapper;
import com.iflytek.xiri.ime.keymap.ToastHelper;
import com.iflytek.xiri.ime.speech.SpeechInputDialog;
import com.iflytek.xiri.ime.symbol.SymbolPanel;

import java.util.ArrayList;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

public class ImeController implements View.OnLongClickListener, CandidateVisibilityListener {

    static final String TAG = ImeController.class.getSimpleName();

    private WindowManager.LayoutParams layoutParams;

    private WindowManager windowManager;

    private Point screenSize;

    /**
     * Whether handwriting mode was requested.
     */
    public boolean handwriting;

    /**
     * Input handler that handles input commands.
     */
    KeyActionListener inputHandler;

    Context context;

    /**
     * Token passed in by the constructor. showInput puts it on the dialog window's layout params
     * and hands it to the handwriting view, so both windows are created against the same token.
     */
    private IBinder windowToken;

    /**
     * Dialog that is used to display input panels.
     */
    private Dialog dialog;

    /**
     * Mode icon beside the candidate row. Every mode switch replaces its bitmap, and toggleShift
     * replaces it again in ABC mode to show upper or lower case.
     */
    private ImageView iconView;

    /**
     * Panel displayed in the dialog.
     */
    private View rootView;

    /**
     * Container of the current keyboard layout.
     */
    private LinearLayout inputContainer;

    /**
     * Container of the candidate buttons.
     */
    private RelativeLayout candidateContainer;

    /**
     * General handler.
     */
    Handler handler = new Handler();

    /**
     * Hint area. pauseInput makes it INVISIBLE, which keeps its space in the layout, while the
     * handwriting view is up; resumeInput makes it visible again.
     */
    LinearLayout promptContainer;

    /**
     * Hint label that shares the row with the candidates. It is visible only while the candidate
     * container is gone. Its text depends on whether the soft keyboard is visible and whether a
     * key is held (setPressed).
     */
    TextView labelText;

    /**
     * The key currently treated as focused, shown through setSelected rather than Android view
     * focus. showInput sets it and showDialog resets it to the first soft-keyboard key. After
     * that, moveFocus, changeFocus, onShow and onHide dereference it without a null check.
     */
    View focusedView;

    /**
     * A single listener shared by every key, candidate button and "more" button. Enter and
     * DPAD_CENTER reuse it by calling onClick(focusedView), so a key press and a click take the
     * same path.
     */
    private View.OnClickListener clickListener = new KeyClickListener(this);

    String inputText = "";

    boolean composing = false;

    /**
     * Mode counter: 0 before any switch, 1 after switchToPinyin, 2 after switchToAbc, 3 after
     * switchToNumber. Every reader uses keyboardMode % 3, so 0 and 3 both act as number mode, 1 as
     * Pinyin and 2 as ABC.
     */
    int keyboardMode = 0;

    /**
     * Gate for the keys that produce text. It is false while the handwriting view is paused in
     * (pauseInput) and while the keyboard panel reports itself shown (onShow). BACK, Enter and the
     * D-pad are not gated by it.
     */
    boolean inputEnabled = true;

    /**
     * Mirrors setPressed. While true, DPAD_UP and DPAD_DOWN hand the key back to the caller
     * (return false after clearComposition) when no soft keyboard is shown or FocusFinder finds no
     * key in that direction.
     */
    private boolean pressed = false;

    /**
     * Set by each non-empty updateCandidates. It lets the next qualifying UP move jump straight to
     * the first candidate button; moveFocus clears it once that jump has happened.
     */
    private boolean candidatesFocusPending = false;

    /**
     * Moves the selection marker. The old key is deselected at once, and the new key is stored and
     * left for SelectKeyTask. A null target only logs, so focus stays where it was. Callers must
     * ensure focusedView is already non-null.
     */
    void changeFocus(View newFocus) {
        if (newFocus != null) {
            focusedView.setSelected(false);
            focusedView = newFocus;
            // Posting to the handler runs SelectKeyTask after the current key event has been
            // handled, not inside it.
            handler.post(new SelectKeyTask(this));
        } else {
            Logger.error(TAG, "__changeFocus null");
        }
    }

    /**
     * 四个方向的焦点移动。
     *
     * @param direction 方向。
     */
    private void moveFocus(int direction, boolean defaultTarget) {
        // The tag is read before any move so the UP check below looks at the key focus leaves, not
        // the key it reaches.
        Object tag = focusedView.getTag();

        // With the soft keyboard hidden, DOWN with defaultTarget posts ShowSpeechLabelTask and
        // moves no focus. sendKey passes true only when the keyboard is hidden.
        if (!softKeyboard.isShown() && direction == View.FOCUS_DOWN && defaultTarget) {
            handler.post(new ShowSpeechLabelTask(this));

        } else {
            // A tag starting with "#" marks a candidate button (updateCandidates tags them "#0",
            // "#1", …) and candidateIdBase is the id of the trailing "more" button. Together they
            // identify the candidate row, where LEFT and RIGHT follow the explicit next-focus ids
            // instead of geometry.
            if ((tag != null && tag.toString().startsWith("#")) || focusedView.getId() == candidateIdBase) {
                switch (direction) {
                case View.FOCUS_LEFT:
                    int nextLeft = focusedView.getNextFocusLeftId();
                    if (nextLeft != View.NO_ID) {
                        // The lookup is limited to candidateContainer. If the id is NO_ID (first
                        // candidate) or names a button that was never added, focus stays put. The
                        // return stops LEFT and RIGHT from falling through to FocusFinder and
                        // leaving the row sideways.
                        View leftView = candidateContainer.findViewById(nextLeft);
                        if (leftView != null) {
                            changeFocus(leftView);
                        }
                    }
                    return;

                case View.FOCUS_RIGHT:
                    int nextRight = focusedView.getNextFocusRightId();
                    if (nextRight != View.NO_ID) {
                        View rightView = candidateContainer.findViewById(nextRight);
                        if (rightView != null) {
                            changeFocus(rightView);
                        }
                    }
                    return;

                default:
                    break;
                }
            }

            // 默认情况：寻找下一个焦点。
            View view;
            // UP and DOWN from the candidate row, and every move from other keys, use
            // FocusFinder's search over rootView in the requested direction. A null result keeps
            // focus and only logs.
            view = FocusFinder.getInstance().findNextFocus((ViewGroup) rootView, focusedView, direction);
            if (view != null) {
                // The override applies only on UP and only while candidates are new. It replaces
                // the geometric neighbour with the first candidate button, whose id is the value
                // updateCandidates gives its first button.
                if (direction == View.FOCUS_UP && candidatesFocusPending) {
                    if (tag != null) {
                        char firstChar = tag.toString().charAt(0);
                        // Only tags whose first character is 'a' through 'n' qualify. After
                        // toggleShift upper-cases the tags, 'A'–'N' fall outside this range, and
                        // the "_" prefix of number-mode tags never matches, so the jump does not
                        // happen for those keys.
                        if (firstChar >= 'a' && firstChar <= 'n') {
                            // Id of the first candidate button.
                            View candidate = rootView.findViewById(2131361776);
                            if (candidate != null) {
                                view = candidate;
                                candidatesFocusPending = false;
                            }
                        }
                    } else if (focusedView.getId() == R.id.main_key_delete || focusedView.getId() == R.id.main_key_change) {
                        View candidate = rootView.findViewById(2131361776);
                        if (candidate != null) {
                            view = candidate;
                            candidatesFocusPending = false;
                        }
                    }
                }

                changeFocus(view);
            } else {
                Logger.error(TAG, "focusSearch return null");
            }
        }
    }

    /**
     * Shift state, cycled by toggleShift().
     */
    int shiftState;

    /**
     * Shift key of the current layout. Each mode switch looks it up again because removeAllViews
     * discards the previous layout's button. toggleShift changes its background.
     */
    private Button shiftButton;

    /**
     * Main action key. updateCandidates overwrites its text with the action string on every call.
     */
    private KeyButton actionKey;

    /**
     * Soft keyboard area. Its visibility decides where focus starts, which hint text shows, how
     * DOWN behaves and whether the handwriting view is offset. Typing a hardware digit or letter
     * hides it.
     */
    View softKeyboard;

    /**
     * Created once in showInput with inputHandler as listener and this controller as its
     * CandidateVisibilityListener. While it shows, it receives D-pad and Enter keys, and
     * handleKeyEvent consumes digits without action.
     */
    SymbolPanel keyboardPanel;

    /**
     * Created once in showInput with inputHandler as listener. In sendKey's D-pad branches it is
     * offered keys before keyboardPanel; BACK also closes it first.
     */
    CandidateView symbolPanel;

    /**
     * Handwriting view.
     */
    SpeechInputDialog handwritingView;

    /**
     * Source where candidates are retrieved.
     */
    CandidateSource candidates;

    /**
     * Loop counter of updateCandidates, kept as a field. After a build it holds the index where
     * the loop stopped, either the first candidate that did not fit or the last one added.
     */
    int candidateIndex = 0;

    /**
     * Id of the "more" button that ends the candidate row. moveFocus and updateCandidates treat a
     * view with this id as part of the row. It is reassigned only when a non-empty candidate list
     * is built, so an empty update keeps the old value.
     */
    int candidateIdBase = 2131361791;

    /**
     * Stores collaborators only. No view exists until startInput or restartInput runs showInput,
     * so the other entry points need that call first.
     */
    public ImeController(Context context, KeyActionListener listener, IBinder token) {
        this.context = context;
        inputHandler = listener;
        windowToken = token;
    }

    /**
     * Turn ABC mode state.
     */
    private void switchToAbc() {
        // Passes the mode number to inputHandler.selectCandidate: 1 here, 0 for Pinyin and 2 for
        // number. These are the same numbers given to updateModeLabel.
        if (inputHandler != null) {
            inputHandler.selectCandidate(1);
        }
        updateModeLabel(1);
        // Reset to lower case.
        if (shiftState % 3 != 0) {
            shiftState = 2;
            toggleShift();
        }

        // Clearing the container first drops the old key views together with their listeners and
        // the old shift button, so the steps below must re-attach listeners and look the shift key
        // up again.
        inputContainer.removeAllViews();
        View root = LayoutInflater.from(context).inflate(R.layout.softboard_abc, null);
        inputContainer.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Freshly inflated keys have no listener. The loop covers all of rootView, so keys and
        // candidates that already had clickListener simply get it again.
        ArrayList<View> views = FocusFinder.getClickableViews(rootView);
        for (View view : views) {
            view.setOnClickListener(clickListener);
        }

        // Re-fetch the shift key from the new layout.
        shiftButton = (Button) rootView.findViewById(R.id.main_key_shift);

        iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ime_en_lower_abc2));

        // 2 % 3 = 2 selects ABC behaviour in handleKeyEvent, sendKey, sendDigit and toggleShift.
        keyboardMode = 2;
    }

    // Switch to Pinyin mode.
    private void switchToPinyin() {
        // Uses the same layout as ABC. Only the selectCandidate value, the mode label, the icon
        // and mode 1 differ, and no shift reset is made, so letter case carries over from before.
        if (inputHandler != null) {
            inputHandler.selectCandidate(0);
        }
        updateModeLabel(0);
        inputContainer.removeAllViews();

        View root = LayoutInflater.from(context).inflate(R.layout.softboard_abc, null);
        inputContainer.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ArrayList<View> views = FocusFinder.getClickableViews(rootView);
        for (View view : views) {
            view.setOnClickListener(clickListener);
        }
        // Re-fetch the shift key from the new layout.
        shiftButton = (Button) rootView.findViewById(R.id.main_key_shift);

        iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ime_pinyin2));

        keyboardMode = 1;
    }

    /**
     * Number mode swaps in the numeric layout, relabels its keys from ImeKeyMapper.numericSymbols
     * and hides the candidate row so only the label shows.
     */
    private void switchToNumber() {
        if (inputHandler != null) {
            inputHandler.selectCandidate(2);
        }
        updateModeLabel(2);
        inputContainer.removeAllViews();

        View keyboard = LayoutInflater.from(context).inflate(R.layout.keyboard_num, null);
        inputContainer.addView(keyboard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Symbols are assigned by position in the clickable-view list. A non-Button at index i
        // skips symbol i rather than shifting the rest. Keys beyond the symbol table keep their
        // layout text.
        ArrayList<View> keys = FocusFinder.getClickableViews(keyboard);
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) instanceof Button) {
                Button key = (Button) keys.get(i);
                if (i < ImeKeyMapper.numericSymbols.length) {
                    key.setText(ImeKeyMapper.numericSymbols[i]);
                    // The "_" prefix keeps these tags from starting with "#", so moveFocus never
                    // takes them for candidates, and from qualifying for the 'a'–'n' candidate
                    // jump.
                    key.setTag("_" + ImeKeyMapper.numericSymbols[i]);
                }
            }
        }

        // Setup listeners
        ArrayList<View> views = FocusFinder.getClickableViews(rootView);
        for (View view : views) {
            view.setOnClickListener(clickListener);
        }

        iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ime_digit));

        // Show the label instead of candidates.
        labelText.setVisibility(View.VISIBLE);

        // Clearing and hiding the candidates here means updateCandidates must run again before the
        // row reappears.
        candidateContainer.removeAllViews();
        candidateContainer.setVisibility(View.GONE);

        // 3 % 3 = 0, so number mode shares branch 0 with the initial state, and resetToMode's next
        // cycle goes back to Pinyin.
        keyboardMode = 3;
    }

    /**
     * Handles digit keys before sendKey sees them. While the keyboard or symbol panel is showing,
     * every key is consumed here with no action. With both panels closed, non-digit keys return
     * false so the caller can route them elsewhere.
     */
    public final boolean handleKeyEvent(int keyCode, int repeatCount, KeyEvent event) {
        // Default for keys other than 0–9 when no panel is open. It is returned unchanged as
        // false.
        boolean result = false;

        if (!keyboardPanel.isShowing() && !symbolPanel.isShowing()) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                // In number mode (0) the digit is only typed. In Pinyin and ABC it is typed and
                // focusedView is then pointed at the first clickable view of rootView without
                // changing any selected state.
                switch (keyboardMode % 3) {
                case 0:
                    // The expression reduces to keyCode + '0' - KEYCODE_0 (KEYCODE_0 is 7).
                    // Example: KEYCODE_0 is 7, giving '0'; KEYCODE_5 is 12, giving 12 + 48 - 7 =
                    // 53, which is '5'.
                    inputHandler.inputCharRepeat((char) (keyCode + 'a' - 'a' + '0' - 7), repeatCount);
                    break;

                case 1:
                case 2:
                    inputHandler.inputCharRepeat((char) (keyCode + 'a' - 'a' + '0' - 7), repeatCount);
                    focusedView = (View) FocusFinder.getClickableViews(rootView).get(0);
                    break;

                default:
                    break;
                }
                break;

            case KeyEvent.KEYCODE_1:
                // The 1 key depends on its repeat count, not the mode. Counts 0 and 1 type '1'.
                // Count 2 types it and also opens keyboardPanel with the current mode and shift
                // state, except in number mode. Counts above 2 type nothing but still return true.
                switch (repeatCount) {
                case 0:
                case 1:
                    inputHandler.inputCharRepeat((char) (keyCode + 'a' - 'a' + '0' - 7), repeatCount);
                    break;

                case 2:
                    inputHandler.inputCharRepeat((char) (keyCode + 'a' - 'a' + '0' - 7), repeatCount);
                    if (keyboardMode % 3 != 0) {
                        keyboardPanel.show(keyboardMode, shiftState);
                    }
                    break;

                default:
                    break;
                }
                break;

            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // For 2–9, number mode types the digit. Pinyin defers to sendKey. ABC types it and
                // moves focusedView to the first clickable view, the same as for 0.
                switch (keyboardMode % 3) {
                case 0:
                    inputHandler.inputCharRepeat((char) (keyCode + 'a' - 'a' + '0' - 7), repeatCount);
                    break;

                case 1:
                    // In Pinyin mode digits 2 to 9 go through sendKey, and its result is returned
                    // instead of the blanket true.
                    return sendKey(keyCode, event);

                case 2:
                    inputHandler.inputCharRepeat((char) (keyCode + 'a' - 'a' + '0' - 7), repeatCount);
                    focusedView = (View) FocusFinder.getClickableViews(rootView).get(0);
                    break;

                default:
                    break;
                }
                break;

            default:
                return result;
            }
        }

        // Reached for every digit not returned early, including those swallowed while a panel is
        // open, so the caller treats them as handled.
        return true;
    }

    /**
     * Main key dispatcher. It handles the mode key, delete, caps lock, space, back, 0–9, A–Z, the
     * D-pad and Enter. The return value tells the caller whether the key was consumed: false only
     * for unhandled keys, for Enter with nothing to act on, and for UP/DOWN while a key is held at
     * an edge.
     */
    public final boolean sendKey(int keyCode, KeyEvent event) {
        Logger.debug(TAG, "sendKey(" + keyCode + ")");
        // Only the low bit of this value and an exact comparison with 4101 are used, in the digit
        // branches. Other keys ignore it.
        int unicodeChar = ImeKeyMapper.mapKeyEvent(keyCode, event);
        boolean result = true;
        if (keyCode == ImeKeyMapper.imeType) {
            if (inputEnabled) {
                // resetToMode advances to the next mode, after which focus goes to the first key
                // of the soft keyboard when it is visible, otherwise to the first clickable view
                // of the panel.
                resetToMode();

                ArrayList<View> views = FocusFinder.getClickableViews(rootView);
                for (View view : views) {
                    if (focusedView.equals(view)) {
                        changeFocus(focusedView);
                        break;
                    }
                }
                if (softKeyboard.getVisibility() == View.VISIBLE) {
                    ArrayList<View> views2 = FocusFinder.getClickableViews(softKeyboard);
                    changeFocus(views2.get(0));
                } else {
                    ArrayList<View> views2 = FocusFinder.getClickableViews(rootView);
                    changeFocus(views2.get(0));
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == ImeKeyMapper.deleteKeyCode || (ImeKeyMapper.altKeyCode != -1 && keyCode == ImeKeyMapper.altKeyCode)) {
            result = true;
            if (inputEnabled) {
                inputHandler.deleteChar();
            }
        } else {
            char translated;
            switch (keyCode) {
            // Uses shiftState to force a branch of toggleShift. Caps-lock on sets 2, the
            // lower-case branch; off sets 1, the locked upper-case branch. Each leaves shiftState
            // one higher afterwards.
            case KeyEvent.KEYCODE_CAPS_LOCK: {
                if (inputEnabled) {
                    if (event.isCapsLockOn()) {
                        shiftState = 2;
                        toggleShift();
                    } else {
                        shiftState = 1;
                        toggleShift();
                    }
                }
            }
                break;
            // With candidates on screen, space goes through commitSpace to inputNumber(-1); with
            // none it inserts a literal space.
            case KeyEvent.KEYCODE_SPACE:
                result = true;
                if (inputEnabled) {
                    commitSpace();
                }
                break;
            // Closes one layer per press in this order: handwriting view, symbol panel, keyboard
            // panel, then a visible candidate row (inputHandler.reset). Only when none applies is
            // the composition cleared. The key is always consumed.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                result = true;
                if (handwritingView.isShowing()) {
                    resumeInput();
                } else if (symbolPanel.isShowing()) {
                    symbolPanel.hide();
                } else if (keyboardPanel.isShowing()) {
                    keyboardPanel.dismiss();
                } else if (candidateContainer.getVisibility() != View.GONE) {
                    inputHandler.reset();
                } else {
                    inputHandler.clearComposition();
                }
                break;

            // result is already true, so 0 is consumed even when input is disabled or a panel is
            // open; in those cases nothing is typed.
            case KeyEvent.KEYCODE_0:
                if (inputEnabled && !keyboardPanel.isShowing() && !symbolPanel.isShowing()) {
                    // A hardware digit hides the soft keyboard and clears the shifted state on the
                    // handler before typing, switching the panel to its no-soft-keyboard form.
                    softKeyboard.setVisibility(View.GONE);
                    inputHandler.setShifted(false);
                    if (event != null) {
                        // The low bit of the mapKeyEvent value picks the branch. In the 0 branch
                        // the key becomes the digit or, with shift held, its symbol. In the 1
                        // branch only a full keyboard's digit key (4101) does the same; other
                        // keys skip the symbol path.
                        switch (unicodeChar & 0x1) {
                        case 0:
                            sendDigit(false, event);
                            break;

                        case 1:
                            if (unicodeChar == 4101) {
                                sendDigit(false, event);
                                break;
                            }
                            sendDigit(true, event);
                            break;

                        default:
                            break;
                        }
                    }
                }
                break;

            case KeyEvent.KEYCODE_1:
                if (inputEnabled && !keyboardPanel.isShowing() && !symbolPanel.isShowing()) {
                    softKeyboard.setVisibility(View.GONE);
                    inputHandler.setShifted(false);
                    if (event != null) {
                        // Same split as for 0. An even mapper value or exactly 4101 gives '1', or
                        // with shift '!' (full-width '！' in Pinyin mode) followed by finish(). Any
                        // other odd value types a plain '1': inputString in number mode,
                        // inputCharRepeat in Pinyin and ABC.
                        switch (unicodeChar & 0x1) {
                        case 0:
                            if (event.isShiftPressed()) {
                                switch (keyboardMode % 3) {
                                case 0:
                                case 2:
                                    inputHandler.inputString("!");
                                    inputHandler.finish();
                                    break;

                                case 1:
                                    inputHandler.inputString("！");
                                    inputHandler.finish();
                                    break;

                                default:
                                    break;
                                }
                            } else {
                                inputHandler.inputString("1");
                            }
                            break;

                        case 1:
                            if (unicodeChar == 4101) {
                                if (event.isShiftPressed()) {
                                    switch (keyboardMode % 3) {
                                    case 0:
                                    case 2:
                                        inputHandler.inputString("!");
                                        inputHandler.finish();
                                        break;

                                    case 1:
                                        inputHandler.inputString("！");
                                        inputHandler.finish();
                                        break;

                                    default:
                                        break;
                                    }
                                } else {
                                    inputHandler.inputString("1");
                                }
                            } else {
                                switch (keyboardMode % 3) {
                                case 0:
                                    inputHandler.inputString("1");
                                    break;

                                case 1:
                                case 2:
                                    inputHandler.inputCharRepeat('1', 0);
                                    break;

                                default:
                                    break;
                                }
                            }
                            break;

                        default:
                            break;
                        }
                    }
                }
                break;

            // D-pad keys go to the symbol panel first, then the keyboard panel, and move focus
            // only when neither shows.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                result = true;
                if (symbolPanel.isShowing()) {
                    symbolPanel.onKeyDown(keyCode);

                } else if (keyboardPanel.isShowing()) {
                    keyboardPanel.handleKey(keyCode);

                } else {

                    // While a key is held, pressing DOWN with no soft keyboard shown or no key
                    // below gives the key up: the composition is cleared and false lets the caller
                    // handle DOWN.
                    if (pressed) {
                        if (!softKeyboard.isShown() || FocusFinder.getInstance().findNextFocus((ViewGroup) rootView, focusedView, View.FOCUS_DOWN) == null) {
                            inputHandler.clearComposition();
                            return false;
                        }
                    }
                    // With the soft keyboard hidden, DOWN passes defaultTarget true, so moveFocus
                    // posts the speech-label task instead of moving focus.
                    if (softKeyboard.isShown()) {
                        moveFocus(View.FOCUS_DOWN, false);
                    } else {
                        moveFocus(View.FOCUS_DOWN, true);
                    }
                }
                break;

            // UP never resets result, so it returns the initial true unless the held-key exit
            // below returns false.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (symbolPanel.isShowing()) {
                    symbolPanel.onKeyDown(keyCode);

                } else if (keyboardPanel.isShowing()) {
                    keyboardPanel.handleKey(keyCode);

                } else {
                    if (pressed) {
                        if (!softKeyboard.isShown() || FocusFinder.getInstance().findNextFocus((ViewGroup) rootView, focusedView, View.FOCUS_UP) == null) {
                            inputHandler.clearComposition();
                            return false;
                        }
                    }
                    moveFocus(View.FOCUS_UP, false);
                }
                break;

            // LEFT and RIGHT have no held-key exit and always report true; inside the candidate
            // row they follow the buttons' next-focus ids.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (symbolPanel.isShowing()) {
                    symbolPanel.onKeyDown(keyCode);

                } else if (keyboardPanel.isShowing()) {
                    keyboardPanel.handleKey(keyCode);

                } else {

                    moveFocus(View.FOCUS_LEFT, false);
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (symbolPanel.isShowing()) {
                    symbolPanel.onKeyDown(keyCode);

                } else if (keyboardPanel.isShowing()) {
                    keyboardPanel.handleKey(keyCode);

                } else {

                    moveFocus(View.FOCUS_RIGHT, false);
                }
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                result = true;

                // With neither the soft keyboard nor the candidate row on screen, the keyboard
                // panel is checked before the symbol panel. Otherwise the symbol panel goes first.
                // The handwriting view is always checked last.
                if (!softKeyboard.isShown() && !candidateContainer.isShown()) {
                    if (keyboardPanel.isShowing()) {
                        keyboardPanel.handleKey(keyCode);

                    } else if (symbolPanel.isShowing()) {
                        symbolPanel.onKeyDown(keyCode);

                    } else if (handwritingView.isShowing()) {
                        handwritingView.showRecognizing();

                    } else {
                        // Nothing is open to act on, so Enter is handed back to the caller.
                        result = false;
                    }

                } else {
                    if (symbolPanel.isShowing()) {
                        symbolPanel.onKeyDown(keyCode);

                    } else if (keyboardPanel.isShowing()) {
                        keyboardPanel.handleKey(keyCode);

                    } else if (handwritingView.isShowing()) {
                        handwritingView.showRecognizing();
                    } else {
                        // Replays a click on the focused key. Candidate and "more" buttons
                        // therefore act the same whether clicked or chosen with Enter.
                        clickListener.onClick(focusedView);
                    }
                }

                break;
            default:
                // Keys 2–9 and A–Z are consumed even when input is disabled or a panel is open.
                // Only other key codes in the enabled, no-panel state return false.
                result = true;

                if (inputEnabled && !keyboardPanel.isShowing() && !symbolPanel.isShowing()) {
                    if (keyCode >= KeyEvent.KEYCODE_2 && keyCode <= KeyEvent.KEYCODE_9) {
                        softKeyboard.setVisibility(View.GONE);
                        inputHandler.setShifted(false);
                        if (event != null) {
                            switch (unicodeChar & 0x1) {

                            case 0:
                                // Same digit arithmetic as in handleKeyEvent. Example: KEYCODE_9
                                // is 16, giving 16 + 48 - 7 = 57, which is '9'.
                                translated = (char) (keyCode + 'a' - 'a' + '0' - 7);
                                // With shift, the keys give @ # $ % ^ & * ( and finish() is
                                // called. Pinyin mode differs only for 4 ("￥"), 6 ("……") and 9
                                // ("（"). Without shift the plain digit is inserted and the
                                // composition is not finished.
                                switch (translated) {
                                case '2':
                                    if (event.isShiftPressed()) {
                                        switch (keyboardMode % 3) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            inputHandler.inputString("@");
                                            inputHandler.finish();
                                            break;

                                        default:
                                            break;
                                        }
                                    } else {
                                        inputHandler.inputString("2");
                                    }
                                    break;

                                case '3':

                                    if (event.isShiftPressed()) {
                                        switch (keyboardMode % 3) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            inputHandler.inputString("#");
                                            inputHandler.finish();
                                            break;

                                        default:
                                            break;
                                        }
                                    } else {
                                        inputHandler.inputString("3");
                                    }

                                    break;

                                case '4':

                                    if (event.isShiftPressed()) {
                                        switch (keyboardMode % 3) {
                                        case 0:
                                        case 2:
                                            inputHandler.inputString("$");
                                            inputHandler.finish();
                                            break;

                                        case 1:
                                            inputHandler.inputString("￥");
                                            inputHandler.finish();
                                            break;

                                        default:
                                            break;
                                        }
                                    } else {

                                        inputHandler.inputString("4");
                                    }
                                    break;

                                case '5':

                                    if (event.isShiftPressed()) {
                                        switch (keyboardMode % 3) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            inputHandler.inputString("%");
                                            inputHandler.finish();
                                            break;

                                        default:
                                            break;
                                        }

                                    } else {
                                        inputHandler.inputString("5");
                                    }
                                    break;

                                case '6':

                                    if (event.isShiftPressed()) {
                                        switch (keyboardMode % 3) {
                                        case 0:
                                        case 2:
                                            inputHandler.inputString("^");
                                            inputHandler.finish();
                                            break;
                                        case 1:
                                            inputHandler.inputString("……");
                                            inputHandler.finish();
                                            break;
                                        default:
                                            break;
                                        }
                                    } else {
                                        inputHandler.inputString("6");
                                    }
                                    break;

                                case '7':
                                    if (event.isShiftPressed()) {
                                        switch (keyboardMode % 3) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            inputHandler.inputString("&");
                                            inputHandler.finish();
                                            break;

                                        default:
                                            break;
                                        }
                                    } else {
                                        inputHandler.inputString("7");
                                    }
                                    break;

                                case '8':
                                    if (event.isShiftPressed()) {
                                        switch (keyboardMode % 3) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            inputHandler.inputString("*");
                                            inputHandler.finish();
                                            break;

                                        default:
                                            break;
                                        }

                                    } else {
                                        inputHandler.inputString("8");
                                    }
                                    break;

                                case '9':
                                    if (event.isShiftPressed()) {
                                        switch (keyboardMode % 3) {
                                        case 0:
                                        case 2:
                                            inputHandler.inputString("(");
                                            break;

                                        case 1:
                                            inputHandler.inputString("（");
                                            break;

                                        default:
                                            break;
                                        }
                                        // For 9, finish() is outside the inner switch, so it runs
                                        // even for a mode value none of the cases match.
                                        inputHandler.finish();

                                    } else {
                                        inputHandler.inputString("9");
                                    }
                                    break;

                                default:
                                    break;
                                }
                                break;

                            // An odd mapper value goes to the symbol mapping only when it is
                            // exactly 4101. That mapping repeats the even branch case for case.
                            case 1:
                                if (unicodeChar == 4101) {
                                    translated = (char) (keyCode + 'a' - 'a' + '0' - 7);
                                    switch (translated) {
                                    case '2':
                                        if (event.isShiftPressed()) {
                                            switch (keyboardMode % 3) {
                                            case 0:
                                            case 1:
                                            case 2:
                                                inputHandler.inputString("@");
                                                inputHandler.finish();
                                                break;

                                            default:
                                                break;
                                            }
                                        } else {
                                            inputHandler.inputString("2");
                                        }
                                        break;

                                    case '3':
                                        if (event.isShiftPressed()) {
                                            switch (keyboardMode % 3) {
                                            case 0:
                                            case 1:
                                            case 2:
                                                inputHandler.inputString("#");
                                                inputHandler.finish();
                                                break;

                                            default:
                                                break;
                                            }

                                        } else {
                                            inputHandler.inputString("3");
                                        }

                                        break;

                                    case '4':

                                        if (event.isShiftPressed()) {
                                            switch (keyboardMode % 3) {
                                            case 0:
                                            case 2:
                                                inputHandler.inputString("$");
                                                inputHandler.finish();
                                                break;

                                            case 1:
                                                inputHandler.inputString("￥");
                                                inputHandler.finish();
                                                break;

                                            default:
                                                break;
                                            }
                                        } else {

                                            inputHandler.inputString("4");
                                        }
                                        break;

                                    case '5':

                                        if (event.isShiftPressed()) {
                                            switch (keyboardMode % 3) {
                                            case 0:
                                            case 1:
                                            case 2:
                                                inputHandler.inputString("%");
                                                inputHandler.finish();
                                                break;

                                            default:
                                                break;
                                            }
                                        } else {
                                            inputHandler.inputString("5");
                                        }
                                        break;

                                    case '6':

                                        if (event.isShiftPressed()) {
                                            switch (keyboardMode % 3) {
                                            case 0:
                                            case 2:
                                                inputHandler.inputString("^");
                                                inputHandler.finish();
                                                break;

                                            case 1:
                                                inputHandler.inputString("……");
                                                inputHandler.finish();
                                                break;

                                            default:
                                                break;
                                            }

                                        } else {
                                            inputHandler.inputString("6");
                                        }
                                        break;

                                    case '7':
                                        if (event.isShiftPressed()) {
                                            switch (keyboardMode % 3) {
                                            case 0:
                                            case 1:
                                            case 2:
                                                inputHandler.inputString("&");
                                                inputHandler.finish();
                                                break;

                                            default:
                                                break;
                                            }
                                        } else {
                                            inputHandler.inputString("7");
                                        }
                                        break;

                                    case '8':
                                        if (event.isShiftPressed()) {
                                            switch (keyboardMode % 3) {
                                            case 0:
                                            case 1:
                                            case 2:
                                                inputHandler.inputString("*");
                                                inputHandler.finish();
                                                break;

                                            default:
                                                break;
                                            }
                                        } else {
                                            inputHandler.inputString("8");
                                        }
                                        break;

                                    case '9':
                                        if (event.isShiftPressed()) {
                                            switch (keyboardMode % 3) {
                                            case 0:
                                            case 2:
                                                inputHandler.inputString("(");
                                                break;

                                            case 1:
                                                inputHandler.inputString("（");
                                                break;

                                            default:
                                                break;
                                            }

                                            inputHandler.finish();
                                        } else {
                                            inputHandler.inputString("9");
                                        }
                                        break;

                                    default:
                                        break;
                                    }
                                } else {
                                    // Odd values other than 4101 type the bare digit: inputChar in
                                    // number and Pinyin modes, inputCharRepeat with count 0 in ABC
                                    // mode.
                                    switch (keyboardMode % 3) {
                                    case 0:
                                        inputHandler.inputChar((char) (keyCode + 'a' - 'a' + '0' - 7));
                                        break;

                                    case 1:
                                        inputHandler.inputChar((char) (keyCode + 'a' - 'a' + '0' - 7));
                                        break;

                                    case 2:
                                        inputHandler.inputCharRepeat((char) (keyCode + 'a' - 'a' + '0' - 7), 0);
                                        break;

                                    default:
                                        break;
                                    }
                                }

                                break;

                            default:
                                break;
                            }
                        }
                        // Once a hardware key has typed, the label switches to the
                        // no-soft-keyboard hint to match the hidden keyboard.
                        labelText.setText(R.string.label_nosoftkey_text);

                    } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                        softKeyboard.setVisibility(View.GONE);
                        inputHandler.setShifted(false);
                        if (event.isCapsLockOn()) {
                            // The offset from KEYCODE_A picks the letter. Example: KEYCODE_C is 31
                            // and KEYCODE_A is 29, giving 'c', or 'C' with caps lock on. Shift
                            // alone does not change the case here.
                            inputHandler.inputChar((char) (keyCode + 'A' - KeyEvent.KEYCODE_A));
                        } else {
                            inputHandler.inputChar((char) (keyCode + 'a' - KeyEvent.KEYCODE_A));
                        }
                        labelText.setText(R.string.label_nosoftkey_text);

                    } else {
                        result = false;
                    }
                }
                break;
            }
        }

        return result;
    }

    /**
     * Advances to the next mode: number or initial (0) goes to Pinyin, Pinyin (1) to ABC, ABC (2)
     * to number. The label is shown and the candidate row hidden first, because only
     * switchToNumber does that itself.
     */
    void resetToMode() {
        labelText.setVisibility(View.VISIBLE);
        candidateContainer.setVisibility(View.GONE);

        switch (keyboardMode % 3) {
        case 0:
            switchToPinyin();
            break;

        case 1:
            switchToAbc();
            break;

        case 2:
            switchToNumber();
            break;

        default:
            break;
        }
    }

    /**
     * Display input method dialog.
     */
    public final void startInput(EditorInfo attribute) {
        // A fresh editor shows the soft keyboard; restartInput uses the same path with it hidden.
        showInput(attribute, true);
    }

    /**
     * Show input dialog.
     *
     * @param attribute
     *            Editor attribute from the client.
     * @param clear
     *            Whether the soft keyboard is shown.
     */
    private void showInput(EditorInfo attribute, boolean clear) {

        // The dialog and everything hanging off it are built only once. Later calls skip straight
        // to the mode and visibility reset below.
        if (dialog == null) {
            // create the input dialog.
            dialog = new Dialog(context, android.R.style.Theme_InputMethod);

            // Change window parameter.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The input-method window type and the caller's token let the dialog sit at the bottom
            // of the screen at full width as an IME window.
            lp.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD;
            lp.setTitle("InputMethod");
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.token = windowToken;
            dialog.getWindow().setAttributes(lp);
            // setFlags(flags, mask): the mask also covers FLAG_DIM_BEHIND while the flags leave it
            // out, so dimming is cleared. FLAG_NOT_FOCUSABLE keeps key focus off this window,
            // which is why focus is tracked by hand in focusedView.
            dialog.getWindow().
                    setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Inflate main layout and get references of some view elements.
            rootView = LayoutInflater.from(context).inflate(R.layout.main, null);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);

            // The handwriting view reports results to a SpeechResultListener bound to this
            // controller.
            handwritingView = new SpeechInputDialog(context, windowToken);
            handwritingView.setListener(new SpeechResultListener(this));

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.y = layoutParams.x = 10;
            layoutParams.width = screenSize.x;
            layoutParams.height = screenSize.y;
            layoutParams.alpha = 0.6f;

            // Cache some views' reference.
            inputContainer = (LinearLayout) rootView.findViewById(R.id.main_input_keyboard);
            candidateContainer = (RelativeLayout) rootView.findViewById(R.id.main_candidates);
            softKeyboard = rootView.findViewById(R.id.main_soft_keyboard);

            shiftButton = (Button) rootView.findViewById(R.id.main_key_shift);
            iconView = (ImageView) rootView.findViewById(R.id.main_icon);
            promptContainer = (LinearLayout) rootView.findViewById(R.id.main_prompt);
            labelText = (TextView) rootView.findViewById(R.id.label_speech_text);
            // Starting at 0 means the first toggleShift takes the "shift once" branch.
            shiftState = 0;

            actionKey = (KeyButton) rootView.findViewById(R.id.main_key_action);
            ArrayList<View> clickableViews = FocusFinder.getClickableViews(rootView);
            // Provisional focus on the second clickable view. showDialog later moves it to the
            // first soft-keyboard key, and the list must have at least two entries.
            focusedView = clickableViews.get(1);

            // Setup click listeners of keys.
            ArrayList<View> views = FocusFinder.getClickableViews(rootView);
            for (View view : views) {
                view.setOnClickListener(clickListener);
            }

            // Select the default key.
            focusedView.setSelected(true);

            symbolPanel = new CandidateView(context);
            symbolPanel.setListener(inputHandler);

            // Set content view of input dialog.
            dialog.setContentView(rootView);

            // Create keyboard panel
            keyboardPanel = new SymbolPanel(context);
            // Registering this controller lets keyboardPanel call onShow and onHide, which disable
            // and re-enable key input around the panel.
            keyboardPanel.setListener(inputHandler);
            keyboardPanel.setCallback(this);
            // Long press on delete goes to onLongClick, which returns false, so the press is
            // reported unconsumed.
            rootView.findViewById(R.id.main_key_delete).setOnLongClickListener(this);
        }

        Log.v(TAG, "info.inputType:" + attribute.inputType);
        // Reset states of input method.
        if (attribute != null) {
            // Only the class bits decide the mode. Text fields use Pinyin unless the variation is
            // email, password, visible password or URI, which use ABC. Number, phone and datetime
            // use number mode. Other classes keep the previous mode.
            switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS && variation != InputType.TYPE_TEXT_VARIATION_PASSWORD && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        && variation != InputType.TYPE_TEXT_VARIATION_URI) {
                    switchToPinyin();
                } else {
                    switchToAbc();
                }
                break;

            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_PHONE:
            case InputType.TYPE_CLASS_DATETIME:
                switchToNumber();
                break;

            default:
                break;
            }

            // clear shows the soft keyboard and its hint. Without it the keyboard is hidden and
            // the handler is told it is not shifted. In both cases the hint matches the state.
            if (clear) {
                softKeyboard.setVisibility(View.VISIBLE);
                inputHandler.setShifted(true);
                labelText.setText(R.string.label_speech_text);

            } else {
                softKeyboard.setVisibility(View.GONE);
                inputHandler.setShifted(false);
                labelText.setText(R.string.label_nosoftkey_text);
            }

            // The handwriting flag carries over between editors, so a pending request announces
            // itself again on each showInput.
            if (handwriting) {
                startHandwriting();
            }
            showDialog();
        }
    }

    /**
     * Same as startInput but with the soft keyboard hidden; on first use it still builds the whole
     * dialog.
     */
    public final void restartInput(EditorInfo attribute) {
        showInput(attribute, false);
    }

    /**
     * Announces visibility, clears every selection mark, then selects the first soft-keyboard key
     * even if the keyboard is hidden. The soft keyboard must therefore hold at least one clickable
     * view.
     */
    private void showDialog() {
        broadcastVisibility(true);

        ArrayList<View> views = FocusFinder.getClickableViews(rootView);
        for (View view : views) {
            view.setSelected(false);
        }

        ArrayList<View> views2 = FocusFinder.getClickableViews(softKeyboard);
        focusedView = views2.get(0);
        views2.get(0).setSelected(true);
        dialog.show();
    }

    /**
     * Sends a broadcast with action "com.iflytek.xiri.ime.view" and a boolean "visible" extra on
     * every show and hide. With a null context nothing is sent.
     */
    private void broadcastVisibility(boolean visible) {
        Intent intent = new Intent("com.iflytek.xiri.ime.view");
        intent.putExtra("visible", visible);
        if (context != null) {
            Log.v(TAG, "sendViewStatusBroadcast----------->visible:" + visible);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Safe to call before showInput, because each panel and the dialog are null-checked and
     * resumeInput checks its views. Order: broadcast, close panels, reset handwriting state,
     * dismiss the handwriting view, cancel the dialog.
     */
    public final void hideInput() {
        broadcastVisibility(false);

        if (symbolPanel != null && symbolPanel.isShowing()) {
            symbolPanel.hide();
        }
        if (keyboardPanel != null && keyboardPanel.isShowing()) {
            keyboardPanel.dismiss();
        }

        // stopHandwriting runs only when no handwriting request is pending; it re-enables input
        // and clears the flag. A pending request survives the hide.
        if (!handwriting) {
            stopHandwriting();
        }
        resumeInput();

        if (dialog != null) {
            dialog.cancel();

        }
    }

    /**
     * False before showInput. The handwriting view and keyboard panel are created together with
     * the dialog, so they are non-null whenever dialog is.
     */
    public final boolean isActive() {
        return dialog != null && (dialog.isShowing() || handwritingView.isShowing() || keyboardPanel.isShowing());
    }

    /**
     * Set candidates for the composition.
     *
     * @param candidates
     *            The candidate source.
     * @param focus
     *            Whether the first candidate will be focused.
     */
    public final void setCandidates(CandidateSource candidates, String action, boolean focus) {
        // While nothing is on screen the update is not applied to the views. A DeferredCommitTask
        // with the same arguments is scheduled 100 ms later instead.
        if (!isActive()) {
            handler.postDelayed(new DeferredCommitTask(this, candidates, action, focus), 100);
        } else {
            updateCandidates(candidates, action, focus);
        }
    }

    /**
     * Update candidate view with new candidate source.
     *
     * @param source
     *            The candidate source.
     * @param focus
     *            Whether the first candidate will be focused.
     */
    final void updateCandidates(CandidateSource source, String action, boolean focus) {
        // Before showInput there is no focus and no view to update, so the call does nothing.
        if (focusedView == null) {
            return;
        }

        // Move focus out of the candidate row before it is rebuilt.
        Object tag = focusedView.getTag();
        // When focus sits in the candidate row, it is moved down first so it does not point at a
        // button about to be removed. With the soft keyboard hidden, focus is left there and reset
        // at the end.
        if ((tag != null && tag.toString().startsWith("#")) || focusedView.getId() == candidateIdBase) {
            // 已在候选框内
            if (softKeyboard.isShown()) {
                moveFocus(View.FOCUS_DOWN, false);
            }
        }

        candidateContainer.removeAllViews();
        // The source is stored even when empty, so commitSpace and later calls see the latest
        // list.
        candidates = source;
        int count = source == null ? 0 : source.getCount();
        long t = System.currentTimeMillis();
        // Show candidates if not empty.
        if (count > 0) {
            // Arms the one-time UP jump from the keyboard to the first candidate.
            candidatesFocusPending = true;
            candidateContainer.removeAllViews();

            candidateContainer.setVisibility(View.VISIBLE);
            labelText.setVisibility(View.GONE);

            View action_btn = rootView.findViewById(R.id.main_icon);
            // Width left for candidates: panel width minus the icon, 116 dp and 12 dp. Example if
            // dpToPx returned its dp value unchanged: 1280 - 100 - 116 - 12 = 1052.
            int width = rootView.getWidth() - action_btn.getWidth()
                    - ImeKeyMapper.dpToPx(context, 116) - ImeKeyMapper.dpToPx(context, 12);
            // Show candidate list.
            LayoutInflater inflate = LayoutInflater.from(context);
            candidateIndex = 0;
            // Id of the first candidate button.
            int nextFocusId = 2131361776;
            int margin = 0;

            // Buttons are placed left to right by leftMargin in a RelativeLayout. Each gets
            // consecutive ids and a "#index" tag, and left/right next-focus ids chain them so
            // moveFocus can walk the row.
            for (; candidateIndex < source.getCount(); candidateIndex++) {
                RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLP.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                contentLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                contentLP.leftMargin = margin;

                Button candidate = (Button) inflate.inflate(R.layout.softkey_candidate, null);
                candidate.setText(source.getCandidate(candidateIndex));
                // Only the first button has no left neighbour; the others point to the previous
                // id.
                if (nextFocusId == 2131361776) {
                    candidate.setNextFocusLeftId(View.NO_ID);
                } else {
                    candidate.setNextFocusLeftId(nextFocusId - 1);
                }

                candidate.setId(nextFocusId);
                nextFocusId++;
                candidate.setTag("#" + candidateIndex);
                candidate.setNextFocusRightId(nextFocusId);

                candidate.setOnClickListener(clickListener);

                // Cost of a candidate is 36 dp per character plus 36 dp. Continuing the example, a
                // 2-character word leaves 1052 - 72 - 36 = 944.
                int remaining = width - source.getCandidate(candidateIndex).length() * ImeKeyMapper.dpToPx(context, 36)
                        - ImeKeyMapper.dpToPx(context, 36);
                // A candidate that does not fit is not added, and the id is rolled back so the
                // "more" button takes the id that button would have had.
                if (remaining <= 0) {
                    nextFocusId--;
                    break;
                }
                candidateContainer.addView(candidate, contentLP);
                // Right edge of the button just placed. Example: 72 + 36 + 0 = 108 for the first
                // 2-character word.
                int end = source.getCandidate(candidateIndex).length() * ImeKeyMapper.dpToPx(context, 36)
                        + ImeKeyMapper.dpToPx(context, 36) + margin;
                // Only the first added candidate takes focus, because focus is cleared right
                // after.
                if (focus) {
                    changeFocus(candidate);
                    focus = false;
                }

                // 40 dp gap between buttons. If the gap no longer fits, the loop ends with the id
                // already past the last button, so the chain stays consistent. Example: width
                // becomes 944 - 40 = 904 and margin 40 + 108 = 148; a 3-character word then leaves
                // 904 - 108 - 36 = 760 and ends at 108 + 36 + 148 = 292.
                if (remaining - ImeKeyMapper.dpToPx(context, 40) <= 0) {
                    break;
                }
                width = remaining - ImeKeyMapper.dpToPx(context, 40);
                margin = ImeKeyMapper.dpToPx(context, 40) + end;
            }

            // The "more" button takes the next free id and points left to the last added
            // candidate. If even the first candidate did not fit, its left id names no added
            // button, and moveFocus then leaves focus on it.
            candidateIdBase = nextFocusId;
            Button more = new Button(context);
            more.setId(candidateIdBase);
            more.setNextFocusLeftId(candidateIdBase - 1);
            more.setBackgroundResource(R.drawable.all_btn_onfocus);
            more.setOnClickListener(clickListener);

            RelativeLayout.LayoutParams moreLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            moreLP.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            moreLP.rightMargin = ImeKeyMapper.dpToPx(context, 8);
            candidateContainer.addView(more, moreLP);

        } else {
            // Empty or null source: the label replaces the row, and candidateIdBase keeps its old
            // value.
            labelText.setVisibility(View.VISIBLE);
            candidateContainer.removeAllViews();
            candidateContainer.setVisibility(View.GONE);
        }
        Logger.debug("Candidate", "Candidate speed time " + (System.currentTimeMillis() - t));
        // Change main key label.
        actionKey.setText(action);
        // With no soft keyboard, focus always returns to the first clickable view of the panel
        // after a rebuild, with every other selection mark cleared.
        if (softKeyboard.getVisibility() != View.VISIBLE) {
            ArrayList<View> views = FocusFinder.getClickableViews(rootView);
            for (View view : views) {
                view.setSelected(false);
            }
            focusedView = (View) FocusFinder.getClickableViews(rootView).get(0);
            changeFocus(focusedView);
        }
        Logger.debug("Candidate", "Candidate speed time2  " + (System.currentTimeMillis() - t));
    }

    /**
     * Builds the mode key text "中/英/数" and enlarges the character for the current mode to 38 dp,
     * leaving the rest at 18 dp.
     */
    private void updateModeLabel(int mode) {

        Button change = (Button) rootView.findViewById(R.id.main_key_change);
        SpannableStringBuilder ssb = new SpannableStringBuilder("中/英/数");

        // The enlarged span matches the mode's character position in the 5-character string.
        // Example: mode 1 sets 0–2 and 3–5 to 18 dp and 2–3, the third character, to 38 dp.
        switch (mode % 3) {
        case 0: {
            ssb.setSpan(new AbsoluteSizeSpan(ImeKeyMapper.dpToPx(context, 38)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(ImeKeyMapper.dpToPx(context, 18)), 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
            break;

        case 1: {
            ssb.setSpan(new AbsoluteSizeSpan(ImeKeyMapper.dpToPx(context, 18)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(ImeKeyMapper.dpToPx(context, 38)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(ImeKeyMapper.dpToPx(context, 18)), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
            break;

        case 2: {
            ssb.setSpan(new AbsoluteSizeSpan(ImeKeyMapper.dpToPx(context, 18)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(ImeKeyMapper.dpToPx(context, 38)), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
            break;

        default:
            break;
        }
        change.setText(ssb);
    }

    /**
     * zero true types a bare '0': inputString in number mode, inputCharRepeat in Pinyin and ABC.
     * zero false types '0', or with shift ")" (full-width "）" in Pinyin mode) followed by
     * finish().
     */
    private void sendDigit(boolean zero, KeyEvent event) {
        if (zero) {
            switch (keyboardMode % 3) {
            case 0:
                inputHandler.inputString("0");
                break;

            case 1:
            case 2:
                inputHandler.inputCharRepeat('0', 0);
                break;

            default:
                break;
            }
        } else {
            if (event.isShiftPressed()) {
                switch (keyboardMode % 3) {
                case 0:
                case 2:
                    inputHandler.inputString(")");
                    inputHandler.finish();
                    break;

                case 1:
                    inputHandler.inputString("）");
                    inputHandler.finish();
                    break;

                default:
                    break;
                }

            } else {
                inputHandler.inputString("0");
            }
        }
    }

    /**
     * Applies the case for the current shiftState and then advances the counter. Branches 0 and 1
     * upper-case every tagged key's text and tag and differ only in the shift key background.
     * Branch 2 lower-cases them.
     */
    final void toggleShift() {
        // 0: shift once, 1: shift locked, 2: lower case.
        ArrayList<View> views;
        switch (shiftState % 3) {
        case 0:
            shiftButton.setBackgroundResource(R.drawable.shift_once_onfocus);
            views = FocusFinder.getClickableViews(rootView);
            for (View view : views) {
                if (view.getTag() != null) {
                    // Every clickable view with a tag is cast to Button, so any tagged clickable
                    // must be a Button. Candidate "#n" tags pass through unchanged because they
                    // contain no letters.
                    Button b = (Button) view;
                    b.setText(b.getText().toString().toUpperCase());
                    b.setTag(b.getTag().toString().toUpperCase());
                }

                // Only ABC mode (keyboardMode % 3 == 2) changes the icon. Both upper-case branches
                // use the same locked icon.
                if (keyboardMode % 3 == 2) {
                    iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ime_en_upper_lock_abc2));
                }
            }
            break;

        case 1:
            shiftButton.setBackgroundResource(R.drawable.shift_locked_onfocus);
            views = FocusFinder.getClickableViews(rootView);
            for (View view : views) {
                if (view.getTag() != null) {
                    Button b = (Button) view;
                    b.setText(b.getText().toString().toUpperCase());
                    b.setTag(b.getTag().toString().toUpperCase());
                }

                if (keyboardMode % 3 == 2) {
                    iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ime_en_upper_lock_abc2));
                }
            }
            break;

        case 2:
            shiftButton.setBackgroundResource(R.drawable.shift_onfocus);
            views = FocusFinder.getClickableViews(rootView);
            for (View view : views) {
                if (view.getTag() != null) {
                    Button b = (Button) view;
                    b.setText(b.getText().toString().toLowerCase());
                    b.setTag(b.getTag().toString().toLowerCase());
                }
                if (keyboardMode % 3 == 2) {
                    iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ime_en_lower_abc2));
                }
            }
            break;

        default:
            break;
        }

        // The increment is what makes repeated calls cycle 0 → 1 → 2 → 0; callers that force a
        // branch set shiftState just before calling.
        shiftState++;
    }

    /**
     * Shows the handwriting view and disables key input.
     */
    public final void pauseInput() {
        // While the dialog is active, open panels are closed and the handwriting view opens above
        // the soft keyboard (offset by its height) or at 0 when the keyboard is hidden. When
        // inactive, a first call opens it at 0 and a second call calls finishSpeech.
        if (isActive()) {
            if (keyboardPanel.isShowing()) {
                keyboardPanel.dismiss();
            }
            if (symbolPanel.isShowing()) {
                symbolPanel.hide();
            }

            if (softKeyboard.getVisibility() != View.VISIBLE) {
                if (!handwritingView.isShowing()) {
                    handwritingView.showAt(0);
                }
            } else {
                if (!handwritingView.isShowing()) {
                    handwritingView.showAt(softKeyboard.getHeight());
                }
            }

            promptContainer.setVisibility(View.INVISIBLE);

        } else {
            if (!handwritingView.isShowing()) {
                handwritingView.showAt(0);
            } else {
                handwritingView.finishSpeech();
            }
        }

        // Key input is disabled on every path, including the finishSpeech one, until resumeInput
        // or stopHandwriting re-enables it.
        inputEnabled = false;
    }

    public final boolean isHandwritingShown() {
        return handwritingView.isShowing();
    }

    /**
     * Restores the prompt and re-enables key input.
     */
    public final void resumeInput() {
        // Null checks allow calls before showInput, as hideInput makes.
        if (promptContainer != null) {
            promptContainer.setVisibility(View.VISIBLE);
        }
        if (handwritingView != null && handwritingView.isShowing()) {
            handwritingView.dismiss();
        }

        inputEnabled = true;
    }

    /**
     * A key was used while input is paused: the symbol and all-candidates panels close.
     */
    final void onInputDisabled() {
        // Unlike BACK, this closes both panels at once and does not touch the handwriting view or
        // inputEnabled.
        if (keyboardPanel.isShowing()) {
            keyboardPanel.dismiss();
        }
        if (symbolPanel.isShowing()) {
            symbolPanel.hide();
        }
    }

    /**
     * The keyboard shows while the editor offers completions and hides when it offers none.
     */
    public final void setVisible(boolean visible) {
        // Before showInput there is no dialog, so the call does nothing. Showing goes through
        // showDialog alone, keeping the current mode and soft-keyboard state. Hiding runs the full
        // hideInput.
        if (dialog == null) {
            return;
        }
        if (visible && !dialog.isShowing()) {
            showDialog();
        } else if (!visible && dialog.isShowing()) {
            hideInput();
        }
    }

    /**
     * Registered only on the delete key. Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;

    }

    @Override
    public final void onShow() {
        // Logs the focused key's tag, or "null" when the key has none.
        Logger.debug("onshow", focusedView.getTag() == null ? "null" : focusedView.getTag().toString());
        // Blocks text keys while the keyboard panel is up. The focused key is deselected 100 ms
        // later by DeselectKeyTask rather than at once.
        inputEnabled = false;

        handler.postDelayed(new DeselectKeyTask(this), 100);
    }

    @Override
    public final void onHide() {
        // Undoes onShow: input is re-enabled and the focused key is marked again.
        inputEnabled = true;
        focusedView.setSelected(true);
    }

    /**
     * Switches the hint label between the release text and the normal hint.
     *
     * @param pressed
     *            true while the key is held.
     */
    public final void setPressed(boolean pressed) {
        this.pressed = pressed;

        // Holding shows the release hint. On release the hint follows soft-keyboard visibility,
        // the same rule showInput uses.
        if (pressed) {
            labelText.setText(R.string.label_release_text);
        } else {
            if (softKeyboard != null && softKeyboard.isShown()) {
                if (labelText != null) {
                    labelText.setText(R.string.label_speech_text);
                }
            } else {
                if (labelText != null) {
                    labelText.setText(R.string.label_nosoftkey_text);
                }
            }
        }
    }

    /**
     * Space is used to accept a candidate while any are listed (inputNumber(-1)); with no list, or
     * an empty one, it inserts a literal space.
     */
    void commitSpace() {
        if (candidates != null && candidates.getCount() > 0) {
            inputHandler.inputNumber(-1);
        } else {
            inputHandler.inputString(" ");
        }
    }

    /**
     * Only acts while the handwriting view shows; it switches the view to its recognizing state
     * instead of dismissing it.
     */
    public final void dismissHandwriting() {
        if (handwritingView != null && handwritingView.isShowing()) {
            handwritingView.showRecognizing();
        }
    }

    public final void startHandwriting() {
        // Sets the flag that showInput checks to restart handwriting on the next editor. This
        // method itself only shows a toast and opens no view.
        handwriting = true;

        ToastHelper.showToast("开始手写", context);
    }

    /**
     * Re-enables key input and clears the handwriting flag but leaves any visible handwriting view
     * to resumeInput.
     */
    public final void stopHandwriting() {
        inputEnabled = true;
        handwriting = false;
    }
}
