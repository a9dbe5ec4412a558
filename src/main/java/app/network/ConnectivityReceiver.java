/*
 * On every broadcast, looks up the current connection type from the context and tells the
 * connectivity listener either that there is no connection or which type is active.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ironsource.sdk.service.Connectivity.d_2;

public final class ConnectivityReceiver extends BroadcastReceiver {

	public final com.ironsource.sdk.service.Connectivity.a_2 connectivity;

	public ConnectivityReceiver(com.ironsource.sdk.service.Connectivity.a_2 connectivity) {
		this.connectivity = connectivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String connectionType = com.ironsource.d.a_2.a(context);
		// The literal none is reported through the no-argument call rather than being passed on as
		// a type.
		if (connectionType.equals("none")) {
			this.connectivity.a.a();
			return;
		}
		d_2 listener = this.connectivity.a;
		listener.a(connectionType);
	}
}
