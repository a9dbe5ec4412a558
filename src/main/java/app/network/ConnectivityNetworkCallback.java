/*
 * Turns ConnectivityManager network callbacks into calls on the listener held in the connectivity
 * object. Each call carries a connection type string computed from the network and the context.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.ironsource.sdk.service.Connectivity.d_2;
import com.ironsource.sdk.service.Connectivity.e;

public final class ConnectivityNetworkCallback extends ConnectivityManager.NetworkCallback {

	public final e connectivity;
	public final Context context;

	public ConnectivityNetworkCallback(e connectivity, Context context) {
		this.connectivity = connectivity;
		this.context = context;
	}

	@Override
	public final void onAvailable(Network network) {
		// A null network falls back to the context-wide type lookup and to
		// com.ironsource.d.a_2.b(context) in place of the network.
		if (network != null) {
			d_2 listener = this.connectivity.a;
			String connectionType = com.ironsource.d.a_2.a(network, this.context);
			com.ironsource.d.a_2.a(this.context, network);
			listener.a(connectionType);
			return;
		}
		d_2 listener = this.connectivity.a;
		String connectionType = com.ironsource.d.a_2.a(this.context);
		com.ironsource.d.a_2.a(this.context, com.ironsource.d.a_2.b(this.context));
		listener.a(connectionType);
	}

	@Override
	public final void onLost(Network network) {
		// A loss is reported only when the context-wide lookup returns none, so a lost network is
		// not reported while the lookup still names a connection type.
		if (com.ironsource.d.a_2.a(this.context).equals("none")) {
			this.connectivity.a.a();
		}
	}

	@Override
	public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
		if (network != null) {
			// Link and capability changes both pass the type string and the per-network value in
			// one call; null networks are ignored.
			this.connectivity.a.a(com.ironsource.d.a_2.a(network, this.context), com.ironsource.d.a_2.a(this.context, network));
		}
	}

	@Override
	public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
		if (network != null) {
			this.connectivity.a.a(com.ironsource.d.a_2.a(network, this.context), com.ironsource.d.a_2.a(this.context, network));
		}
	}
}
