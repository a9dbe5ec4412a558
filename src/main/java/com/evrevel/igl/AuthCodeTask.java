/*
 * Fetches a server auth code off the main thread for a pending sign-in, then hands it to the GL
 * thread; if the activity is gone, it abandons the sign-in.
 */
package com.evrevel.igl;

import android.os.AsyncTask;

public final class AuthCodeTask extends AsyncTask {

	public AuthCodeTask(GameHelper helper$, String playerId$, String displayName$)
	{
		super();

		helper = helper$;
		playerId = playerId$;
		displayName = displayName$;
	}

	@Override
	public Object doInBackground(Object[] params) {
		// getAuthCode blocks on its result, which is why it runs here; an empty string means no
		// code.
		return (helper.signInRequested && !playerId.isEmpty() && !displayName.isEmpty() && helper.activity != null)?
		GameHelper.getAuthCode(helper) : "";
	}

	@Override
	public void onPostExecute(Object result) {
		final String authCode = (String)result;

		if (helper.activity == null) {
			// The flag is cleared first because disconnectClient does nothing while
			// signInRequested is true.
			helper.signInRequested = false;
			helper.disconnectClient();
		} else
		{
			// AuthCodeResult rechecks the flag on the GL thread and fails on an empty id, name or code.
			helper.activity.runOnGLThread(new AuthCodeResult(this, authCode));
		}
	}

	public final GameHelper helper;
	public final String playerId;
	public final String displayName;
}
