package com.evrevel.igl;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This static class handles all the functionality for accessing the phone's contact list
 */

public class iglContactManager {
	/** Instance of Igl Contact Manager */
	public static iglContactManager s_instance = new iglContactManager();
	/** Results of the Find functions */
	public static int CONTACTS_PERMISSIONS_GRANTED 				= 0;
	/**
	 * Return codes of the Find functions. When the permanent-denial flag is set, it outranks plain
	 * denial in the returned code.
	 */
	public static int CONTACTS_PERMISSIONS_DENIED  				= 1;
	public static int CONTACTS_PERMISSIONS_PERMANENTLY_DENIED 	= 2;
	/**
	 * Returned only when the provider query gives back no cursor. An empty contact list still
	 * returns GRANTED.
	 */
	public static int CONTACTS_PERMISSIONS_NO_CONTACTS          = 255;
	
	/** Pointer to the activity. This needs to be set */
	public static iglActivity s_activity;
	
	/** Name of the contacts */
	private static List<String> m_contactNames;	
	/** Name of the contacts which have a phone */
	private static List<String> m_contactPhoneNames;
	/** Email Addresses of the Names */
	private static List<String> m_contactEmails;
	/** Phone Numbers of the Names */
	private static List<String> m_contactPhoneNumbers;
	/** Number of email contacts */
	private static int m_numberOfEmailContacts;
	/** Number of phone contacts */
	private static int m_numberOfPhoneContacts;
	
	/**
	 * These flags are set once a query under granted permission completes and are never cleared
	 * here. The IsFinished getters also re-check the permission, so a later revocation reads as
	 * not finished.
	 */
	private static boolean isFinishedFindingPhoneContacts;
	private static boolean isFinishedFindingContacts;
	
	///////////////////////
	// EMAIL SECTION     //
	///////////////////////
	private static Map<String, String> m_emailContacts;
	/** The phone numbers and contact names */
	private static Map<String, String> m_phoneContacts;

	/** Default Constructor */
	private iglContactManager () {
		// These static collections exist only because s_instance is built when the class loads.
		// The instance itself holds no state.
		m_contactNames = new ArrayList<String>();
		m_contactPhoneNames = new ArrayList<String>();
		m_contactEmails = new ArrayList<String>();
		m_contactPhoneNumbers = new ArrayList<String>();
		// TreeMap keys are display names, so entries come out in case-sensitive String order. A
		// second address or number for the same name replaces the first.
		m_emailContacts = new TreeMap<String, String>();
		m_phoneContacts = new TreeMap<String, String>();
	}
	
	/**
	 * This function will sets the activity pointer. This needs to be called before
	 * finding or getting any information
	 * @param activity The activity
	 */
	public static void SetActivity( iglActivity activity) {
		s_activity = activity;
	}

	/**
	 * Populate the list with the contact names and emails. Call this before doing any other
	 * contact string related functions
	 */
	public static int FindContacts() {
		// Without permission, a request is issued and DENIED returns at once. The lists stay empty
		// until a later call runs with the permission held.
		boolean _isContactsPermissionsObtained = s_activity.contacts_permissions_obtained();
		if ( true == _isContactsPermissionsObtained) {
			// Each find replaces the last one's results
			m_emailContacts.clear();
			m_contactNames.clear();
			m_contactEmails.clear();
			m_numberOfEmailContacts = 0;
			ContentResolver cr     = s_activity.getContentResolver();
			String[] FROM_COLUMNS  = {
				ContactsContract.CommonDataKinds.Email._ID, //0
				ContactsContract.Contacts.DISPLAY_NAME, //1 the contact's name (Email.DISPLAY_NAME is the address's label, data4)
				ContactsContract.CommonDataKinds.Email.PHOTO_ID, //2
				ContactsContract.CommonDataKinds.Email.DATA1,  //3
				ContactsContract.CommonDataKinds.Email.CONTACT_ID, //4
				ContactsContract.CommonDataKinds.Email.DATA1 //5
			};
			// Rows with an empty address are skipped here. The loop below also drops null
			// addresses.
			String selection = ContactsContract.CommonDataKinds.Email.DATA1 + " NOT LIKE ''";
			// Names without an '@' sort ahead of names that look like addresses, then rows sort by
			// name and address ignoring case. The TreeMap re-sorts by name, so this order only
			// decides which row for a repeated name is put last and wins.
			String order =  "CASE WHEN "
					+ ContactsContract.Contacts.DISPLAY_NAME
					+ " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
					+ ContactsContract.Contacts.DISPLAY_NAME
					+ ", "
					+ ContactsContract.CommonDataKinds.Email.DATA1
					+ " COLLATE NOCASE";

			final Cursor c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, FROM_COLUMNS, selection, null, order);

			// Returning here leaves isFinishedFindingContacts false.
			if (c == null) {
				return CONTACTS_PERMISSIONS_NO_CONTACTS;
			}

			if(c.getCount() > 0) {
				while(c.moveToNext()) {
					String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String email       = c.getString(c.getColumnIndex( ContactsContract.CommonDataKinds.Email.DATA1));
					// Rows whose display name is the address itself are dropped.
					if(email != null && email.length() > 0 && contactName.compareTo(email) != 0) {
						m_emailContacts.put(contactName, email);
					}
				}
			}
			c.close();

			// Both lists are filled from the same map in key order, so index i of m_contactNames
			// pairs with index i of m_contactEmails.
			for(String key : m_emailContacts.keySet()) {
				m_contactNames.add(key);
				m_numberOfEmailContacts++;
			}

			for(String key : m_emailContacts.values()) {
				m_contactEmails.add(key);
			}

			isFinishedFindingContacts = true;
		}
		else {
			// A request is issued only while the permanent-denial flag is clear.
			if (false == iglActivity.stop_asking_for_contacts_permissions ) {
				s_activity.request_contacts_permissions( new IglDispatchRunnable(17) );
			}	
		}
		
