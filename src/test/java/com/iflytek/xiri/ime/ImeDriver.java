package com.iflytek.xiri.ime;

import android.app.Activity;
import android.compat.Compatibility;
import android.inputmethodservice.AbstractInputMethodService;
import android.os.Binder;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSession;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import tv.yuyin.host.Host;

/**
 * Plays the input-method framework's part for the app's own input method, as the system does on a TV: it creates the
 * service, binds it to a focused editor, creates its session and hands it key events (the editor's window gets the
 * keys the input method leaves). The host driver may use it for an editor of the program's own screens.
 */
public final class ImeDriver {
    public final EditText edit;
    public final InputMethod ime;
    final AbstractInputMethodService.AbstractInputMethodImpl impl;
    InputMethodSession session;
    private int seq;
    private static final long DISALLOW_INPUT_METHOD_INTERFACE_OVERRIDE = 148086656L;

    /** An editor of this input type alone on a screen, focused. */
    ImeDriver(int inputType) {
        this(editor(inputType));
    }

    private static EditText editor(int inputType) {
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        EditText edit = new EditText(app.get());
        edit.setInputType(inputType);
        app.get().setContentView(edit);
        app.windowFocusChanged(true);
        edit.requestFocus();
        return edit;
    }

    /** Binds the app's input method to this focused editor and shows its keyboard. */
    public ImeDriver(EditText edit) {
        this.edit = edit;
        // The app targets SDK 22, where an input method may still override its interface factories; Robolectric
        // enables every compat change unless told, so the platform is told what that target gets.
        try {
            Compatibility.clearOverrides();
        } catch (IllegalStateException none) {
            // no overrides yet
        }
        Compatibility.setOverrides(new Compatibility.ChangeConfig(
                Collections.<Long>emptySet(), Collections.singleton(DISALLOW_INPUT_METHOD_INTERFACE_OVERRIDE)));
        ime = Robolectric.buildService(InputMethod.class).create().get();
        impl = ime.onCreateInputMethodInterface();
        impl.attachToken(new Binder());
        EditorInfo info = new EditorInfo();
        InputConnection ic = edit.onCreateInputConnection(info);
        impl.bindInput(new InputBinding(ic, null, Process.myUid(), Process.myPid()));
        impl.createSession(s -> session = s);
        impl.setSessionEnabled(session, true);
        impl.startInput(ic, info);
        impl.showSoftInput(1, null);
        idle();
    }

    /** The editor's window is gone: the framework hides the keyboard. */
    public void hide() {
        impl.hideSoftInput(0, null);
        idle();
    }

    void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper ms further (the delayed tasks of the keyboard). */
    void sleep(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A press of a remote or keyboard key: down then up, to the input method first, as the framework does. */
    public void key(int code) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            key(new KeyEvent(now, now, action, code, 0));
        }
    }

    /** One key event, to the input method first; the editor's window gets it if the input method leaves it. */
    public void key(KeyEvent e) {
        final boolean[] handled = new boolean[1];
        session.dispatchKeyEvent(seq++, e, (s, h) -> handled[0] = h);
        if (!handled[0]) {
            edit.getRootView().dispatchKeyEvent(e);
        }
        idle();
    }

    void keys(int... codes) {
        for (int c : codes) {
            key(c);
        }
    }

    String text() {
        return edit.getText().toString();
    }

    /** The keyboard's window: the input method dialog holding the soft keyboard, or null. */
    View keyboard() {
        for (View w : Host.windows()) {
            if (w.findViewById(tv.yuyin.R.id.main_soft_keyboard) != null) {
                return w;
            }
        }
        return null;
    }

    /** The shown window holding a view with this id, or null. */
    static View window(int id) {
        for (View w : Host.windows()) {
            if (w.findViewById(id) != null && w.findViewById(id).isShown()) {
                return w;
            }
        }
        return null;
    }

    /** The texts of the buttons of the candidate row, in order. */
    List<String> candidates() {
        List<String> r = new ArrayList<>();
        ViewGroup row = keyboard().findViewById(tv.yuyin.R.id.main_candidates);
        for (int i = 0; row.isShown() && i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            if (v.getTag() != null && v.getTag().toString().startsWith("#")) {
                r.add(((android.widget.TextView) v).getText().toString());
            }
        }
        return r;
    }

    /** The selected (focused) key of the keyboard window, or null. */
    View selected() {
        return find(keyboard());
    }

    static View find(View v) {
        if (v.isSelected() && v.isClickable()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
