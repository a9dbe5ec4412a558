/*
 * Owns three chat overlays (a main message list, a mini view and an input field) and exposes
 * static methods that native code calls to lay them out, show or hide them, feed them messages and
 * drive a websocket connection. The constructor stores the instance in a static reference and
 * creates the shared message list and adapter, so it must run before any static call. Static
 * methods only update visibility flags on the calling thread, then post numbered UiTask,
 * LayoutUpdateTask or IglDispatchRunnable jobs to the activity's UI thread, which does the view
 * work. Native callbacks report errors, opens, closes and incoming messages.
 */
package com.evrevel.igl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrevel.lilknights.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class iglChatManager {

	static final String TAG = "iglChatManager";

	static iglChatManager m_chatManager;
	iglActivity m_iglActivity;

	RelativeLayout m_chatMainView;
	RelativeLayout m_chatMiniView;
	RelativeLayout m_chatInputView;

	EditText m_editText;

	ListView m_chatMainListView;
	/**
	 * Static so that updateChatList can edit chatList in place while the adapter reads that same
	 * list object.
	 */
	static ChatAdapter adapter;
	static ArrayList<String> chatList;

	static int inputViewLeftMargin;
	static int inputViewTopMargin;
	static int inputViewWidth;
	static int inputViewHeight;
	static int inputViewBottomMargin;

	static int mainViewLeftMargin;
	static int mainViewTopMargin;
	static int mainViewWidth;
	static int mainViewHeight;
	static int mainViewBottomMargin;
	
	static int mainViewGravity;

	static int miniViewLeftMargin;
	static int miniViewTopMargin;
	static int miniViewWidth;
	static int miniViewHeight;
	static int miniViewBottomMargin;
	
	static int miniViewGravity;


	final p7.d_2 mConnection = new p7.d_2();

	/**
	 * These flags are set on the calling thread before the posted job runs, so a repeated show or
	 * hide call returns false even if the first job has not executed yet.
	 */
	boolean m_chatInputVisible;
	boolean m_chatMainVisible;
	boolean m_chatMiniVisible;

	/* Constructor */
	public iglChatManager(iglActivity parentActivity, View mainView, View miniView,
			View inputView) {
		m_chatManager = this;
		m_iglActivity = parentActivity;

		chatList = new ArrayList<String>();

		ChatAdapter chatAdapter = new ChatAdapter();
		chatAdapter.isMiniView = false;
		chatAdapter.messages = chatList;
		// The inflater is a static field of ChatAdapter, shared by every adapter instance.
		ChatAdapter.inflater = (LayoutInflater)m_chatManager.m_iglActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = chatAdapter;


		m_chatMainView  = (RelativeLayout)mainView;
		m_chatMiniView  = (RelativeLayout)miniView;
		m_chatInputView = (RelativeLayout)inputView;

		m_editText = (EditText)m_chatManager.m_chatInputView.findViewById(R.id.inputField);
		m_editText.setOnEditorActionListener(iglGLSurfaceView.s_iglTextInputWraper);
		
		m_chatMainListView = (ListView)m_chatManager.m_chatMainView.findViewById(R.id.listView);
		// Normal transcript mode plus stacking from the bottom keeps the list pinned to the newest
		// message while the user is already at the end.
		m_chatMainListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		m_chatMainListView.setStackFromBottom(true);
		m_chatMainListView.setAdapter(adapter);



		// Only the main and input views are hidden here; the mini view keeps its inflated
		// visibility, even though its flag also starts false.
		m_chatMainView. setVisibility( View.INVISIBLE );
		m_chatInputView.setVisibility( View.INVISIBLE );

		m_chatMainVisible  = false;
		m_chatMiniVisible  = false;
		m_chatInputVisible = false;
	}

	/* Class methods */
	static public boolean initializeChatMainView(int x, int y, int w, int h) {

		// Returns false without posting any work when the manager or view is missing, so the
		// caller knows nothing was scheduled.
		if (m_chatManager == null || m_chatManager.m_chatMainView == null)
		{
			return false;
		}

		initializeChatMainViewLayout(x, y, w, h);

		// One listener instance watches both the list and its container; it starts with no
		// recorded touch position and no movement.
		KeyboardDismissTouchListener dismissListener = new KeyboardDismissTouchListener(1);
		dismissListener.downX = 0.0f;
		dismissListener.downY = 0.0f;
		dismissListener.moved = false;

		m_chatManager.m_chatMainListView.setOnTouchListener(dismissListener);
 		m_chatManager.m_chatMainView.setOnTouchListener(dismissListener);

		return true;
	}

	static private void initializeChatMainViewLayout(int x, int y, int w, int h) {
		// The last LayoutUpdateTask argument selects the view: 1 for main, 2 for mini, 0 for
		// input.
		m_chatManager.m_iglActivity.runOnUiThread( new LayoutUpdateTask( x, y, w, h, 1 ) );
	}

	static public boolean initializeChatMiniView(int x, int y, int w, int h) {

		if (m_chatManager == null || m_chatManager.m_chatMiniView == null)
		{
			return false;
		}

		initializeChatMiniViewLayout(x, y, w, h);

		return true;
	}

	static private void initializeChatMiniViewLayout(int x, int y, int w, int h) {
		m_chatManager.m_iglActivity.runOnUiThread( new LayoutUpdateTask( x, y, w, h, 2 ) );
	}


	static public boolean initializeChatInputView(int x, int y, int w, int h) {

		if (m_chatManager == null || m_chatManager.m_chatInputView == null)
		{
			return false;
		}

		m_chatManager.m_iglActivity.runOnUiThread( new LayoutUpdateTask( x, y, w, h, 0 ) );

		return true;
	}

	static public boolean showChatInputView( String msg ) {
		
		if( m_chatManager != null && m_chatManager.m_chatInputView != null ) {
			if( !m_chatManager.m_chatInputVisible ) {
				m_chatManager.m_chatInputVisible = true;
				m_chatManager.m_iglActivity.runOnUiThread( new UiTask( msg,  2 ) );
				
				return true;
			}
		}
		return false;
	}

	static public boolean showChatMainView() {
		if(	m_chatManager != null && m_chatManager.m_chatMainView != null
				&& !m_chatManager.m_chatMainVisible ) {
			m_chatManager.m_chatMainVisible = true;
			// Blocks the splash screen while the main chat is open; hideChatMainView clears this
			// again.
			m_chatManager.m_iglActivity.m_blockSplashScreen = true;
			// Each show, hide, restore, keyboard and disconnect method posts its own fixed
			// IglDispatchRunnable code, and those numbers must stay in step with the dispatcher's
			// cases.
			m_chatManager.m_iglActivity.runOnUiThread( new IglDispatchRunnable( 9 ) );
			return true;
		}
		return false;
	}

	static public boolean showChatMiniView() {
		if(	m_chatManager != null && m_chatManager.m_chatMiniView != null
				&& !m_chatManager.m_chatMiniVisible ) {
			m_chatManager.m_chatMiniVisible = true;
			m_chatManager.m_iglActivity.runOnUiThread( new IglDispatchRunnable( 2 ) );
			return true;
		}
		return false;
	}

	static public boolean hideChatInputView() {
		if( m_chatManager != null && m_chatManager.m_chatInputView != null ) {
			if( m_chatManager.m_chatInputVisible ) {
				m_chatManager.m_chatInputVisible = false;
				m_chatManager.m_iglActivity.runOnUiThread( new IglDispatchRunnable( 5 ) );
				return true;
			}
		}
		return false;
	}

	static public boolean hideChatMainView() {
		if(	m_chatManager != null && m_chatManager.m_chatMainView != null
				&& m_chatManager.m_chatMainVisible ) {
			m_chatManager.m_chatMainVisible = false;
			m_chatManager.m_iglActivity.m_blockSplashScreen = false;
			m_chatManager.m_iglActivity.runOnUiThread(new IglDispatchRunnable(10));
			return true;
		}
		return false;
	}

	static public boolean hideChatMiniView() {
		if(	m_chatManager != null && m_chatManager.m_chatMiniView != null
				&& m_chatManager.m_chatMiniVisible ) {
			m_chatManager.m_chatMiniVisible = false;
			m_chatManager.m_iglActivity.runOnUiThread( new IglDispatchRunnable( 3 ) );
			return true;
		}
		return false;
	}

	static public void setInputText(String newInputText) {
		if(	m_chatManager != null && m_chatManager.m_chatInputView != null )  {
			m_chatManager.m_iglActivity.runOnUiThread( new UiTask( newInputText,  3 ) );
		}
	}

	static public String getInputText( ) {
		// Read straight from the EditText on the caller's thread rather than posted; returns an
		// empty string when the manager or input view is missing.
		String ret = "";
		if(	m_chatManager != null && m_chatManager.m_chatInputView != null ) {
			ret = m_chatManager.m_editText.getText().toString();
		}
		return ret;
	}

	static public void hideInputKeyboard() {
		if(	m_chatManager != null && m_chatManager.m_chatInputView != null ) {
			m_chatManager.m_iglActivity.runOnUiThread( new IglDispatchRunnable( 6 ) );
		}
	}


	/**
	 * Posts restore jobs for all three views in a fixed order: main, then mini, then input.
	 */
	public void restoreChatViewLayouts() {
		restoreChatMainView();
		restoreChatMiniView();
		restoreChatInputView();
	}

	private void restoreChatMainView() {

		if(	m_chatManager != null && m_chatManager.m_chatMainView != null ) {
			m_chatManager.m_iglActivity.runOnUiThread( new IglDispatchRunnable( 8 ) );
		}
	}

	private void restoreChatMiniView() {

		if(	m_chatManager != null && m_chatManager.m_chatMiniView != null ) {
			m_chatManager.m_iglActivity.runOnUiThread( new IglDispatchRunnable( 1 ) );
		}
	}

	private void restoreChatInputView() {

		if(	m_chatManager != null && m_chatManager.m_chatInputView != null ) {
			m_chatManager.m_iglActivity.runOnUiThread( new IglDispatchRunnable( 4 ) );
		}
	}

	static void updateChatList( String jsonString ) throws JSONException {
		// The string must be an object whose source key holds an array of strings, the shape
		// reloadData builds; malformed input throws JSONException before the list is touched.
		JSONArray array = (new JSONObject( jsonString )).getJSONArray("source");
		int arraySize = array.length();
		int listSize  = chatList.size();
		
		// array of new messages must have at least one element
		if( arraySize > 0 ) {
			//...avoid rereading string versions
			String firstNewMessage = array.getString(0);
			boolean listContinuationFound = false;
			int lastOldMessageIndex = 0;

			//...Checks old messages for a copy of the first new message
			//   Then continues iterating through the arrays at the same time
			//   If (oldMessage[X] == newMessage[0]) 
			//		and (oldMessage[X+n] == newMessage[n]) 
			//	  for all n < listSize - X
			//	 Then the new messages start at index listSize - X.
			for ( int oldMessageIndex = 0; oldMessageIndex < listSize; ++oldMessageIndex ) {
				//	Once a new message matches an old message,
				//	We check to see if each following message is also the same.
				if ( chatList.get( oldMessageIndex ).compareTo( firstNewMessage ) == 0 ) {
					int newMessageIndex = 1;
					boolean sameMessages = true;
					// A match counts only if the array covers every old message after it; an array
					// too short for that tail sets sameMessages to false.
					while ( newMessageIndex < ( listSize - oldMessageIndex ) ) {
						if ( newMessageIndex >= arraySize || chatList.get( oldMessageIndex + newMessageIndex ).
								compareTo( array.getString( newMessageIndex ) ) != 0 ) {
							sameMessages = false;
							break;
						}
						++newMessageIndex;
					}

					//sameMessages returns true if each following message was the same.
					if ( sameMessages ) {
						listContinuationFound = true;
						lastOldMessageIndex = newMessageIndex;
						break;
					}
				}
			}

			// Example: list [A,B,C] and array [B,C,D]. B matches at old index 1 and C then matches
			// array[1], so lastOldMessageIndex becomes 2. D is appended, and because the list now
			// holds 4 entries against 3 in the array, A is removed, leaving [B,C,D].
			if ( listContinuationFound ) {
				int i = lastOldMessageIndex;
				while ( i < arraySize ) {
					chatList.add( array.getString( i ) );
					// Keeps the list no longer than the incoming array, dropping the oldest
					// entries first.
					if ( chatList.size() > arraySize ) {
						chatList.remove( 0 );
					}
					++i;
				}
			} else {
				// With no overlapping run found, the array replaces the whole list.
				chatList.clear();
				for ( int newMessageIndex = 0; newMessageIndex < arraySize; ++newMessageIndex ) {
					chatList.add( array.getString( newMessageIndex ) );
				}
			}      
		} else {
			chatList.clear();
		}
	}

	static public boolean isConnected(){
		// Returns false rather than throwing when no manager, connection or inner object exists
		// yet.
		return 	m_chatManager != null && 
				m_chatManager.mConnection != null &&
				m_chatManager.mConnection.e != null && 
				m_chatManager.mConnection.e.isConnected();
	}

	static public void connectToChat(String host, int port){
		final String wsuri = "ws://" + host + ":" + port + "/websocket";

		try {
			m_chatManager.mConnection.b(wsuri, new BillingAndOfferwallListener());
		} catch (p7.e e) {
			onDidError();
		}
	}

	static public void sendMessage(String msg){
		// Sends are dropped silently when not connected; the send itself runs on the UI thread.
		if (isConnected()){
			m_chatManager.m_iglActivity.runOnUiThread( new UiTask( msg,  5 ) );
		}
	}
	
	static public void disconnect(){
		if (isConnected()){
			m_chatManager.m_iglActivity.runOnUiThread( new IglDispatchRunnable( 7 ) );
		}
	}
	
	private static native void onDidError();

	static public native void onDidOpen();
	static public native void onDidClose();
	static public native void onMessageReceived(String msg);

	static public void reloadData( byte [] bytes ) {
		String chatStr = "";
		try {
			chatStr = new String( bytes, "UTF-8" );
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available, but the checked exception must still be caught; if it is
			// thrown, nothing is posted.
			e.printStackTrace();
			return;
		}
		// The bytes must hold a JSON array; wrapping it under source gives the object shape that
		// updateChatList parses.
		chatStr = "{\"source\":" + chatStr + "}";
		// Do NOT update screen on background thread android!
		m_chatManager.m_iglActivity.runOnUiThread( new UiTask( chatStr,  4 ) );

	}

	static public void reloadMiniViewData( byte[] bytes ) {
		String chatStr = "";
		try {
			chatStr = new String( bytes, "UTF-8" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		chatStr = "{\"source\":" + chatStr;
		chatStr = chatStr + "}";

		ArrayList<String> tempList = new ArrayList<String>();

		try {
			// Unlike reloadData, this parses on the caller's thread and posts only the finished
			// list.
			JSONObject chatObj = new JSONObject( chatStr );
			JSONArray chatArray = chatObj.getJSONArray("source");

			for ( int i = 0; i < chatArray.length(); ++i ) {
				tempList.add( chatArray.getString( i ) );
			}
		} catch (JSONException e) {
			// On a parse error, the entries read so far (possibly none) are still posted.
			e.printStackTrace();
		}

		m_chatManager.m_iglActivity.runOnUiThread( new GameEventTask( tempList, 0 ) );
	}

	static public String getTimestampFromJsonString( String chatMessageStr ) {
		String timeStampStart = "timestamp=\"";
		// Returns the text between the marker and the next quote-comma, e.g.
		// timestamp="12",rk="3", gives 12; the field must therefore be followed by another field.
		chatMessageStr = chatMessageStr.substring( chatMessageStr.indexOf(timeStampStart) + timeStampStart.length() );
		return chatMessageStr.substring( 0, chatMessageStr.indexOf( "\"," ) );
	}

	static public String getRankFromJsonString( String chatMessageStr ) {
		String rankStart = "rk=\"";
		// Same extraction as the timestamp, keyed on the rk marker.
		chatMessageStr = chatMessageStr.substring( chatMessageStr.indexOf(rankStart) + rankStart.length() );
		return chatMessageStr.substring( 0, chatMessageStr.indexOf( "\"," ) );
	}

	static public String getNameFromJsonString( String chatMessageStr ) {
		String nameStart = "name=\"";
		// Same extraction, keyed on the name marker.
		chatMessageStr = chatMessageStr.substring( chatMessageStr.indexOf(nameStart) + nameStart.length() );
		return chatMessageStr.substring( 0, chatMessageStr.indexOf( "\"," ) );
	}

	static public String getPlayerIdFromJsonString( String chatMessageStr ) {
		String playerIdStart = "playerid=\"";
		// Same extraction, keyed on the playerid marker.
		chatMessageStr = chatMessageStr.substring( chatMessageStr.indexOf(playerIdStart) + playerIdStart.length() );
		return chatMessageStr.substring( 0, chatMessageStr.indexOf( "\"," ) );
	}

	static public String getMessageFromJsonString( String chatMessageStr ) {
		String bodyMsgStart = "bodyMsg=\"";
		// bodyMsg must be the last field: everything after its marker except the final character
		// is returned, so bodyMsg="hi" gives hi.
		chatMessageStr = chatMessageStr.substring( chatMessageStr.indexOf(bodyMsgStart) + bodyMsgStart.length() );
		// Exclude the last quotation mark:
		return chatMessageStr.substring( 0, chatMessageStr.length() - 1 );
	}
}; // iglChatManager
