// Stand-in for Play services' API client (not part of this project): connects on its looper and signs in or
// fails as a test set (default: fails, no resolution); runs calls at once against the stand-in games service.
package com.google.android.gms.common.api.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayerEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class w_2 extends o2.l_2 {

    // Test controls: what the next connects and auth-code requests give
    public static volatile boolean signInOk = false;
    public static volatile String playerId = "";
    public static volatile String playerName = "";
    public static volatile String authCode = null;      // null: the auth-code request fails
    public static volatile PendingIntent resolution = null;
    public static volatile int failureCode = 4;          // sign-in required

    // Records (read by tests)
    public static volatile int connectCount = 0;
    public static volatile int disconnectCount = 0;
    public static volatile int signOutCount = 0;

    // Next connects succeed with this player; code is the server auth code (null: its request fails)
    public static void setSignIn(String id, String name, String code) {
        signInOk = true;
        playerId = id;
        playerName = name;
        authCode = code;
    }

    // Next connects fail, with this resolution (null: none)
    public static void setSignInFailure(PendingIntent resolution$) {
        signInOk = false;
        resolution = resolution$;
    }

    // Clears every control and record
    public static void reset() {
        signInOk = false;
        playerId = "";
        playerName = "";
        authCode = null;
        resolution = null;
        failureCode = 4;
        connectCount = 0;
        disconnectCount = 0;
        signOutCount = 0;
    }

    public final Context context;
    public final Map clients;
    private final Handler handler;
    private final ArrayList<o2.j_2> connectionCallbacks;
    private final ArrayList<o2.k_2> failedListeners;
    private volatile boolean connected = false;

    private final Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            connectNow();
        }
    };

    public w_2(Context context, ReentrantLock lock, Looper looper, j.x1_2 settings, n.b_2 optionalApis,
               ArrayList<o2.j_2> connectionCallbacks, ArrayList<o2.k_2> failedListeners, n.b_2 clientsByKey,
               int clientId, int signInMode, ArrayList<w0_2> callbackHolders) {
        this.context = context;
        this.clients = clientsByKey;
        this.handler = new Handler(looper);
        this.connectionCallbacks = connectionCallbacks;
        this.failedListeners = failedListeners;
    }

    // Sign-in mode for these clients
    public static int h(Collection clients, boolean optional) {
        return 2;
    }

    // Connected
    public boolean g() {
        return connected;
    }

    // Connect: the result comes later, on the client's looper
    public void b() {
        connectCount++;
        handler.post(connectTask);
    }

    // Disconnect; a connect not yet done is dropped
    public void c() {
        disconnectCount++;
        handler.removeCallbacks(connectTask);
        connected = false;
        setPlayer(null);
    }

    // The games client's current player; null when signed out
    private void setPlayer(PlayerEntity player) {
        for (Object client : clients.values()) {
            if (client instanceof c3.g_2) {
                ((c3.g_2) client).I = player;
            }
        }
    }

    private void connectNow() {
        if (connected) {
            return;
        }
        if (signInOk) {
            setPlayer(new PlayerEntity(playerId, playerName));
            connected = true;
            for (o2.j_2 callback : new ArrayList<>(connectionCallbacks)) {
                callback.u(null);
            }
        } else {
            ConnectionResult result = new ConnectionResult(failureCode, resolution);
            for (o2.k_2 listener : new ArrayList<>(failedListeners)) {
                listener.r(result);
            }
        }
    }

    // Runs the call at once; not connected, it fails
    public <T extends BasePendingResult> T f(T call) {
        if (connected) {
            call.setResult(call.execute(this));
        } else {
            call.setResult(call.createFailedResult(Status.SIGN_IN_REQUIRED));
        }
        return call;
    }
}
