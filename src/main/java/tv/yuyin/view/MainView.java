/*
 * Shows a voice-assistant panel as a floating window at the bottom right of the screen, with a
 * second, transparent window of width viewWidth, and keeps the conversation shown in it. show,
 * showForeground and showWithoutFallback add both windows through the WindowManager. If adding the
 * main window throws in show or showForeground, they register a helper receiver and start a helper
 * activity instead, and show can also hand the view to MainViewActiviy when the core runs in
 * activity mode. Recognition progress goes to the MyAnimation child, while onFeedback and the add
 * methods fill the item layout and resize the scroll area through updateScrollHeight. hide and
 * hideForeground remove both windows, clear the items and cancel the auto-hide that a shared
 * Handler runs through hideRunnable, and throttleAddRemove spaces every add and remove.
 */
package tv.yuyin.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import tv.yuyin.R;
import tv.yuyin.ai.tts.TtsListener;
import tv.yuyin.settings.SettingsStore;
import tv.yuyin.settings.EngineConfig;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

/**
 * MainView add this view to WindowsManger
 */
public final class MainView extends RelativeLayout implements ShortClickCallback {
	/**
	 * MainView size.
	 */
	private int viewWidth;
	/**
	 * Context.
	 */
	Context context;
	/**
	 * Add to mWindowManager flag.
	 */
	boolean mAdded = false;
	/**
	 * Add transparent view to mWindowManager flag.
	 */
	boolean mTransparentAdded = false;
	/**
	 * Current drawing view vocie dialog item's ID, increased whenever a user message is added.
	 */
	private int itemCount = 0;
	/**
	 * Store a view list of voice MainView conversation, when more than 3 user messages are added,
	 * it will remove some old view.
	 */
	List items = new ArrayList();

	/**
	 * Visual tips view.
	 */
	LinearLayout itemLayout;

	/**
	 * Main MyAnimation view.
	 */
	MyAnimation voiceView;

	/**
	 * Draw View's scollview;
	 */
	ScrollView listView;

	/**
	 * Launguage Select Text;
	 */
	TextView languageText;

	/**
	 * Transparent Voice Button.
	 */
	MainKeyLayout transparentView;

	/**
	 * Manger MainView, big video view show or hide;
	 */
	ViewController bigVideoView;

	/**
	 * Receiver for the hide main view broadcast, registered on the TCL channel only.
	 */
	private TCLHideBroadcastReceiver tclHideReceiver;

	/**
	 * Main work Window manger, add MainView to mWindowManager and draw it.
	 */
	WindowManager windowManager = null;

	/**
	 * Window manger params object.
	 */
	WindowManager.LayoutParams layoutParams = null;

	/**
	 * Transparent params.
	 */
	WindowManager.LayoutParams transparentLayoutParams = null;

	/**
	 * Notify speech recognition object callback.
	 */
	private TtsListener recognizerCallback = new SpeakEndListener(this);

	/**
	 * @brief Main handler.
	 */
	Handler handler;

	/**
	 * @brief A Runnable attach to handler that used delay MainView.
	 */
	Runnable hideRunnable = new StopRunnable(this);

	/**
	 * Tip item view currently shown in the item list.
	 */
	private View tipView = null;
	/**
	 * Constants:bottom height size.
	 */
	private int bottomHeight = 0;
	/**
	 * Constants:default scoll height.
	 */
	private int scrollRawHeight = 0;

	/**
	 * Reset to false by every show variant and set true as soon as onFeedback runs, so it tells
	 * whether an answer has arrived since the panel was last shown.
	 */
	boolean feedbackShown = false;

	/**
	 * True only while the helper receiver is registered after a failed addView; hide and
	 * hideForeground check it so unregisterReceiver runs once per registration and never without
	 * one.
	 */
	private boolean fallbackActive = false;

	/**
	 * Wall-clock millis of the last window add or remove, written by throttleAddRemove; it starts
	 * at zero, so the first call never sleeps.
	 */
	private long lastAddRemoveTime = 0;

	/**
	 * Registered in the constructor on this view and, through the next field, on transparentView,
	 * so both windows report their attach and detach events.
	 */
	private View.OnAttachStateChangeListener attachListener = new FirstAttachListener(this);

	private View.OnAttachStateChangeListener transparentAttachListener = new SecondAttachListener(this);

