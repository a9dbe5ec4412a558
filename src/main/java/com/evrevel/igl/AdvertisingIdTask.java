/*
 * Reads the advertising id through AdvertisingIdClient on a background thread, then posts it to
 * the UI thread as a UiTask with mode 9. AsyncTask delivers the value returned by doInBackground
 * to onPostExecute.
 */
package com.evrevel.igl;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    @Override
    public String doInBackground(final Void... unused) {
        // Starting empty means that when one of the caught exceptions occurs, onPostExecute still
        // receives a non-null empty string.
        String id = "";

        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(iglHelper.s_ApplicationContext).getId();
        }
        catch (final IOException
                   | GooglePlayServicesNotAvailableException
                   | GooglePlayServicesRepairableException e) {
            // The id stays empty when it cannot be read
        }
        return id;
    }

    @Override
    public void onPostExecute(final String id) {
        final Activity act = iglActivity.m_activity;
        // When iglActivity.m_activity is null the id is dropped and no UiTask is posted.
        if (act != null) act.runOnUiThread(new UiTask(id, 9));
    }
}
