/*
 * Setup in onCreate is order-dependent: m_activity and the main-looper handler first, then the
 * frame with the 1x1 text field and the splash, then the GL view at index 0, then the overlays
 * above it, and only then billing, Play Games, audio, ads and crash dumps. Lifecycle callbacks go
 * to the GL view, audio and ads, while m_hasFocus and m_rendererResumePending make the renderer
 * resume only once the window has focus. Engine-facing methods change threads: dialogs and
 * spinners go through runOnUiThread, native callbacks through runOnGLThread, and immersive mode
 * through one shared handler that keeps only the latest request.
 */
package com.evrevel.igl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adcolony.sdk.ErrorDialogTask;
import com.evrevel.lilknights.BuildConfig;
import com.evrevel.lilknights.R;

import analytics.Analytics;

/**
 * The game's activity: builds the GL view, the overlays and the services in onCreate, and passes
 * the lifecycle, focus, back key and activity results on to the engine and the helpers. The engine
 * reaches it through the static m_activity.
 */
public class iglActivity extends Activity {
	static final String TAG = "iglActivity";

	// request codes; 9001 is the one GameHelper uses for the sign-in resolution
	static final int RC_SIGN_IN = 9001;
	static final int RC_ACHIEVEMENTS = 9002;
	static final int RC_CONTACTS = 9003;

	// the immersive flags are re-applied this long after a touch or a focus change
	static final long IMMERSIVE_DELAY_MS = 300;

	/**
	 * Set at the start of onCreate and never cleared, so static helpers such as
	 * triggerImmersiveRunnable and startOtaService must not run before the first onCreate.
	 */
	public static iglActivity m_activity;
	/**
	 * Only ever set to true, in onRequestPermissionsResult; being static, it outlives a recreated
	 * activity for the rest of the process.
	 */
	public static boolean stop_asking_for_contacts_permissions = false;
	/**
	 * Created in onCreate; triggerImmersiveRunnable clears every pending message on it, so it must
	 * carry nothing but the immersive task.
	 */
	static Handler s_immersiveHandler;

	/**
	 * False until checkForXHD records the first surface size; while false, onResume neither defers
	 * the renderer resume nor shows the splash again.
	 */
	public boolean app_fully_loaded = false;
	public boolean isNativeDebug = BuildConfig.DEBUG;
	public boolean isAutomationBuild = false;
	public boolean userInteractionEnabled = true;
	public boolean multipleTouchEnabled = false;
	/**
	 * When true, onResume leaves the splash hidden after a pause.
	 */
	public boolean m_blockSplashScreen = false;
	/**
	 * Mirrors the last changeSystemUI call: true after the immersive flags are applied, false
	 * after they are cleared.
	 */
	public boolean immersive_mode_on = false;

	public FrameLayout m_framelayout;
	public KeyboardEditText m_editText;
	public ImageView m_splashScreen;
	public iglGLSurfaceView m_GLSurfaceView;

	public ProgressDialog m_SpinLoadingDialog;
	/**
	 * True only between an onPause that hid a showing spinner and the onResume that shows it
	 * again.
	 */
	public boolean m_SpinLoadingDialogHidden = false;
	/**
	 * The last dialog built by showDialogOnUiThread; a new one replaces the reference without
	 * closing the old dialog.
	 */
	public AlertDialog m_alertDialog;

	public iglChatManager m_chatManager;
	public iglSupportManager m_supportManager;
	public iglBrowser m_browser;

	// the engine's purchase, consume and request calls are instance methods: this is the one instance
	public iglIAPManager m_iap;
	/**
	 * Null when Google Play services were unavailable in onCreate; every Play Games method checks
	 * this first.
	 */
	public GameHelper mHelper;
	public iglAudioHelper m_audio;
	public knAdsManagerHelper m_ads;

	/**
	 * 0 until checkForXHD runs; getAssetType returns it to the engine.
	 */
	int m_assetType = 0;
	/**
	 * Last value seen by onWindowFocusChanged; onResume reads it to choose between resuming the
	 * renderer now and waiting for the next focus gain.
	 */
	boolean m_hasFocus = false;
	// set when onResume could not resume the renderer for want of focus; the focus change does it
	boolean m_rendererResumePending = false;

