// Stand-in for the Play Games service proxy (not part of this project): call 5012 answers the player id a test set.
package c3;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.w_2;

public final class j_2 {
    public Parcel m() {
        return Parcel.obtain();
    }

    public Parcel r(Parcel data, int code) throws RemoteException {
        data.recycle();
        if (code != 5012) {
            throw new RemoteException("unknown call " + code);
        }
        Parcel reply = Parcel.obtain();
        reply.writeString(w_2.playerId);
        reply.setDataPosition(0);
        return reply;
    }
}
