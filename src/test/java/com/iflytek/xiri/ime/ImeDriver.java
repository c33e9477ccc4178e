package com.iflytek.xiri.ime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.compat.Compatibility;
import android.inputmethodservice.AbstractInputMethodService;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSession;
import android.widget.EditText;

import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperationsRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import tv.yuyin.host.Host;

/**
 * Plays the input-method framework's part for the app's own input method, as the system does on a TV: it creates the
 * service, binds it to a focused editor, creates its session and hands it key events (the editor's window gets the
 * keys the input method leaves). Its keyboard shows and hides when asked, as the input method manager does it: by the
 * editor or the app (InputMethodManager.showSoftInput, hideSoftInputFromWindow) or by the input method itself
 * (showSoftInputFromInputMethod, hideSoftInputFromInputMethod). The host driver may use it for an editor of the
 * program's own screens.
 */
public final class ImeDriver {
    public final EditText edit;
    public final InputMethod ime;
    final AbstractInputMethodService.AbstractInputMethodImpl impl;
    InputMethodSession session;
    private int seq;
    /** The system's side of the input method's token; the registry holds it weakly. */
    private final InputMethodPrivilegedOperations ops = new InputMethodPrivilegedOperations();
    /** A remote key's press, down to up and let go: the main looper runs this long (ms) before the next key. */
    static final long PRESS = 200;
    private static final long DISALLOW_INPUT_METHOD_INTERFACE_OVERRIDE = 148086656L;

    /** An editor of this input type alone on a screen, focused, its keyboard shown as the editor asks. */
    ImeDriver(int inputType) {
        this(editor(inputType));
        edit.getContext().getSystemService(InputMethodManager.class).showSoftInput(edit, 0);
        idle();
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

    /** Binds the app's input method to this focused editor: input starts, the keyboard shows only when asked. */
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
        Binder token = new Binder();
        impl.attachToken(token);
        // the input method asks through its token; the input method manager answers in the input method's process
        ops.set((IInputMethodPrivilegedOperations) java.lang.reflect.Proxy.newProxyInstance(
                IInputMethodPrivilegedOperations.class.getClassLoader(),
                new Class<?>[] {IInputMethodPrivilegedOperations.class}, (proxy, m, args) -> {
                    if ("showMySoftInput".equals(m.getName())) {
                        post(true, (Integer) args[1]);
                    } else if ("hideMySoftInput".equals(m.getName())) {
                        post(false, 0);
                    }
                    for (Object a : args == null ? new Object[0] : args) {
                        if (a instanceof CompletableFuture) {
                            ((CompletableFuture<?>) a).complete(null);
                        }
                    }
                    return null;
                }));
        InputMethodPrivilegedOperationsRegistry.put(token, ops);
        ReflectionHelpers.setStaticField(ShadowInputMethodManager.class, "softInputVisible", false);
        shadowOf(edit.getContext().getSystemService(InputMethodManager.class))
                .setSoftInputVisibilityHandler(visible -> post(visible, 0));
        EditorInfo info = new EditorInfo();
        InputConnection ic = edit.onCreateInputConnection(info);
        impl.bindInput(new InputBinding(ic, null, Process.myUid(), Process.myPid()));
        impl.createSession(s -> session = s);
        impl.setSessionEnabled(session, true);
        impl.startInput(ic, info);
        idle();
    }

    /**
     * A request to show (with InputMethodManager's SHOW_ flags) or hide the keyboard reaches the input method later on
     * its main thread, with the flags the input method manager gives it: a forced show SHOW_FORCED | SHOW_EXPLICIT,
     * a show not marked implicit SHOW_EXPLICIT, else none.
     */
    private void post(boolean show, int flags) {
        ReflectionHelpers.setStaticField(ShadowInputMethodManager.class, "softInputVisible", show);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!show) {
                impl.hideSoftInput(0, null);
            } else if ((flags & InputMethodManager.SHOW_FORCED) != 0) {
                impl.showSoftInput(android.view.inputmethod.InputMethod.SHOW_FORCED
                        | android.view.inputmethod.InputMethod.SHOW_EXPLICIT, null);
            } else {
                impl.showSoftInput((flags & InputMethodManager.SHOW_IMPLICIT) == 0
                        ? android.view.inputmethod.InputMethod.SHOW_EXPLICIT : 0, null);
            }
            // the system's state follows the input method's window: a show that it ignores leaves the keyboard hidden
            ReflectionHelpers.setStaticField(ShadowInputMethodManager.class, "softInputVisible", ime.controller.isActive());
        });
    }

    /** The editor's window is gone: the framework hides the keyboard. */
    public void hide() {
        post(false, 0);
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

    /**
     * One key event, to the input method first; the editor's window gets it if the input method leaves it. A key up
     * ends a press: the main looper runs through the press's time, as the system runs on meanwhile.
     */
    public void key(KeyEvent e) {
        final boolean[] handled = new boolean[1];
        session.dispatchKeyEvent(seq++, e, (s, h) -> handled[0] = h);
        if (!handled[0]) {
            // the window's view root: the view's keys, then the arrows move the focus
            edit.getRootView().getViewRootImpl().dispatchInputEvent(e);
        }
        idle();
        if (e.getAction() == KeyEvent.ACTION_UP) {
            sleep(PRESS);
        }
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