	/**
	 * Runs once when the pending READ_CONTACTS request is granted, then is cleared; only one is
	 * held, because requests made while m_contactsRequestPending is set are dropped.
	 */
	Runnable m_contactsGrantedTask;
	boolean m_contactsRequestPending = false;

	public native void nativeOnWindowFocusChanged(boolean hasFocus);
	native void nativeOnSignInSucceeded(String playerId, String authToken, String name);
	native void nativeOnSignInFailed();
	native void nativeOnGPGSLogout();

	//******************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// iglHelper.init reads m_activity, so it is set first
		m_activity = this;
		// triggerImmersiveRunnable dereferences this handler, so it must exist before onResume
		// first calls it.
		s_immersiveHandler = new Handler(Looper.getMainLooper());

		// fullscreen, screen kept on, landscape only (the renderer skips sizes with width <= height)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		iglHelper.init(getApplicationContext(), this);

		// The content is a single FrameLayout that stacks its children in add order, later
		// children drawn on top.
		m_framelayout = new FrameLayout(this);
		setContentView(m_framelayout);

		// The engine's text field: built in code (its one constructor takes only a Context), 1x1 px
		// and visible so the IME can attach to it
		m_editText = new KeyboardEditText(this);
		m_framelayout.addView(m_editText, new FrameLayout.LayoutParams(1, 1));

		// splash on top until the engine hides it
		m_splashScreen = new ImageView(this);
		m_splashScreen.setImageResource(R.drawable.splash);
		m_splashScreen.setScaleType(ImageView.ScaleType.FIT_XY);
		m_framelayout.addView(m_splashScreen, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// before the chat manager, which takes the GL view's text watcher
		createGLSurfaceView();

		// overlays, each a direct child of the frame (LayoutUpdateTask casts to FrameLayout params)
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with the frame as parent so the layout params are FrameLayout ones, but not
		// attached, so each one is added explicitly above the GL view at index 0.
		View chatMainView = inflater.inflate(R.layout.chat_main_view, m_framelayout, false);
		m_framelayout.addView(chatMainView);
		View chatMiniView = inflater.inflate(R.layout.chat_mini_view, m_framelayout, false);
		m_framelayout.addView(chatMiniView);
		View chatInputView = inflater.inflate(R.layout.chat_input_view, m_framelayout, false);
		m_framelayout.addView(chatInputView);
		View supportInputView = inflater.inflate(R.layout.support_input_view, m_framelayout, false);
		m_framelayout.addView(supportInputView);
		View browserView = inflater.inflate(R.layout.browser_view, m_framelayout, false);
		m_framelayout.addView(browserView);

		m_chatManager = new iglChatManager(this, chatMainView, chatMiniView, chatInputView);
		m_supportManager = new iglSupportManager(this, supportInputView);
		m_browser = new iglBrowser(this, browserView);

		// One listener instance shared by all overlays; the GL view gets its own in
		// createGLSurfaceView.
		ImmersiveTouchListener immersiveListener = new ImmersiveTouchListener(this);
		chatMainView.setOnTouchListener(immersiveListener);
		chatMiniView.setOnTouchListener(immersiveListener);
		chatInputView.setOnTouchListener(immersiveListener);
		supportInputView.setOnTouchListener(immersiveListener);
		browserView.setOnTouchListener(immersiveListener);

		iglContactManager.SetActivity(this);
		iglEmailMessage.SetActivity(this);
		iglNotificationService.init(this);
		// Started here and stopped in onDestroy, so the billing service lives as long as this
		// activity.
		iglIAPManager.StartIInAppBillingService(this);
		m_iap = new iglIAPManager();

		// Play Games is set up only when the availability check returns SUCCESS; otherwise mHelper
		// stays null and GPGSLogin reports failure to the engine.
		if (isGooglePlayServicesAvailable()) {
			mHelper = new GameHelper(this);
			// GameHelper stores this preference but never reads it back
			mHelper.connectOnStart = getSharedPreferences("GAMEHELPER_SHARED_PREFS", 0)
					.getBoolean("KEY_CONNECT_ON_START", false);
		}

		m_audio = new iglAudioHelper(this);
		m_ads = new knAdsManagerHelper();

		// crash dumps left by the previous run
		net.hockeyapp.android.Constants.loadFromContext(this);
		NativeCrashManager.handleDumpFiles(this, getString(R.string.crash_app_id));

		GreeAnalyticMarketingHelper.init(this);
	}

