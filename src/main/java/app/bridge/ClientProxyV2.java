/*
 * Marshals banner and native ad requests over an IBinder, each writing a wrapper, ad unit id, ad
 * type and a second object in that order into the parcel from u(), sending it with its own code
 * through r() and passing the result to c_2.r for a RemoteHandle.
 */
package app.bridge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import parcels.ParcelUtil;
import remote.RemoteHandle;
import remote.RemoteObject;

public final class ClientProxyV2 extends com.google.android.gms.internal.play_billing.d_2 {
    /**
     * Binder, descriptor and code pass straight to the base class.
     */
    public ClientProxyV2(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }

    public final RemoteHandle requestBanner(RemoteObject wrapper, String adUnitId,
            int adType, RemoteObject customRenderedAd) throws RemoteException {
        Parcel parcel = u();
        ParcelUtil.writeObject(parcel, wrapper);
        parcel.writeString(adUnitId);
        parcel.writeInt(adType);
        ParcelUtil.writeObject(parcel, customRenderedAd);
        // Code 3 selects the banner request.
        return androidx.activity.result.c_2.r(r(parcel, 3));
    }
    
    public final RemoteHandle requestNativeAd(RemoteObject wrapper,
            String adUnitId, int adType, RemoteObject customRenderedAd) throws RemoteException {
        Parcel parcel = u();
        ParcelUtil.writeObject(parcel, wrapper);
        parcel.writeString(adUnitId);
        parcel.writeInt(adType);
        ParcelUtil.writeObject(parcel, customRenderedAd);
        // Code 2 selects the native ad request; the write order must stay in step with the other
        // side's reads.
        return androidx.activity.result.c_2.r(r(parcel, 2));
    }
}