		//Quickly see if we have permanently denied contacts access
		if ( true == iglActivity.stop_asking_for_contacts_permissions) {
			return CONTACTS_PERMISSIONS_PERMANENTLY_DENIED;
		}
		if( !_isContactsPermissionsObtained ) {
			return CONTACTS_PERMISSIONS_DENIED;
		}
		return CONTACTS_PERMISSIONS_GRANTED;		
	}
	
	/**
	 * Phone counterpart of FindContacts. The projection reuses the Email constants for the shared
	 * data-table columns, and Phone.NUMBER names the same column as DATA1, so the NUMBER lookup
	 * below finds it.
	 */
	public static int FindPhoneContacts() {
		boolean _isContactsPermissionsObtained = s_activity.contacts_permissions_obtained();
		if ( true == _isContactsPermissionsObtained) {
			m_phoneContacts.clear();
			m_contactPhoneNames.clear();
			m_contactPhoneNumbers.clear();
			m_numberOfPhoneContacts = 0;
			ContentResolver cr     = s_activity.getContentResolver();
			String[] FROM_COLUMNS  = { 
				ContactsContract.CommonDataKinds.Email._ID, //0
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, //1
				ContactsContract.CommonDataKinds.Email.PHOTO_ID, //2
				ContactsContract.CommonDataKinds.Email.DATA1,  //3
				ContactsContract.CommonDataKinds.Email.CONTACT_ID, //4
				ContactsContract.CommonDataKinds.Email.DATA1 //5
			};
			String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " NOT LIKE ''";
			String order =  "CASE WHEN " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
					+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ", "
					+ ContactsContract.CommonDataKinds.Phone.NUMBER + " COLLATE NOCASE";
			
			final Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, FROM_COLUMNS, selection, null, order); 
			
			if (c == null) {
				return CONTACTS_PERMISSIONS_NO_CONTACTS;
			}
			
			if(c.getCount() > 0) {
				while(c.moveToNext()) {
					String contactName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String phone       = c.getString(c.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER));
					if(phone != null && phone.length() > 0 && contactName.compareTo(phone) != 0) {
						m_phoneContacts.put(contactName, phone);
					}
				}
			}
			c.close();
			
			// Here the count advances in the numbers loop instead of the names loop. Both loops
			// walk the same map, so the count is the map size either way.
			for(String key : m_phoneContacts.keySet()) {
				m_contactPhoneNames.add(key);
			}
			
			for(String key : m_phoneContacts.values()) {
				m_contactPhoneNumbers.add(key);
				m_numberOfPhoneContacts++;
			}	
			
			isFinishedFindingPhoneContacts = true;
		}
		else {
			if (false == iglActivity.stop_asking_for_contacts_permissions ) {
				s_activity.request_contacts_permissions( new IglDispatchRunnable(18) );
			}
		}
		
		//Quickly see if we have permanently denied contacts access
		if ( true == iglActivity.stop_asking_for_contacts_permissions) {
			return CONTACTS_PERMISSIONS_PERMANENTLY_DENIED;
		}
		if( !_isContactsPermissionsObtained ) {
			return CONTACTS_PERMISSIONS_DENIED;
		}
		return CONTACTS_PERMISSIONS_GRANTED;			
	}
	
	public static boolean IsFinishedFindingPhoneContacts() {
		// True only while the permission is still held and a query has completed.
		return s_activity.contacts_permissions_obtained() && isFinishedFindingPhoneContacts;
	}
	public static boolean IsFinishedFindingContacts() {
		return s_activity.contacts_permissions_obtained() && isFinishedFindingContacts;
	}	
	/**
	 * Get The number of external contacts who have emails
	 * @return The number of contacts
	 */
	public static int GetNumberOfEmailContacts()
	{
		return m_numberOfEmailContacts;
	}
	
	/**
	 * Get The number of external contacts who have phone numbers
	 * @return The number of contacts
	 */
	public static int GetNumberOfPhoneContacts()
	{
		return m_numberOfPhoneContacts;
	}	

	/**
	 * Get The contact name for the given index
	 * @param index The index of the contact name
	 * @return The contact name
	 */
	public static String GetContactNameAtIndex(int index) {
		// Only the upper bound is checked. An index at or past the size returns the literal "OUT
		// OF BOUNDS" instead of throwing.
		if(index < m_contactNames.size()){
			return m_contactNames.get(index);
		}
		else {
			return "OUT OF BOUNDS";
		}
	}
	
	/**
	 * Get The list of names
	 * @return The list of names
	 */
	public static List<String> GetContactNameList() {
		// Returns the live list, not a copy, so caller changes show up in later index lookups.
		return m_contactNames;
		
	}
	
	/**
	 * Get The list of names which have phones 
	 * @return The list of names
	 */	
	public static List<String> GetContactPhoneNameList() {
		return m_contactPhoneNames;
		
	}	
	
	/**
	 * Get The contact name for the given index which has a phone
	 * @param index The index of the contact name
	 * @return The contact name
	 */
	public static String GetContactPhoneNameAtIndex(int index) {
		if(index < m_contactPhoneNames.size()){
			return m_contactPhoneNames.get(index);
		}
		else {
			return "OUT OF BOUNDS";
		}
	}	

	/**
	 * Get The contact phone for the given index
	 * @param index The index of the contact phone
	 * @return The contact phone
	 */
	public static String GetContactPhoneAtIndex(int index) {
		if(index < m_contactPhoneNumbers.size()){
			return m_contactPhoneNumbers.get(index);
		}
		else {
			return "OUT OF BOUNDS";
		}
	}	
	
	/**
	 * Get The list of contact phones
	 * @return The list of phones
	 */
	public static List<String> GetContactPhoneList() {
		return m_contactPhoneNumbers;
	}		
	
	/**
	 * Get The contact email for the given index
	 * @param index The index of the contact email
	 * @return The contact email
	 */
	public static String GetContactEmailAtIndex(int index) {
		if(index < m_contactEmails.size()){
			return m_contactEmails.get(index);
		}
		else {
			return "OUT OF BOUNDS";
		}
	}
	
	/**
	 * Get The list of contact emails
	 * @return The list of emails
	 */
	public static List<String> GetContactEmailList() {
		return m_contactEmails;
		
	}
	
	/**
	 * Get the contact map which is a pair of email addresses and names
	 * @return The structure
	 */
	public static Map<String, String> GetContactMap() {
		// Keys are display names and values are addresses, kept in name order.
		return m_emailContacts;
		
	}
	
	/**
	 * Get the contact map which is a pair of phone numbers and names
	 * @return The structure
	 */
	public static Map<String, String> GetPhoneContactMap() {
		// Keys are display names and values are phone numbers, kept in name order.
		return m_phoneContacts;
	}	
	
	/**
	 * Send SMS message
	 */
    public static void SendSMS(String to, String text) {
        // Only when the maker reports samsung, case ignored, do semicolons between recipients
        // become commas. Other makers get the string unchanged.
        String manufacturer = Build.MANUFACTURER;

        if(manufacturer.equalsIgnoreCase("samsung")) {
            to = to.replaceAll(";", ",");
        }

        // A null body shows the error dialog instead of opening the messaging app. An empty body
        // still opens it.
        if(text == null) {
            iglHelper.showSmsErrorDialog();
        } else {
            try {
            	// Any failure to start the sms: view intent, such as having no handler, shows the
            	// same error dialog.
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + to));
            	intent.putExtra("sms_body", text);
                s_activity.startActivity(intent);
            } catch (Exception e) {
                iglHelper.showSmsErrorDialog();
                e.printStackTrace();
            }
        }

    }

}
