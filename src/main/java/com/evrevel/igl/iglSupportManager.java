/*
 * Owns the text input overlay that native code shows, hides, fills and reads. The constructor
 * stores itself in the static m_supportManager and hides the view. Each static method then checks
 * that instance and its view, does nothing or returns false before construction, and posts the
 * actual view work to the activity's UI thread as numbered runnables. m_supportInputVisible
 * records show and hide, so a hide reports whether anything was open.
 */
package com.evrevel.igl;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evrevel.lilknights.R;

public class iglSupportManager {
	static iglSupportManager m_supportManager;
	private boolean m_supportInputVisible = false;
	iglActivity m_iglActivity;
	EditText m_editText;
	RelativeLayout m_supportInputView;
	static int inputViewTopMargin;
	static int inputViewLeftMargin;
	static int inputViewHeight;
	static int inputViewWidth;
	static int inputViewBottomMargin;
	static boolean keyboardIsOpened = false;
	static final String TAG = "iglSupportManager";	

	public iglSupportManager(iglActivity activity, View inputView) {
		m_supportManager = this;
		m_iglActivity = activity;
		m_supportInputView = (RelativeLayout)inputView;
		// inputView must be a RelativeLayout holding an EditText with id inputField, or the casts
		// fail.
		m_editText = (EditText)inputView.findViewById(R.id.inputField);

		// hide the view
		m_supportInputView.setVisibility(View.INVISIBLE);
		m_editText.setVisibility(View.INVISIBLE);
	}

	public void showEmailComposer(String screenshotFileName) {
	}

	// returns the text inside the input field
	public static String getInputText() {

		// Reads the EditText on the calling thread rather than posting to the UI thread; returns
		// an empty string before construction.
		if (null != m_supportManager && null != m_supportManager.m_supportInputView) {
			return m_supportManager.m_editText.getText().toString();
		}
		
		return "";
	}

	public static void hideInputKeyboard() {
		if (null != m_supportManager && null != m_supportManager.m_supportInputView) {
			m_supportManager.m_iglActivity.runOnUiThread(new IglDispatchRunnable(13));
			return;
		}
	}

	/**
	 * Returns true only when the view was marked visible: show then hide gives true, a second hide
	 * gives false. The flag changes at once, before the posted task runs.
	 */
	public static boolean hideSupportInputView() {
		if (null != m_supportManager && null != m_supportManager.m_supportInputView) {
			if (m_supportManager.m_supportInputVisible) {
				m_supportManager.m_supportInputVisible = false;
				m_supportManager.m_iglActivity.runOnUiThread(new IglDispatchRunnable(12));
				return true;
			}
		}

		return false;
	}

	public void restoreSupportInputView() {
		if (null != m_supportManager && null != m_supportManager.m_supportInputView) {
			m_supportManager.m_iglActivity.runOnUiThread(new IglDispatchRunnable(11));
			return;
		}
	}

	/**
	 * Posts the layout with task code 3, then installs the touch listeners on the field and the
	 * overlay plus the editor action listener; returns false before construction.
	 */
	public static boolean initializeSupportInputView(int left, int top, int width, int height) {
		if (null != m_supportManager && null != m_supportManager.m_supportInputView) {

			m_supportManager.m_iglActivity.runOnUiThread(new LayoutUpdateTask(left, top, width, height, 3));

			KeyboardDismissTouchListener keyboardDismissTouchListener = new KeyboardDismissTouchListener(0);
			// Starts the overlay listener from a clean touch state, with the origin at zero and no
			// movement recorded.
			keyboardDismissTouchListener.downX = 0.0f;
			keyboardDismissTouchListener.downY = 0.0f;
			keyboardDismissTouchListener.moved = false;

			KeyboardOpenTouchListener editFieldTouchListener = new KeyboardOpenTouchListener();

			EditorDoneActionListener listener = new EditorDoneActionListener();

			m_supportManager.m_editText.setOnEditorActionListener(listener);
			m_supportManager.m_editText.setOnTouchListener(editFieldTouchListener);
			m_supportManager.m_supportInputView.setOnTouchListener(keyboardDismissTouchListener);
			return true;
		}

		return false;
	}

	// sets the text of the input field
	public static void setInputText(String text) {
		// return if the support view is not set up
		if (null == m_supportManager || null == m_supportManager.m_supportInputView) {
			return;
		}

		m_supportManager.m_iglActivity.runOnUiThread(new UiTask(text, 7));
	}

	// launches the view
	public static boolean showSupportInputView(String inputText) {
		// The flag is set before the UI task runs, so a hide called right after still sees the
		// view as open.
		if (null != m_supportManager && null != m_supportManager.m_supportInputView) {
			m_supportManager.m_supportInputVisible = true;
			m_supportManager.m_iglActivity.runOnUiThread(new UiTask(inputText, 6));
			return true;
		}

		return false;
	}

}
