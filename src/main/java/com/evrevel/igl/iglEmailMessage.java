/*
 * Builds an email from recipient, CC and BCC lists, a subject and a body, then hands it to an
 * email app through a send intent. The setters fill the instance state, and SendMessage reads it.
 * SendMessage needs the static activity set through SetActivity first, because it looks up
 * candidate apps through that activity's package manager. Subject and body arrive as UTF-32 bytes
 * in the device's native byte order.
 */
package com.evrevel.igl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Html;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class iglEmailMessage {
	private ArrayList<String> m_recipients;
	private ArrayList<String> m_CC;
	private ArrayList<String> m_BCC;
	private String m_subject;
	private String m_message;
	private boolean m_bHtml;
	private static Activity s_activity;
	
	
	public iglEmailMessage() {
		   m_recipients = new ArrayList<String>();
		   m_CC = new ArrayList<String>();
		   m_BCC = new ArrayList<String>();
		   m_subject = "";
		   m_message = "";
		   m_bHtml = false;
	}
	
	public static void SetActivity( Activity activity ) {
		s_activity = activity;
	}
	
    public void AddBCC(String address) {
    	m_BCC.add(address);
    }    
    
    public void AddCC(String address) {
    	m_CC.add(address);
    }    

    public void AddRecipient(String address) {
    	m_recipients.add(address);
    }
    
    public void ClearBCCs() {
    	m_BCC.clear();
    }
    
    public void ClearCCs() {
    	m_CC.clear();
    }
    
    public void ClearRecipients() {
    	m_recipients.clear();
    }

    public void SetRecipient(String address) {
    	m_recipients.clear();
    	if(address.contains(",")) {
    		String[] strings = address.split(",");
    		
    		for(String string : strings) {
    			m_recipients.add(string);
    		}
    	} else {
    		m_recipients.add(address);
    	}
    }
    
    /**
     * Unlike SetRecipient, no comma splitting is done, so the whole string becomes one BCC entry.
     * SetCC works the same way.
     */
    public void SetBCC(String address) {
    	m_BCC.clear();
    	m_BCC.add(address);
    }   
    
    public void SetCC(String address) {
    	m_CC.clear();
    	m_CC.add(address);
    }
    
    /**
     * Each code point takes 4 bytes in native order, so 8 bytes decode to two characters.
     * SetMessage decodes its body the same way.
     */
    public void SetSubject(byte[] bytes) {
    	Charset charSet;
    	   
    	if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
    	    charSet = Charset.forName("UTF-32LE");
    	} else {
    	    charSet = Charset.forName("UTF-32BE");
    	}
    	
    	m_subject = new String(bytes, charSet);
    }
    
    public void SetMessage(boolean bHtml, byte[] bytes) {
    	Charset charSet;
    	   
    	if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
    	    charSet = Charset.forName("UTF-32LE");
    	} else {
    	    charSet = Charset.forName("UTF-32BE");
    	}
    	
    	m_message = new String(bytes, charSet);
    	m_bHtml = bHtml;
    }

    public void SendMessage() {
    	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

    	// Each address extra is added only when its list has entries, so an empty list leaves that
    	// extra out of the intent.
    	if(!m_recipients.isEmpty()) {
    		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, m_recipients.toArray(new String[m_recipients.size()]));
    	}
    	if(!m_CC.isEmpty()) {
    		emailIntent.putExtra(android.content.Intent.EXTRA_CC, m_CC.toArray(new String[m_CC.size()]));
    	}
    	if(!m_BCC.isEmpty()) {
    		emailIntent.putExtra(android.content.Intent.EXTRA_BCC, m_BCC.toArray(new String[m_BCC.size()]));
    	}
    	
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, m_subject);

    	emailIntent.setType(m_bHtml ? "text/html" : "text/plain");
    	
    	// In HTML mode the body is parsed into styled text before it goes into the intent, to
    	// match the text/html type set above.
    	emailIntent.putExtra(Intent.EXTRA_TEXT, m_bHtml ? Html.fromHtml(m_message) : m_message);
    	try   
    	{   
	    	// Only the first resolving activity whose package or class name contains "mail", in
	    	// any case, is used, and setPackage limits the chooser to that package. If no activity
	    	// matches, or none resolves, the method returns without showing anything.
	    	List<ResolveInfo> activities = s_activity.getPackageManager().queryIntentActivities(emailIntent, 0);
	    	boolean isIntentSafe = activities.size() > 0;
	    	if(isIntentSafe) {
			    for(ResolveInfo info : activities) {
	    	        if(info.activityInfo.packageName.toLowerCase().contains("mail") || info.activityInfo.name.toLowerCase().contains("mail")) {
	    	        	emailIntent.setPackage(info.activityInfo.packageName);
	
	    	        	s_activity.startActivity(Intent.createChooser(emailIntent, "Select"));
	    	        	return; 
	    	        }
	    	    }
    		}
	    }catch(ActivityNotFoundException ex)   
	    {   
	    }  	
    }
}
