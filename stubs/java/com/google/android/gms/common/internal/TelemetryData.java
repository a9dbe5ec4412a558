// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): telemetry sent through a binder.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class TelemetryData implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeToParcel writes nothing to the parcel, where Play services writes the telemetry fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
