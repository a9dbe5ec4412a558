// Stand-in for the Play Games client (not part of this project): the signed-in player and the service proxy.
package c3;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.games.PlayerEntity;

public final class g_2 implements o2.c_2 {
    // The signed-in player (set on connect, cleared on disconnect)
    public volatile PlayerEntity I = null;

    @Override
    public boolean providesSignIn() {
        return false;
    }

    public Object getService() {
        return new j_2();
    }

    // Current player
    public PlayerEntity q() throws RemoteException {
        return I;
    }

    public static void o(RemoteException exception) {
        Log.w("GamesClient", "service call failed", exception);
    }
}
