// Stand-in for the Play Games entry point (not part of this project): the Games API, its scope, the facades,
// and the connected games client.
package a3;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.w_2;
import com.google.android.gms.games.achievement.Achievements;

public final class e {
    public static final o2.e d = new o2.e("Games.API", new a8.a_2(), new Object());
    public static final Scope b = new Scope("games");

    // Games, Players and Achievements facades
    public static final Object a = new Object();
    public static final Object g = new Object();
    public static final Achievements f = new Achievements();

    // The connected games client
    public static c3.g_2 a(w_2 client) {
        Object gamesClient = client.clients.get(d.b);
        if (!client.g() || !(gamesClient instanceof c3.g_2)) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return (c3.g_2) gamesClient;
    }
}
