/*
 * Owns the Google Play Games client and drives sign-in, sign-out and auth code retrieval for
 * iglActivity. The constructor assembles the API client by hand and registers this object for its
 * callbacks. beginSignIn then finishes at once on a live connection, launches a stored resolution,
 * or connects, and the callbacks u, m and r feed back into beginSignIn, signOut and
 * completeSignIn. The signInRequested flag gates the flow: while it is set, isConnected reports
 * false and disconnectClient does nothing.
 */
package com.evrevel.igl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.w0_2;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.internal.ads.Strings;

import j.x1_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class GameHelper implements o2.j_2, o2.k_2 {

	/**
	 * Can be null, so many paths below test it before using it.
	 */
	public iglActivity activity = null;

	// Builds the Google API client with the Games API and registers this helper for its callbacks
	public GameHelper(iglActivity activity$)
	{
		activity = activity$;
		appContext = activity.getApplicationContext();

		Context fragmentContext = activity;
		int clientVersion = -1;

		HashSet<Scope> scopesSet = new HashSet<>();
		Set<Scope> impliedScopeSet = new HashSet<>();

		n.b_2 clientOptions = new n.b_2();
		n.b_2 requiredApis = new n.b_2();

		Object googleApiAvailability = com.google.android.gms.common.c_2.c;
		i3.f_2 signInClientKey = v3.b_2.a;

		ArrayList<o2.j_2> connectionCallbacks = new ArrayList<>();
		ArrayList<o2.k_2> connectionFailedListeners = new ArrayList<>();

		Looper looper = fragmentContext.getMainLooper();
		String packageName = fragmentContext.getPackageName();
		String className = fragmentContext.getClass().getName();

		// Registering this object in both lists is what routes the client's callbacks to u, m and
		// r.
		connectionCallbacks.add(this);
		connectionFailedListeners.add(this);

		o2.e gamesApi = a3.e.d;
		a3.b_2 gamesOptions = new a3.b_2(new ArrayList());
		q2.s_2.h(gamesApi, "Api must not be null");
		// The games API is the only entry put in requiredApis, so the addApi check below passes
		// and the loop builds exactly one client.
		requiredApis.put(gamesApi, gamesOptions);

		a8.a_2 abstractClientBuilder = gamesApi.a;
		q2.s_2.h(abstractClientBuilder, "Base client builder must not be null");

		List<Scope> annotatedScopeList = abstractClientBuilder.t();
		scopesSet.addAll(annotatedScopeList);
		impliedScopeSet.addAll(annotatedScopeList);

		Scope gamesScope = a3.e.b;
		q2.s_2.h(gamesScope, "Scope must not be null");
		// The games scope goes only into scopesSet, while builder scopes go into both sets; the
		// two sets are compared later when a sign-in API is present.
		scopesSet.add(gamesScope);

		q2.s_2.a("must call addApi() to add at least one API", !requiredApis.isEmpty());

		v3.a_2 signInOptions = v3.a_2.b;
		o2.e signInApi = v3.b_2.b;
		// Default sign-in options are kept unless the sign-in API itself was added.
		if(requiredApis.containsKey(signInApi)){
			signInOptions = (v3.a_2)requiredApis.getOrDefault(signInApi, null);
		}

		x1_2 clientSettings = new x1_2(
				scopesSet,
				clientOptions,
				packageName,
				className,
				signInOptions);

		Map optionalApiSettings = (Map) clientSettings.f;
		n.b_2 apiIsOptional = new n.b_2();
		n.b_2 clients = new n.b_2();

		ArrayList<w0_2> callbackInstances = new ArrayList<>();

		o2.e api = null;
		Iterator keys = requiredApis.keySet().iterator();

		boolean hasOptions = false;

		a8.a_2 apiClientBuilder;
		o2.e currentApi;
		Object apiOptions;
		boolean isOptional;
		w0_2 callbackHolder;
		o2.c_2 client;

		while (keys.hasNext()) {
			currentApi = (o2.e) keys.next();
			apiOptions = requiredApis.getOrDefault(currentApi, null);
			// An API counts as optional when the client settings map has an entry for it.
			isOptional = optionalApiSettings.get(currentApi) != null;
			apiIsOptional.put(currentApi, isOptional);

			callbackHolder = new w0_2(currentApi, isOptional);
			callbackInstances.add(callbackHolder);
			apiClientBuilder = currentApi.a;
			q2.s_2.g(apiClientBuilder);

			// The same holder serves as both callback arguments for this API's client.
			client = apiClientBuilder.d(fragmentContext, looper, clientSettings, apiOptions, callbackHolder, callbackHolder);

			clients.put(currentApi.b, client);

			// Options presence is recorded only for builders whose v() is 1; combined with a
			// sign-in client, that presence makes the constructor throw.
			if(apiClientBuilder.v() == 1){
				hasOptions = (apiOptions != null);
			}

			// At most one client may provide sign-in; a second one aborts construction, naming
			// both c values in the message.
			if(client.providesSignIn()) {
				if (api != null) {
					throw new IllegalStateException(Strings.concat(currentApi.c, " cannot be used with ", api.c));
				}
				api = currentApi;
			}
		}
		if(api == null){
		}
		else
		{
			if(hasOptions)
			{
				throw new IllegalStateException(Strings.concat("With using ", api.c, ", GamesOptions can only be specified within GoogleSignInOptions.Builder"));
			}
			// Explicit scopes must equal the builder-implied ones; adding the games scope when the
			// builder did not list it makes the two sets differ.
			boolean same_set = scopesSet.equals(impliedScopeSet);

			if(same_set)
			{
			}
			else
			{
				throw new IllegalStateException(Strings.concat("Must not set scopes in GoogleApiClient.Builder when using ", api.c, ". Set account in GoogleSignInOptions.Builder instead."));
			}
		}

		int signInMode = com.google.android.gms.common.api.internal.w_2.h(clients.values(), true);
		// Builds the client with a fresh ReentrantLock, then registers it in the shared set while
		// holding that set's monitor.
		com.google.android.gms.common.api.internal.w_2 instance = new com.google.android.gms.common.api.internal.w_2(fragmentContext, new ReentrantLock(), looper, clientSettings, apiIsOptional, connectionCallbacks, connectionFailedListeners, clients, clientVersion, signInMode, callbackInstances);

		Set allClients = o2.l_2.c;
		synchronized(allClients){
			allClients.add(instance);
		}
		apiClient = instance;
	}

	public synchronized void beginSignIn(String accountName) {
		// Repeat calls while a sign-in is pending are ignored, and accountName is only updated on
		// a fresh request.
		if (!signInRequested) {
			signInRequested = true;
			this.accountName = accountName;
			if (apiClient != null) {
				// If already connected, it finishes now. Otherwise it clears resolveOnConnect so a
				// later failure in r tries resolution, then launches a stored resolution or
				// connects with the splash screen held.
				if (apiClient.g()) {
					completeSignIn(true);
				} else {
					resolveOnConnect = false;
					if (!resolveConnectionFailure()) {
						if (activity != null) {
							activity.m_blockSplashScreen = true;
						}
						apiClient.b();
					}
				}
			}
		}
	}

	public synchronized boolean isConnected()
	{
		// Reports false while a sign-in is pending, even with a live client.
		return (apiClient != null) && apiClient.g() && !signInRequested;
	}

	public synchronized void disconnectClient() {
		// While signInRequested is true this does nothing, so failure paths clear the flag before
		// calling it.
		if ((apiClient != null) && !signInRequested) {
			try {
				a3.e.a.getClass();
				// Errors from the request are swallowed so that apiClient.c() still runs.
				apiClient.f(new a3.g_2(apiClient, 1));
			} catch (Exception exception) {
			}
			apiClient.c();
		}
	}

	public synchronized void signOut() {
		if ((apiClient != null) && (apiClient.g() || signInRequested)) {
			if (signInRequested) {
				// Completing as a failure clears the flag and disconnects, which drops a connect in flight.
				completeSignIn(false);
			} else {
				disconnectClient();
			}
		}

		// Set even when nothing was connected; GameEventTask(this, 1) is posted to the GL thread
		// whenever an activity exists.
		signOutRequested = true;

		if(activity != null) {
			activity.runOnGLThread(new GameEventTask(this, 1));
		}
	}

	public synchronized void signOutAndStopAutoConnect() {
		signOut();
		// Persists false so that connectOnStart and the stored preference agree.
		setConnectOnStart(false);
	}

	// Reads the player's id and display name and reports the sign-in result to the activity
	public void completeSignIn(boolean gmsSignInSuccess_) {
		String authToken = "";
		String playerId = "";
		String displayName = "";

		// Does nothing unless a sign-in is pending; beginSignIn and r set the flag before calling.
		if (signInRequested) {
			if (activity != null) {
				activity.m_blockSplashScreen = false;
			}
			resolving = false;

			if (gmsSignInSuccess_) {
				try {
					a3.e.g.getClass();
					c3.g_2 gamesClient = a3.e.a(apiClient);
					try {
						// Uses the cached player when present, otherwise a remote call. A
						// RemoteException yields null and any other exception an empty id, and
						// both count as failure below.
						PlayerEntity currentPlayer = gamesClient.I;
						if (currentPlayer != null) {
							playerId = currentPlayer.d;
						} else {
							// Asks the games service for the current player id
							c3.j_2 service = (c3.j_2) gamesClient.getService();
							Parcel parcel = service.r(service.m(), 5012);
							playerId = parcel.readString();
							parcel.recycle();
						}
					} catch (RemoteException exception) {
						c3.g_2.o(exception);
						playerId = null;
					}
				} catch (Exception exception) {
					playerId = "";
				}
			}

			if (gmsSignInSuccess_) {
				try {
					a3.e.g.getClass();
					c3.g_2 gamesClient = a3.e.a(apiClient);
					PlayerEntity player = null;
					try {
						player = gamesClient.q();
					} catch (RemoteException exception) {
						c3.g_2.o(exception);
					}
					// The display name falls back to empty when no player came back, which also
					// fails the check below.
					displayName = player != null ? player.e : "";
				} catch (Exception exception) {
				}
			}

			if ((activity != null) &&
					(playerId != null) && !playerId.isEmpty() &&
					(displayName != null) && !displayName.isEmpty()) {
				// For example, accountName "p1" with player id "p1" succeeds at once with the
				// token NO_TOKEN and auto-connect enabled. The default empty accountName cannot
				// equal a non-empty id, so it goes through AuthCodeTask and signInRequested stays
				// true meanwhile.
				if (accountName.equals(playerId)) {
					authToken = "NO_TOKEN";
					signInRequested = false;
					setConnectOnStart(true);
					activity.onSignInSucceeded(playerId, authToken, displayName);
				} else
				{
					new AuthCodeTask(this, playerId, displayName).execute();
				}
			} else {
				// Clearing the flag first lets disconnectClient actually disconnect.
				signInRequested = false;
				disconnectClient();
				if (activity != null) {
					activity.onSignInFailed();
				}
			}
		}
	}

	public boolean resolveConnectionFailure() {
		// A resolution already in flight is not launched twice; resolving is cleared only in
		// completeSignIn.
		if (resolving) {
			return false;
		}

		// Needs a stored result from r whose I() check passes. Returning true tells beginSignIn
		// and r not to connect or report failure yet.
		if ((connectionResult != null) && connectionResult.I()) {
			try {
				resolving = true;
				if(activity != null) {
					activity.m_blockSplashScreen = true;
				}
				if (connectionResult.I()) {
					PendingIntent pendingIntent = connectionResult.e;
					q2.s_2.g(pendingIntent);
					activity.startIntentSenderForResult(pendingIntent.getIntentSender(), iglActivity.RC_SIGN_IN, null, 0, 0, 0);
				}
			} catch (IntentSender.SendIntentException exception) {
				return false;
			}
			return true;
		}

		return false;
	}

	@Override
	public void u(Bundle connectionHint)
	{
		// Clearing the flag lets beginSignIn pass its guard and set the flag again. If
		// apiClient.g() is now true, it then calls completeSignIn(true).
		signInRequested = false;
		beginSignIn(accountName);
	}

	@Override
	public void m(int cause) {
		// Signs out only when connected with no sign-in pending.
		if(isConnected()){
			signOut();
		}
	}

	@Override
	public void r(ConnectionResult result)
	{
		connectionResult = result;

		// The flag is forced on so that completeSignIn(false) below actually reports the failure.
		signInRequested = true;

		// resolveOnConnect is false after beginSignIn, so a resolvable result is launched instead
		// of reported.
		if (!resolveOnConnect && resolveConnectionFailure()){
		} else
		{
			completeSignIn(false);
		}
	}

	public synchronized void setConnectOnStart(boolean enableAutoConnect) {
		SharedPreferences.Editor editor = appContext.getSharedPreferences("GAMEHELPER_SHARED_PREFS", 0).edit();
		editor.putBoolean("KEY_CONNECT_ON_START", enableAutoConnect);
		// commit writes synchronously, so the preference is on disk before the field changes.
		editor.commit();
		connectOnStart = enableAutoConnect;
	}

	public com.google.android.gms.common.api.internal.w_2 apiClient = null;
	public String accountName = "";

	public boolean signInRequested = false;
	public boolean signOutRequested = false;
	public boolean resolving = false;

	/**
	 * When true, r skips resolution and reports failure at once.
	 */
	public boolean resolveOnConnect = false;
	public boolean reconnecting = false;

	public ConnectionResult connectionResult = null;

	/**
	 * Mirrors KEY_CONNECT_ON_START as last written by setConnectOnStart.
	 */
	public boolean connectOnStart = false;

	public Context appContext = null;

	public static String getAuthCode(GameHelper helper)
	{
		// Throws NullPointerException for a null helper outside the try, so that case is not
		// turned into an empty code.
		helper.getClass();
		String authCode = "";
		try
		{
			com.google.android.gms.common.api.internal.w_2 apiClient = helper.apiClient;
			q2.s_2.d("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com",
					"Please provide a valid serverClientId");
			// Everything from here blocks the calling thread; callers in this code run it from
			// AsyncTask.doInBackground.
			BasePendingResult result = apiClient.f(new a3.g_2(apiClient, 0));

			// Blocks until the server auth code result is ready
			q2.s_2.f("await must not be called on the UI thread");
			q2.s_2.i("Result has already been consumed", !result.m);
			try {
				result.h.await();
			} catch (InterruptedException exception) {
				result.V(Status.h);
			}
			q2.s_2.i("Result is not ready.", result.X());

			a3.c_2 authCodeResult = (a3.c_2) result.a0();
			if (authCodeResult.s() != null) {
				authCode = authCodeResult.getCode();
			}
		} catch (Exception exception) {
		}
		// Any failure, including s() returning null, leaves the code as an empty string.
		return authCode;
	}
}
