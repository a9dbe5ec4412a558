/*
 * Runs one of three blocking jobs on a background thread, chosen by mode, and finishes it on the
 * main thread. Mode 0 posts an access token from the GameHelper target to a reset endpoint. Mode 1
 * fetches a push registration id from the target and stores it in preferences. Any other mode
 * opens a TCP socket for a p7.d_2 target, and onPostExecute then builds its reader, writer thread
 * and handshake, or reports the connection closed.
 */
package com.evrevel.igl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.internal.ads.MainThreadHandler;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.channels.SocketChannel;

import java.net.HttpURLConnection;

public final class BackgroundTask extends AsyncTask
{
	/**
	 * The value is 0, 1 or anything else, and it also decides which type target is cast to, so
	 * mode and target must match.
	 */
	public final int mode;
	public final Object target;

	public BackgroundTask(Object target_, int mode_)
	{
		super();

		mode = mode_;
		target = target_;
	}

	@Override
	public Object doInBackground(Object[] params) {
		switch(mode){
		case 0:
		{
			HttpURLConnection urlConnection = null;

			try
			{
				// The address is a setting (igl.gpgs.resetUrl), so tests can point it at a local server
				URL url = new URL(System.getProperty("igl.gpgs.resetUrl", "https://www.googleapis.com/games/v1management/achievements/reset"));
				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setRequestMethod("POST");

				// getAuthCode blocks and returns an empty string on failure, so it can only run
				// here, off the UI thread.
				String post_data = "access_token=" + GameHelper.getAuthCode((GameHelper)target);

				urlConnection.setDoOutput(true);

				DataOutputStream output = new DataOutputStream(urlConnection.getOutputStream());
				output.writeBytes(post_data);
				output.flush();
				output.close();

				// Reading the status code sends the request; getInputStream then throws for an
				// error status, which lands in the catch below.
				urlConnection.getResponseCode();

				InputStream is = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));

				String line = null;
				StringBuffer response = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					response.append(line);
					response.append('\r');
				}
				reader.close();
			}
			catch (Exception e)
			{
				Log.e("GameHelper.ResetterTask", "Failed to reset: " + e.getMessage(), e);
			} finally
			{
				// Runs on success and on failure alike, so the connection is not left open.
				if (urlConnection != null)
				{
					urlConnection.disconnect();
				}
			}

			return null;
		}
		case 1:
		{
			String message = "";
			try
			{
				String project_id = GreeAnalyticMarketingHelper.getGcmSenderID();

				final SharedPreferences prefs = iglNotificationService.m_mainContext.getSharedPreferences(
						iglNotificationService.PREF_PUSH_NOTIFICATIONS, Context.MODE_PRIVATE);

				String regid = ((g3.a_2)target).c(project_id);
				message = "Device registered, registration ID=".concat(regid);

				// The preferences are rewritten only when the service reports no registration or
				// the new id differs from the stored one.
				if(iglNotificationService.IsRegisteredForPushNotifications() &&
						regid.equals(prefs.getString(iglNotificationService.PREF_REGISTRATION_ID, "")))
				{
					message = "Device was already registered with the same token";
				} else
				{
					iglNotificationService.registerPushToken(regid);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(iglNotificationService.PREF_SENDER_ID, project_id);
					editor.putInt(iglNotificationService.PREF_PUSH_STATUS, iglNotificationService.GCM_TOKEN_RECIVED);
					editor.putString(iglNotificationService.PREF_REGISTRATION_ID, regid);
					// apply writes to disk asynchronously, while the in-memory values are visible
					// at once.
					editor.apply();
				}
			} catch (Exception e)
			{
				// On failure the message keeps its last value, either empty or the registered
				// line, and is still returned for logging.
				Log.i("GoogleCloudMessaging: ", e.getMessage());
			}
			return message;
		}
		default:
		{
			p7.d_2 connection = (p7.d_2)this.target;

			// Run in background need to handle checked exceptions inside
			Thread.currentThread().setName("WebSocketConnector");
			String reason = null;
			try {
				// Connect uses m.e as its timeout, and the read timeout and no-delay come from m.d
				// and m.c; a null reason means no IOException was thrown.
				connection.e = SocketChannel.open();
				connection.e.socket().connect(new InetSocketAddress(connection.h, connection.i),
						connection.m.e);
				connection.e.socket().setSoTimeout(connection.m.d);
				connection.e.socket().setTcpNoDelay(connection.m.c);
			} catch (IOException e) {
				reason= e.getMessage();
			}
			return reason;
		}
		}
	}
	
	@Override
	public void onPostExecute(Object result) {
		switch(mode){
		case 0 :
		{
			Log.e("GameHelper.ResetterTask", "onPostExecute");
			break;
		}
		case 1:
		{
			Log.i("GoogleCloudMessaging: ", (String)result);
			break;
		}
		default:
		{
			String error = (String)result;
			p7.d_2 connection = (p7.d_2)this.target;
			// A non-null reason is the IOException message from doInBackground.
			if(error != null)
			{
				iglChatManager.onDidClose();
			}else
			{
				if(connection.e.isConnected())
				{
					try {
						// Order matters here: the handler comes first because the reader and
						// writer take it, and the writer thread is started before getLooper, which
						// waits until that thread's looper exists.
						connection.a = new MainThreadHandler(connection, 2);

						connection.b = new p7.t_2(connection.a, connection.e, connection.m);
						connection.b.start();

						connection.d = new HandlerThread("WebSocketWriter");
						connection.d.start();

						Looper looper = connection.d.getLooper();
						connection.c = new p7.u_2(looper,
								connection.a, connection.e, connection.m);

						String serverInfo = connection.h + ":" + connection.i;
						p7.g_2 clientHandshake = new p7.g_2();
						clientHandshake.g = serverInfo;
						clientHandshake.h = connection.j;
						clientHandshake.i = connection.k;

						// The handshake carries host:port plus j and k and is handed to the writer
						// c.
						connection.c.a(clientHandshake);
					}
					catch(Exception e)
					{
						// Any setup failure is reported the same way as a failed connect.
						iglChatManager.onDidClose();
					}
				}else
				{
					iglChatManager.onDidClose();
				}
			}
		}
		}
	}
}
