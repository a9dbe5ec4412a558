// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a mediation adapter listener.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface vj {
    void zzo() throws RemoteException;

    void W(Object error) throws RemoteException;

    void M(int code, String message) throws RemoteException;

    void b(int code) throws RemoteException;
}