	//******************************************************************
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop; hasStarted is true only between onStart and onStop.
		Analytics.instance.activityStart(getApplicationContext());
		GreeAnalyticMarketingHelper.hasStarted = true;
	}

	//******************************************************************
	@Override
	protected void onStop() {
		// Analytics is told before super.onStop, the mirror of onStart, which calls it after
		// super.onStart.
		Analytics.instance.activityStop(getApplicationContext());
		GreeAnalyticMarketingHelper.hasStarted = false;
		super.onStop();
	}

	//******************************************************************
	@Override
	protected void onPause() {
		super.onPause();
		// first: kills the process if the game thread is parked by the out-of-space dialog, since
		// GLSurfaceView.onPause would wait for that thread for good
		iglHelper.onPause();
		// A deferred resume is dropped on pause, so a focus gain arriving after this pause cannot
		// resume the renderer before the next onResume decides again.
		m_rendererResumePending = false;
		m_GLSurfaceView.onPause();
		m_audio.onPause();
		m_ads.onPause();

		// the spinner comes back in onResume
		if (m_SpinLoadingDialog != null && m_SpinLoadingDialog.isShowing()) {
			m_SpinLoadingDialog.hide();
			m_SpinLoadingDialogHidden = true;
		}
	}

	//******************************************************************
	@Override
	protected void onResume() {
		super.onResume();
		// GLView.onResume resumes the renderer only with focus; otherwise the focus change does it
		m_rendererResumePending = app_fully_loaded && !m_hasFocus;
		// Example: returning from another app while focus has not come back gives app_fully_loaded
		// true and m_hasFocus false, so the flag is set. Before the first surface size the flag
		// stays false, because app_fully_loaded is false.
		m_GLSurfaceView.onResume();
		m_audio.onResume();
		m_ads.onResume();

		// Restores only a spinner that onPause hid; the flag is cleared so a later onResume
		// without a matching hide does nothing.
		if (m_SpinLoadingDialog != null && m_SpinLoadingDialogHidden) {
			m_SpinLoadingDialogHidden = false;
			m_SpinLoadingDialog.show();
		}

		// the splash covers the game until the engine hides it again, unless something blocks it
		if (!m_blockSplashScreen && app_fully_loaded) {
			m_GLSurfaceView.setSplashScreenVisibility(View.VISIBLE);
		}

		// The immersive flags are re-applied after the delay, because coming back from another app
		// can bring the system bars back.
		triggerImmersiveRunnable();
	}

	//******************************************************************
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Recorded first so that onResume and getHasFocus see the new value.
		m_hasFocus = hasFocus;
		// The engine hears of every focus change on the GL thread, as ActivityTask code 4 for a
		// gain and 5 for a loss.
		runOnGLThread(new ActivityTask(this, hasFocus ? 4 : 5));

		if (hasFocus) {
			triggerImmersiveRunnable();
			// Only the case deferred by onResume resumes here: the Java renderer object first,
			// then iglRenderer.resumeRendering queued as RendererRunnable code 2. The flag is
			// cleared first, so a later focus gain does not resume a second time.
			if (app_fully_loaded && m_rendererResumePending) {
				m_rendererResumePending = false;
				m_GLSurfaceView.m_iglRenderer.onResume();
				runOnGLThread(new RendererRunnable(2));
			}
		}
	}

	//******************************************************************
	@Override
	public void onBackPressed() {
		// An open browser takes the back key first; the engine decides the rest. Never finishes.
		if (iglBrowser.m_browser != null && iglBrowser.m_browser.onBackButton()) {
			return;
		}
		m_GLSurfaceView.handleBackButton();
	}

	//******************************************************************
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// a long-pressed menu key is swallowed
		if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//******************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the sign-in resolution result is handled, and only when Play Games was set up.
		if (requestCode == RC_SIGN_IN && mHelper != null) {
			// resolving stays set until completeSignIn, so a second failure ends the attempt
			if (resultCode == RESULT_OK) {
				mHelper.apiClient.b();
			} else {
				// Any result other than RESULT_OK ends the sign-in as failed and turns off
				// connecting on start.
				mHelper.completeSignIn(false);
				mHelper.setConnectOnStart(false);
			}
		}
	}

	//******************************************************************
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Other request codes are left to the superclass.
		if (requestCode != RC_CONTACTS) {
			return;
		}
		// The pending flag and the task are cleared before the outcome is checked, so a new
		// request can be made and the task runs at most once, whatever the answer.
		m_contactsRequestPending = false;
		Runnable task = m_contactsGrantedTask;
		m_contactsGrantedTask = null;

		// Only the first result is read, because request_contacts_permissions asks for
		// READ_CONTACTS alone.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (task != null) {
				task.run();
			}
		} else if (grantResults.length > 0 && !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
			// refused with "don't ask again"; empty results are a cancelled request
			stop_asking_for_contacts_permissions = true;
		}
	}

	//******************************************************************
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that
		// launched the activity.
		setIntent(intent);
	}

	//******************************************************************
	@Override
	protected void onDestroy() {
		// The GL view is torn down first, then billing and the Play Games client, with
		// super.onDestroy last.
		m_GLSurfaceView.onDestroy();
		iglIAPManager.StopIInAppBillingService();
		if (mHelper != null) {
			mHelper.disconnectClient();
		}
		super.onDestroy();
	}

	// Views
	//******************************************************************
	public void createGLSurfaceView() {
		// Each call builds a fresh renderer and view, wires them to the shared text field and
		// splash, and inserts the view at index 0 so it sits below every overlay.
		m_GLSurfaceView = new iglGLSurfaceView(this);
		m_GLSurfaceView.setiglRenderer(new iglRenderer());
		m_GLSurfaceView.setiglEditText(m_editText);
		m_GLSurfaceView.setSplashScreen(m_splashScreen);
		m_GLSurfaceView.setOnTouchListener(new ImmersiveTouchListener(this));
		m_framelayout.addView(m_GLSurfaceView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// a new view brings a new text watcher; the chat field keeps the old one otherwise
		if (iglChatManager.m_chatManager != null) {
			iglChatManager.m_chatManager.m_editText.setOnEditorActionListener(iglGLSurfaceView.s_iglTextInputWraper);
		}
	}

	//******************************************************************
	public void runOnGLThread(Runnable r) {
		// Queues r on the render thread of whatever view m_GLSurfaceView holds at call time, so
		// createGLSurfaceView must have run first.
		m_GLSurfaceView.queueEvent(r);
	}

	//******************************************************************
	public boolean getHasFocus() {
		return m_hasFocus;
	}

	//******************************************************************
	public void checkForXHD(int w, int h) {
		// The sides are ordered so the result is the same in either orientation.
		int longestSide = (w > h) ? w : h;
		int shortestSide = (w > h) ? h : w;

		// Example: 1280x720 at 320 dpi picks 1 through the density, 1920x1080 picks 1 through the
		// size alone, and 1280x800 at 240 dpi picks 0.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 1 = XHD assets, 0 = normal
		m_assetType = (longestSide >= 1920 || dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH) ? 1 : 0;

		// The renderer always gets landscape dimensions: width is the longest side, whatever order
		// w and h came in.
		m_GLSurfaceView.m_iglRenderer.surfaceWidth = longestSide;
		m_GLSurfaceView.m_iglRenderer.surfaceHeight = shortestSide;
		// Marks the game as loaded, which turns on the deferred renderer resume and the splash
		// re-show in onResume.
		app_fully_loaded = true;
	}

	//******************************************************************
	public void onSizeChanged(int w, int h) {
		// the overlays go back where the engine placed them
		if (m_chatManager != null) {
			m_chatManager.restoreChatViewLayouts();
		}
		if (m_supportManager != null) {
			m_supportManager.restoreSupportInputView();
		}
	}

	//******************************************************************
	public int getAssetType() {
		return m_assetType;
	}

	//******************************************************************
	public int getBuildType() {
		// 0 for a debug build, 1 otherwise.
		return BuildConfig.DEBUG ? 0 : 1;
	}

	//******************************************************************
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Leaves out the manufacturer when the model already starts with it, ignoring case.
		// Example: "Maker" with "MAKER A1" gives "MAKER A1", while "Maker" with "A1" gives "Maker
		// A1".
		if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
			return model;
		}
		return manufacturer + " " + model;
	}

	// Immersive mode
	//******************************************************************
	public static void triggerImmersiveRunnable() {
		// any thread; only the last request within the delay runs
		s_immersiveHandler.removeCallbacksAndMessages(null);
		// Because the clear above drops every pending message, each touch pushes the task back by
		// 300 ms. A burst of touches therefore applies the flags once, 300 ms after the last one,
		// on the main thread, using the m_activity of that moment.
		s_immersiveHandler.postDelayed(new ActivityTask(m_activity, 3), IMMERSIVE_DELAY_MS);
	}

	//******************************************************************
	public void changeSystemUI(boolean showSystemUi) {
		View decorView = getWindow().getDecorView();
		if (showSystemUi) {
			// Zero clears every system UI flag, which brings the status and navigation bars back.
			decorView.setSystemUiVisibility(0);
			immersive_mode_on = false;
		} else {
			// STICKY lets a swipe show the bars for a moment without clearing these flags, and the
			// LAYOUT flags keep the content laid out as if the bars were hidden, so it does not
			// jump when they appear.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			immersive_mode_on = true;
		}
	}

	// Dialogs
	//******************************************************************
	static final int[] DIALOG_BUTTONS = {
		iglHelper.DIALOG_BUTTON_OK, iglHelper.DIALOG_BUTTON_CANCEL, iglHelper.DIALOG_BUTTON_YES,
		iglHelper.DIALOG_BUTTON_NO, iglHelper.DIALOG_BUTTON_RETRY, iglHelper.DIALOG_BUTTON_ABORT,
		iglHelper.DIALOG_BUTTON_IGNORE
	};
	/**
	 * Matches DIALOG_BUTTONS by index: label i names flag i, so both arrays must keep the same
	 * order and length.
	 */
	static final String[] DIALOG_BUTTON_LABELS = {
		"OK", "Cancel", "Yes", "No", "Retry", "Abort", "Ignore"
	};

	/**
	 * May be called from any thread, because the dialog is built and shown on the UI thread;
	 * buttons is a bit set of iglHelper's DIALOG_BUTTON_ flags.
	 */
	public void showDialogOnUiThread(final String title, final String message, final int buttons) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(iglActivity.this);
				builder.setTitle(title);
				builder.setMessage(message);
				// only a non-blocking dialog can be cancelled without an answer
				builder.setCancelable((buttons & iglHelper.DIALOG_BUTTON_DONT_BLOCK) != 0);

				// one button per flag, in flag order, at most three (positive, negative, neutral)
				int placed = 0;
				for (int i = 0; i < DIALOG_BUTTONS.length && placed < 3; i++) {
					final int flag = DIALOG_BUTTONS[i];
					if ((buttons & flag) == 0) {
						continue;
					}
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each listener captures its own flag, so the engine gets the flag of
							// the button pressed, not the button's position.
							iglHelper.sendDialogResults(flag);
						}
					};
					// Example: OK|YES|NO|RETRY gives OK as positive, Yes as negative and No as
					// neutral; Retry is dropped because three are already placed.
					if (placed == 0) {
						builder.setPositiveButton(DIALOG_BUTTON_LABELS[i], listener);
					} else if (placed == 1) {
						builder.setNegativeButton(DIALOG_BUTTON_LABELS[i], listener);
					} else {
						builder.setNeutralButton(DIALOG_BUTTON_LABELS[i], listener);
					}
					placed++;
				}

				// Kept so that isAlertDialogShowing can see this dialog.
				m_alertDialog = builder.create();
				m_alertDialog.show();
			}
		});
	}

	//******************************************************************
	public boolean isAlertDialogShowing() {
		// the special dialogs of ErrorDialogTask count too
		return (m_alertDialog != null && m_alertDialog.isShowing())
				|| (ErrorDialogTask.s_dialog != null && ErrorDialogTask.s_dialog.isShowing());
	}

	//******************************************************************
	public void showLoadingSpinnerDialog() {
		// Posted to the UI thread as ActivityTask code 1, so the engine can call this from the GL
		// thread; dismissLoadingSpinnerDialog does the same with code 2.
		runOnUiThread(new ActivityTask(this, 1));
	}

	//******************************************************************
	public void dismissLoadingSpinnerDialog() {
		runOnUiThread(new ActivityTask(this, 2));
	}

	//******************************************************************
	public void checkIfOldVersionOfGame() {
		// no version check exists on this side
		Log.i(TAG, "checkIfOldVersionOfGame: nothing to check");
	}

	// OTA
	//******************************************************************
	public static void startOtaService() {
		// Uses the static m_activity as context, so it needs onCreate to have run.
		m_activity.startService(new Intent(m_activity, OtaService.class));
	}

	// Contacts
	//******************************************************************
	public boolean contacts_permissions_obtained() {
		// Asks the system on every call instead of caching the answer, so a grant made in the
		// system settings is seen at once.
		return checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	//******************************************************************
	public void request_contacts_permissions(final Runnable onGranted) {
		// the engine may poll FindContacts: one request at a time, the later ones are dropped
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Read and set on the UI thread, the same thread where onRequestPermissionsResult
				// clears it, so no locking is needed.
				if (m_contactsRequestPending) {
					return;
				}
				m_contactsRequestPending = true;
				// A dropped request's onGranted never runs; only the first caller's task is kept.
				m_contactsGrantedTask = onGranted;
				requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, RC_CONTACTS);
			}
		});
	}

	// Google Play services / Play Games
	//******************************************************************
	public boolean checkPlayServices() {
		return isGooglePlayServicesAvailable();
	}

	//******************************************************************
	public boolean isGooglePlayServicesAvailable() {
		// 0 = SUCCESS
		return com.google.android.gms.common.c_2.c.isGooglePlayServicesAvailable(this) == 0;
	}

	//******************************************************************
	public boolean isPlayerSignedInGoogle() {
		// False when Play services were unavailable in onCreate, because mHelper is then null.
		return mHelper != null && mHelper.isConnected();
	}

	//******************************************************************
	public void GPGSLogin(String token) {
		// Without a helper, the failure is still reported back to the engine on the GL thread, so
		// a login request always gets an answer.
		if (mHelper == null) {
			onSignInFailed();
			return;
		}
		// a null token would fail in completeSignIn's accountName.equals
		mHelper.beginSignIn(token == null ? "" : token);
	}

	//******************************************************************
	public void onSignInSucceeded(final String playerId, final String authToken, final String name) {
		// Native callbacks run on the GL thread, where the engine runs; the three values are final
		// so the queued task can capture them.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnSignInSucceeded(playerId, authToken, name);
			}
		});
	}

	//******************************************************************
	public void onSignInFailed() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnSignInFailed();
			}
		});
	}

	//******************************************************************
	public void onGPGSLogout() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnGPGSLogout();
			}
		});
	}

	//******************************************************************
	public void unlockGooglePlayAchievement(String achievementId) {
		// Does nothing when the player is not signed in, and the engine gets no result either way;
		// the increment, progress and sync calls below do the same.
		if (isPlayerSignedInGoogle()) {
			a3.e.f.unlock(mHelper.apiClient, achievementId);
		}
	}

	//******************************************************************
	public void incrementGooglePlayAchievement(String achievementId, int steps) {
		if (isPlayerSignedInGoogle()) {
			a3.e.f.increment(mHelper.apiClient, achievementId, steps);
		}
	}

	//******************************************************************
	public void updateProgressGooglePlayAchievement(String achievementId, int steps) {
		if (isPlayerSignedInGoogle()) {
			a3.e.f.setSteps(mHelper.apiClient, achievementId, steps);
		}
	}

	//******************************************************************
	public void syncGPGSAchievements(String[] achievementIds) {
		// the revealer unlocks each listed id that is not unlocked yet
		if (isPlayerSignedInGoogle()) {
			new AchievementRevealer(mHelper, achievementIds).onAchievementsLoaded(a3.e.f.load(mHelper.apiClient));
		}
	}
}
