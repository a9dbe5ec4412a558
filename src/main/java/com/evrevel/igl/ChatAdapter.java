/*
 * Turns a list of chat messages, each stored as a JSON string, into non-clickable rows for a list
 * view. getView reads one message's fields through iglChatManager and uses the tan layout when the
 * sender matches the native player id, the brown layout otherwise. It then colours the name by
 * rank and formats the timestamp natively. The static inflater must be assigned before the first
 * getView call, and messages must hold only Strings.
 */
package com.evrevel.igl;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrevel.lilknights.R;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
	/**
	 * Shared by every adapter instance; getView dereferences it unguarded, so it must be set
	 * first.
	 */
	public static LayoutInflater inflater = null;

	/**
	 * One JSON String per row; getView casts each element to String.
	 */
	public ArrayList messages;

	public boolean isMiniView;

	/**
	 * Overwritten on every getView call, so it only reflects the row built most recently.
	 */
	public boolean ownMessage;

	@Override
	public final int getCount() {
		return messages.size();
	}

	/**
	 * Returns the position rather than the message, so callers must index messages themselves.
	 */
	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false for each position keeps every row from being selected or clicked.
	 */
	@Override
	public final boolean isEnabled(int position) { 
		return false; 
	} 
	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		
		String json = "";
		
		// A position past the end leaves json empty, which gives a blank row instead of an
		// exception.
		if(position < messages.size()) {
			json = (String) messages.get(position);
		}
		
        // The blank row reuses the brown layout with all three texts cleared.
        if(json == null || json.length() == 0){
    		final View finalView = inflater.inflate(R.layout.chat_main_row_brown, null);	
    		TextView name = (TextView) finalView.findViewById(R.id.name);
    		TextView time = (TextView) finalView.findViewById(R.id.time);
    		TextView msg = (TextView) finalView.findViewById(R.id.message);
    		name.setText("");
    		time.setText("");
    		msg.setText("");
    		return finalView;
        }
        
        String timestamp = iglChatManager.getTimestampFromJsonString(json);
	    String playerId = iglChatManager.getPlayerIdFromJsonString(json);
	    String name = iglChatManager.getNameFromJsonString(json);
	    String rank = iglChatManager.getRankFromJsonString(json);
	    String msg = iglChatManager.getMessageFromJsonString(json);
	    
	    // The native player id decides authorship; a match gives the tan layout.
	    if(playerId.equals(getPlayerId())){
	    	ownMessage = true;
	    }
	    else{
	    	ownMessage = false;
	    }

		// Inflate a view template
		View chatMainRow;
		if(ownMessage){
			chatMainRow = inflater.inflate(R.layout.chat_main_row_tan, null);
		}
		else{
			chatMainRow = inflater.inflate(R.layout.chat_main_row_brown, null);
		}

		TextView nameView = (TextView) chatMainRow.findViewById(R.id.name);
		TextView timeView = (TextView) chatMainRow.findViewById(R.id.time);
		TextView msgView = (TextView) chatMainRow.findViewById(R.id.message);

		nameView.setText(name);

		// Names are coloured by exact rank strings (case-insensitive compare): green, dark blue
		// for either of two values, brown, else black.
		if(rank.equalsIgnoreCase("1992483952")){
			nameView.setTextColor(Color.rgb(0, 100, 0));
		}
		else if(rank.equalsIgnoreCase("1424584179") || rank.equalsIgnoreCase("-1613930770")){
			nameView.setTextColor(Color.rgb(0, 0, 120));
		}
		else if(rank.equalsIgnoreCase("-1902614943")){
			nameView.setTextColor(Color.rgb(139, 69, 19));
		}
		else{
			nameView.setTextColor(Color.BLACK);
		}

		msgView.setText(msg);
		
		// The timestamp must parse as an int; a non-numeric value throws NumberFormatException out
		// of getView.
		timeView.setText(getProcessedTime(Integer.parseInt(timestamp)));

        return chatMainRow;
	}
	
	private native static String getProcessedTime(int timeStamp);

	private native static String getPlayerId();
	
}
