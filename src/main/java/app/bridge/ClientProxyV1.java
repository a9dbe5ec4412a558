/*
 * Marshals three ad request calls over an IBinder: each writes a wrapper object, the ad unit id
 * and an ad type (plus a second object for the sized variant) into the parcel from u(), passes it
 * with a fixed code to r(), and hands the result to c_2.r to get a RemoteHandle. Write order must
 * match the order the receiving side reads.
 */
package app.bridge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import parcels.ParcelUtil;
import remote.RemoteHandle;
import remote.RemoteObject;

public final class ClientProxyV1 extends com.google.android.gms.internal.play_billing.d_2 {
  /**
   * Binder, descriptor and code pass straight to the base class.
   */
  public ClientProxyV1(IBinder binder, String descriptor, int code) {
    super(binder, descriptor, code);
  }

  public final RemoteHandle requestAd(RemoteObject wrapper, String adUnitId, int adType)
      throws RemoteException {
    Parcel parcel = u();
    ParcelUtil.writeObject(parcel, wrapper);
    parcel.writeString(adUnitId);
    parcel.writeInt(adType);
    // Code 2 selects the plain request.
    parcel = r(parcel, 2);
    return androidx.activity.result.c_2.r(parcel);
  }

  public final RemoteHandle requestAdWithSize(RemoteObject wrapper, String adUnitId,
          int adType, RemoteObject customRenderedAd) throws RemoteException {
    Parcel parcel = u();
    ParcelUtil.writeObject(parcel, wrapper);
    parcel.writeString(adUnitId);
    parcel.writeInt(adType);
    ParcelUtil.writeObject(parcel, customRenderedAd);
    // Code 8 selects the variant that carries the extra object.
    parcel = r(parcel, 8);
    return androidx.activity.result.c_2.r(parcel);
  }

  public final RemoteHandle requestInterstitial(RemoteObject wrapper, String adUnitId, int adType)
          throws RemoteException {
    Parcel parcel = u();
    ParcelUtil.writeObject(parcel, wrapper);
    parcel.writeString(adUnitId);
    parcel.writeInt(adType);
    // Code 4 selects the interstitial request.
    parcel = r(parcel, 4);
    return androidx.activity.result.c_2.r(parcel);
  }
}