	/**
	 * Created anew on each fallback, so the instance unregistered is the one most recently
	 * registered.
	 */
	private HelperBroadcastReceiver helperReceiver;

	/**
	 * The callback invoked after the MainView is hidden.
	 */
	private ActionCallback viewCallback;

	/**
	 * @brief MainView class construction func.
	 *
	 * @param context
	 *            Context.
	 * @param viewCallback
	 *            Callback.
	 */
	public MainView(final Context context, ActionCallback viewCallback) {
		// Reads three dimensions, inflates the layout, prepares both window parameter sets and
		// finds the children; nothing is added to a window here.
		super(context, null);
		this.context = context;
		this.viewCallback = viewCallback;
		viewWidth = (int)(this.context.getResources().getDimension(R.dimen.mainview_width));
		bottomHeight = (int)(this.context.getResources().getDimension(
				R.dimen.mainview_bottom_height));
		scrollRawHeight = (int)(this.context.getResources().getDimension(
				R.dimen.mainview_scroll_rawheight));

		Logger.d("MainView", "MainView width is " + viewWidth + " px.");
		// Inflating with attachToRoot true makes this RelativeLayout the layout's parent, which
		// the findViewById calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.main_layout, this, true);

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		// NOT_TOUCHABLE and NOT_FOCUSABLE keep the panel window from taking touches or key focus.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.alpha = 0.96f;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The main window spans the full screen width; its height follows the content, which
		// updateScrollHeight sets through the scroll view.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		transparentLayoutParams = new WindowManager.LayoutParams();
		// Unlike the main window, this one lacks FLAG_NOT_FOCUSABLE, so it can take key focus; its
		// width comes from the panel width dimension.
		transparentLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		transparentLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		transparentLayoutParams.format = PixelFormat.RGBA_8888;
		transparentLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		transparentLayoutParams.x = 0;
		transparentLayoutParams.y = 0;
		transparentLayoutParams.alpha = 0.96f;
		transparentLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		transparentLayoutParams.width = viewWidth;

		itemLayout = (LinearLayout) findViewById(R.id.itemlayout);
		voiceView = (MyAnimation) findViewById(R.id.voice_view);
		voiceView.setFocusable(false);
		listView = (ScrollView) findViewById(R.id.listview);
		languageText = (TextView) findViewById(R.id.launguage);
		listView.setFadingEdgeLength(0);
		listView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
		transparentView = new MainKeyLayout(this, context);
		addOnAttachStateChangeListener(attachListener);
		transparentView.addOnAttachStateChangeListener(transparentAttachListener);
		bigVideoView = new BigVideoView(this.context);

		// Only this one dispatch channel gets a receiver for the hide-main-view broadcast.
		if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context))) {
			this.tclHideReceiver = new TCLHideBroadcastReceiver(this);
			IntentFilter intentFilter = new IntentFilter("com.iflytek.xiri.hidemainview");
			this.context.registerReceiver(this.tclHideReceiver, intentFilter);
		}
		// new Handler() binds to the constructing thread's looper, so hideRunnable and the scroll
		// runnable run on that thread.
		this.handler = new Handler();
	}

	/**
	 * @brief Add the MainView and the transparent view without the helper activity fallback.
	 */
	private void showWithoutFallback() {
		Logger.d("MainView", "show mAdded2=" + this.mAdded);
		this.feedbackShown = false;
		this.languageText.setText(getLanguageName());

		// Cancelling the pending hide first stops a timer left from an earlier session from
		// closing the panel just shown.
		this.handler.removeCallbacks(this.hideRunnable);
		Logger.d("MainView", "show removeCallbacks");

		this.voiceView.setStateWaiting();

		// A failed addView here is only logged, with no helper activity, and the animation is
		// still made visible.
		if (!this.mAdded) {
			throttleAddRemove();

			try {
				this.windowManager.addView(this, this.layoutParams);
			} catch (RuntimeException e) {
				e.printStackTrace();
				Logger.e("MainView", "show() add view exception.");
			}
			this.voiceView.setVisibility(VISIBLE);
		}
		// The transparent window is added independently of the main one, and a failure to add it
		// is ignored.
		if (!this.mTransparentAdded) {
			try {
				this.windowManager.addView(this.transparentView, this.transparentLayoutParams);
			} catch (RuntimeException e) {
			}
		}
	}

	/**
	 * The level is passed straight to the animation with no range check here.
	 */
	public final void setVolume(int volume) {
		this.voiceView.setVolume(volume);
	}

	public final void setRecognizing() {
		this.voiceView.setStateRecognizing();
	}

	/**
	 * Removing before posting keeps at most one hideRunnable pending, since postDelayed alone
	 * would queue a second copy and the 20-second countdown restarts each time.
	 */
	public final void onEndRecog() {
		this.voiceView.setStateDone();
		this.handler.removeCallbacks(hideRunnable);
		Logger.d("MainView", "setEndRecog removeCallbacks");

		this.handler.postDelayed(hideRunnable, 20000L);
		Logger.d("MainView", "setEndRecog postDelayed 20000");
	}

	/**
	 * Called only from the addView failure paths of show and showForeground, each of which then
	 * sets fallbackActive so hide can undo it.
	 */
	private void registerHelperReceiver() {
		helperReceiver = new HelperBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(ViewHelper.helperStartAction);
		context.registerReceiver(helperReceiver, intentFilter);
	}

	/**
	 * Must follow a registerHelperReceiver; unregistering a receiver that is not registered throws
	 * IllegalArgumentException, so callers gate this on fallbackActive.
	 */
	private void unregisterHelperReceiver() {
		context.unregisterReceiver(helperReceiver);
	}

	/**
	 * Starts a session: resets the feedback flag, refreshes the language label, cancels any
	 * pending hide and sets the waiting animation, then adds windows only if the main view is not
	 * marked as added.
	 */
	public final void show() {
		Logger.d("MainView", "show mAdded=" + this.mAdded);
		this.feedbackShown = false;
		this.languageText.setText(getLanguageName());

		this.handler.removeCallbacks(this.hideRunnable);
		Logger.d("MainView", "show removeCallbacks");

		this.voiceView.setStateWaiting();

		if (!this.mAdded) {
			// Cleared before each attempt so it reflects only the outcome of this add.
			fallbackActive = false;
			throttleAddRemove();

			try {
				// In activity mode the view is not added to a window here; MainViewActiviy takes
				// it as its content view instead.
				if (XiriCore.getInstance(context).isActivityMode()) {
					Intent intent = new Intent(context, MainViewActiviy.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} else {
					// The window type is chosen on every call: one particular top activity gets
					// TYPE_SYSTEM_ALERT and all others TYPE_PHONE, and the choice stays in
					// layoutParams for later adds.
					String topActivity = TopActivityMonitor.getInstance(context).getTopActivity();
					if (topActivity.equals("com.coocaa.homeshell.CoocaaHomeShellActivity")) {
						this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					} else {
						this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
					}
					Log.e("chulaile", "in");
					this.windowManager.addView(this, this.layoutParams);
					Log.e("chulaile", "out");
				}
			} catch (RuntimeException e) {
				// Any RuntimeException from starting the activity or adding the view leads here;
				// the receiver for ViewHelper.helperStartAction is registered before the helper
				// activity starts, so it is in place before that activity can run.
				registerHelperReceiver();
				fallbackActive = true;

				Intent intent = new Intent(context, ViewHelper.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				Log.e("chulaile", "startactivity       " + System.currentTimeMillis());

				e.printStackTrace();
				Logger.e("MainView", "show() add view exception.");
			}
			// Made visible even when the fallback path ran.
			this.voiceView.setVisibility(VISIBLE);
		}
		if (!this.mTransparentAdded) {
			try {
				this.windowManager.addView(this.transparentView, this.transparentLayoutParams);
			} catch (RuntimeException e) {
			}
		}
	}

	/**
	 * The finish broadcast is sent on every hide, with or without a fallback, so any helper
	 * activity listening for that action is signalled.
	 */
	public final void hide() {
		if (fallbackActive) {
			unregisterHelperReceiver();
			fallbackActive = false;
		}
		Intent intent = new Intent();
		intent.setAction(ViewHelper.helperFinishAction);
		context.sendBroadcast(intent);
		Logger.d("MainView", "hide mAdded=" + this.mAdded);
		throttleAddRemove();

		try {
			// The draw thread is stopped and joined before removeView, so it is no longer running
			// when the window goes away.
			voiceView.stopDrawing();
			this.windowManager.removeView(this);
			Logger.e("MyAnimation", "mWindowManager.removeView(this)");
		} catch (RuntimeException e) {
			e.printStackTrace();
			Logger.e("MainView", "hide() remove view exception.");
		}

		// Failures removing either window, such as one that is not attached, are swallowed so the
		// cleanup below still runs.
		try {
			this.windowManager.removeView(this.transparentView);
			Logger.e("MyAnimation", "mWindowManager.removeView(mTransparentView)");
		} catch (RuntimeException e) {
		}

		// Only the views are cleared; the items list keeps its entries across sessions.
		itemLayout.removeAllViews();
		updateScrollHeight();
		handler.removeCallbacks(hideRunnable);
		Logger.d("MainView", "hide removeCallbacks");

		// viewCallback runs last, after both windows are removed and the timer is cancelled.
		this.viewCallback.onAction();
	}

	/**
	 * @brief Add a user input voice text to MainView conversation list.
	 *
	 * @param voiceString
	 *            User's voice string.
	 */
	public final void addUserMessage(String voiceString) {
		// The layout is emptied first, so only the newest user message stays on screen, while
		// items keeps a history trimmed to three user messages. Example: with items
		// U1,R1,U2,R2,U3,R3 and itemCount 3, adding U4 raises itemCount to 4, removes U1, sets
		// itemCount back to 3, drops R1 as a non-user item, stops at U2, then appends U4.
		itemCount++;
		itemLayout.removeAllViews();

		final int itemType = 1;
		DialogItem item = new DialogItem(context, itemType);
		View newItem = item.createTextItem(voiceString);
		// The id is set before trimming, so in the example U4's view gets id 4 while itemCount
		// ends at 3.
		newItem.setId(itemCount);
		itemLayout.addView(newItem);

		if (itemCount > 3) {
			items.remove(0);
			itemCount--;
			for (int i = 0; i < items.size(); i++) {
				// Always inspects the head, which shifts as entries are removed, so leading robot
				// and custom entries go until a user entry is first.
				if (((DialogItem) items.get(0)).getType() != itemType) {
					items.remove(0);
				} else {
					break;
				}
			}
		}
		items.add(item);

		updateScrollHeight();
	}

	/**
	 * @brief Add a robot answer's text to MainView conversation list.
	 *
	 * @param answerString
	 *            Answer's text;
	 */
	public final void addRobotMessage(String answerString) {
		// A robot answer replaces any pending tip view.
		if (tipView != null) {
			itemLayout.removeView(tipView);
			tipView = null;
		}
		DialogItem item = new DialogItem(context, 0);
		View newItem = item.createTextItem(answerString);
		// Reuses itemCount without raising it, so the answer's view shares the id of the latest
		// user message and robot entries never count toward the limit of three.
		newItem.setId(itemCount);
		itemLayout.addView(newItem);
		items.add(item);

		updateScrollHeight();
	}

	/**
	 * @brief MainView callback function, a robot answer now.
	 *
	 * @param answerString
	 *            Answer's text.
	 * @param errorType
	 *            Error type.
	 */
	public final void onFeedback(String answerString, int errorType) {
		// Every answer cancels the pending hide first; each case then decides how the panel
		// closes. An errorType outside 0 to 5 only cancels the timer and sets feedbackShown.
		this.handler.removeCallbacks(this.hideRunnable);
		this.feedbackShown = true;
		Logger.d("MainView", "feedBack removeCallbacks feedbackError=" + errorType);
		switch (errorType) {
		// Case 0 speaks through speakAndWait, while cases 1 and 3 use speak; when muted nothing is
		// spoken and the panel hides after two seconds, otherwise no hide is scheduled here.
		case 0:
			addRobotMessage(answerString);

			if (XiriCore.getInstance(context).isMuted()) {
				this.handler.postDelayed(this.hideRunnable, 2000L);
			} else {
				XiriCore.getInstance(context).speakAndWait(answerString, this.recognizerCallback);
			}
			break;
		case 1:
			addRobotMessage(answerString);

			if (XiriCore.getInstance(context).isMuted()) {
				this.handler.postDelayed(this.hideRunnable, 2000L);
			} else {
				XiriCore.getInstance(context).speak(answerString, this.recognizerCallback);
			}
			break;
		// Case 2 never speaks: it removes the transparent window at once, gated on
		// mTransparentAdded, and hides the rest after two seconds.
		case 2:
			addRobotMessage(answerString);
			if (this.mTransparentAdded) {
				throttleAddRemove();
				try {
					this.windowManager.removeView(this.transparentView);
					Logger.e("MyAnimation", "mWindowManager.removeView(mTransparentView)");
				} catch (RuntimeException e) {
					Logger.e("MainView", "FEEDBACK_SILENCE remove view exception.");
				}
			}
			this.handler.removeCallbacks(this.hideRunnable);
			Logger.d("MainView", "feedBack removeCallbacks");
			this.handler.postDelayed(this.hideRunnable, 2000L);
			Logger.d("MainView", "feedBack postDelayed 2000");
			break;
		case 3:
			addRobotMessage(answerString);

			if (XiriCore.getInstance(context).isMuted()) {
				this.handler.postDelayed(this.hideRunnable, 2000L);
			} else {
				XiriCore.getInstance(context).speak(answerString, this.recognizerCallback);
			}
			break;
		// Case 4 calls speak without checking isMuted and schedules no hide.
		case 4:
			addRobotMessage(answerString);
			XiriCore.getInstance(context).speak(answerString, this.recognizerCallback);
			break;
		// Case 5 shows a tip that is not stored in items and is replaced by the next tip, robot
		// message or custom view; when the big video view is active the whole layout is cleared
		// first.
		case 5:
			if (tipView != null) {
				itemLayout.removeView(tipView);
				tipView = null;
			}
			final int itemType = 0;
			if (bigVideoView.isActive()) {
				itemLayout.removeAllViews();
			}
			tipView = new DialogItem(context, itemType).createTextItem(answerString);
			itemLayout.addView(tipView);

			updateScrollHeight();

			XiriCore.getInstance(context).speak(answerString, this.recognizerCallback);
		}
	}

	/**
	 * @brief Add a custom view to MainView conversation.
	 *
	 * @param itemWidth
	 *            Width.
	 * @param itemHeight
	 *            Height.
	 * @param itemView
	 *            View.
	 */
	public final void addCustomView(int itemWidth, int itemHeight, View itemView) {
		// Custom views enter items with type 2, so addUserMessage's trimming drops them like robot
		// entries; their view gets no id.
		if (tipView != null) {
			itemLayout.removeView(tipView);
			tipView = null;
		}
		final int itemType = 2;
		DialogItem item = new DialogItem(context, itemType);
		View newItem = item.createViewItem(itemWidth, itemHeight, itemView);
		itemLayout.addView(newItem);
		items.add(item);

		updateScrollHeight();
	}

	/**
	 * When the big video view is already active, only a spoken tip is given; otherwise the
	 * conversation is replaced by that view.
	 */
	public final void onShortClick() {
		Logger.d("MainView", "short click. BigShowOn : " + bigVideoView.isActive());
		if (bigVideoView.isActive()) {
			String tip = "请按住语音键说话";
			XiriCore.getInstance(this.context).speak(tip, new EmptySpeakListener(this));
		} else {
			itemLayout.removeAllViews();
			itemLayout.addView(bigVideoView.getView());
			updateScrollHeight();
		}
	}

	/**
	 * @brief Clear all items.
	 */
	public final void clearItems() {
		itemLayout.removeAllViews();
		updateScrollHeight();
	}

	/**
	 * @brief Update MainView's height size.
	 */
	public final void updateScrollHeight() {
		// Sums the children's heights measured with an unspecified spec, measure(0, 0), capping
		// the total at the display height minus bottomHeight. Example: a 1080-pixel display with
		// bottomHeight 200 caps at 880; children of 300, 400 and 300 reach 1000 at the third, so
		// the height becomes 880 and the loop stops.
		int count = itemLayout.getChildCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			itemLayout.getChildAt(i).measure(0, 0);
			totalHeight = totalHeight + itemLayout.getChildAt(i).getMeasuredHeight();
			if (totalHeight > (windowManager.getDefaultDisplay().getHeight() - bottomHeight)) {
				totalHeight = windowManager.getDefaultDisplay().getHeight() - bottomHeight;
				break;
			}
		}
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// An empty layout, or a zero total, falls back to scrollRawHeight instead of collapsing
		// the list.
		if (totalHeight <= 0) {
			lp.height = scrollRawHeight;
		} else {
			lp.height = totalHeight;
		}
		listView.setLayoutParams(lp);
		listView.measure(0, 0);
		// The scroll view and its single child are measured again after the height change.
		listView.getChildAt(0).measure(0, 0);

		// Each call posts its own runnable 200 ms later, so rapid updates queue several.
		this.handler.postDelayed(new ScrollToBottomRunnable(this), 200L);
	}

	/**
	 * Maps engine language codes 1 to 7 to display names; a missing config or any other code gives
	 * the same name as code 1.
	 */
	final String getLanguageName() {
		EngineConfig engineConfig = SettingsStore.getEngineConfig(context);
		if (engineConfig != null) {
			if ((engineConfig.language == 1)) {
				return "普通话";
			} else if ((engineConfig.language == 2)) {
				return "广东话";
			} else if ((engineConfig.language == 3)) {
				return "四川话";
			} else if ((engineConfig.language == 4)) {
				return "东北话";
			} else if ((engineConfig.language == 5)) {
				return "河南话";
			} else if ((engineConfig.language == 6)) {
				return "湖南话";
			} else if ((engineConfig.language == 7)) {
				return "陕西话";
			}
		}
		return "普通话";
	}

	/**
	 * Spaces window adds and removes by blocking the calling thread: if the last one was under 100
	 * ms ago it sleeps a full 100 ms, not just the remainder. Example: last at 1000, now 1050, so
	 * it sleeps and then records about 1150. The time is recorded whether or not it slept.
	 */
	final void throttleAddRemove() {
		if (System.currentTimeMillis() - lastAddRemoveTime < 100L) {
			SystemClock.sleep(100L);
			Logger.d("MainView", "Add Remove too fast ");
		}
		lastAddRemoveTime = System.currentTimeMillis();
	}

	@Override
	protected final void onAttachedToWindow() {
		// A NullPointerException from the superclass is logged and swallowed so attaching the
		// window does not crash.
		try {
			super.onAttachedToWindow();
		} catch (NullPointerException localNullPointerException) {
			Logger.d("MainView", "onAttachedToWindow null exception.");
		}
	}

	public final boolean isAdded() {
		return this.mAdded;
	}

	/**
	 * Like show, but it never uses activity mode or the top-activity window type, and it leaves
	 * the animation state and visibility untouched.
	 */
	public final void showForeground() {
		Logger.d("MainView", "frShow mAdded=" + this.mAdded);

		this.feedbackShown = false;
		this.languageText.setText(getLanguageName());

		this.handler.removeCallbacks(this.hideRunnable);
		Logger.d("MainView", "show removeCallbacks");

		if (!this.mAdded) {
			fallbackActive = false;
			throttleAddRemove();

			// The window type is not set here, so it keeps whatever show last chose, or TYPE_PHONE
			// from the constructor.
			try {
				Log.e("chulaile", "in");
				this.windowManager.addView(this, this.layoutParams);
				Log.e("chulaile", "out");
			} catch (RuntimeException e) {
				registerHelperReceiver();
				fallbackActive = true;

				Intent intent = new Intent(context, ViewHelper.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				Log.e("chulaile", "startactivity       " + System.currentTimeMillis());

				e.printStackTrace();
				Logger.e("MainView", "show() add view exception.");
			}
		}
		if (!this.mTransparentAdded) {
			try {
				this.windowManager.addView(this.transparentView, this.transparentLayoutParams);
			} catch (RuntimeException e) {
			}
		}
	}

	/**
	 * Like hide, but it neither stops the draw thread nor invokes viewCallback.
	 */
	public final void hideForeground() {
		if (fallbackActive) {
			unregisterHelperReceiver();
			fallbackActive = false;
		}
		Intent intent = new Intent();
		intent.setAction(ViewHelper.helperFinishAction);
		context.sendBroadcast(intent);
		Logger.d("MainView", "frHide mAdded=" + this.mAdded);
		throttleAddRemove();

		try {
			this.windowManager.removeView(this);
			Logger.e("MyAnimation", "mWindowManager.removeView(this)");
		} catch (RuntimeException e) {
			e.printStackTrace();
			Logger.e("MainView", "hide() remove view exception.");
		}

		try {
			this.windowManager.removeView(this.transparentView);
			Logger.e("MyAnimation", "mWindowManager.removeView(mTransparentView)");
		} catch (RuntimeException e) {
		}

		itemLayout.removeAllViews();
		updateScrollHeight();
		handler.removeCallbacks(hideRunnable);
		Logger.d("MainView", "hide removeCallbacks");
	}

	@Override
	public final void onShortClickSilently() {
		// mAdded is cleared before hiding, so the next show adds the view again.
		this.mAdded = false;
		hide();
	}
}
