/*
 * One BroadcastReceiver shared by several owners, where the kind given to the constructor selects
 * how a broadcast is handled and what type the target is cast to. Kind 0 drives a
 * NetworkMonitorThread, kind 3 turns the active network into a numeric code for a qd0, kinds 5 and
 * 6 hand the intent to their targets, and the default kind refreshes a NetworkStateWatcher on
 * connectivity changes. A target of the wrong type for its kind fails with a ClassCastException
 * when the first broadcast arrives.
 */
package app.sync;

import app.wrapper.TaggedWrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.internal.ads.d7_2;
import com.google.android.gms.internal.ads.dg0;
import com.google.android.gms.internal.ads.h8_2;
import com.google.android.gms.internal.ads.m80;
import com.google.android.gms.internal.ads.nc0;
import com.google.android.gms.internal.ads.qd0;
import com.google.android.gms.internal.ads.x51;

import instanceid.InstanceIdHandler;

import api.ApiResponse;

import tracker.BroadcastWatcher;
import tracker.NetworkStateWatcher;

import logging.AnalyticsLog;

import app.events.upload.EventUploader;

public final class ReceiverDispatcher extends BroadcastReceiver {

	public final int kind;
	public final Object target;
	
	public ReceiverDispatcher(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		switch(kind) {
			case 0: {
				boolean noConn = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				// With no connectivity, the current upload, if there is one, is stopped by
				// clearing its running flag and dropping it from the wrapper; otherwise the thread
				// is woken to sync.
				if(noConn) {
					final NetworkMonitorThread thread = (NetworkMonitorThread)this.target;
					final TaggedWrapper wrap = thread.syncListener;
					if (wrap.value != null) {
						AnalyticsLog.info("a4.c", "Stopping synchronisation");
						((EventUploader)wrap.value).running = false;
						wrap.value = null;
					}
				}
				else
				{
					((NetworkMonitorThread)this.target).wakeUp();
				}
				break;
			}
			case 1: {
				((d7_2)this.target).c();
				break;
			}
			case 2: {
				((h8_2)this.target).c(3);
				break;
			}
			case 3: {
				// Map the active network to a network type code
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Codes: 0 for a missing ConnectivityManager, a SecurityException, or NR with
				// dg0.a below 29; 1 when not connected; 2 for Wi-Fi or IWLAN; 3 for GPRS or EDGE;
				// 4 for the listed 3G-class subtypes; 5 for WiMAX or LTE; 6 for unlisted mobile
				// subtypes; 7 for Ethernet; 8 for other non-mobile types; 9 for NR.
				int type;
				if(connectivityManager != null) {
					try {
						final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
						if (networkInfo == null || !networkInfo.isConnected()) {
							type = 1;
						}
						else {
							final int networkType = networkInfo.getType();
							if (networkType == ConnectivityManager.TYPE_WIFI) {
								type = 2;
							} else if (networkType == ConnectivityManager.TYPE_WIMAX) {
								type = 5;
							} else if (networkType == ConnectivityManager.TYPE_ETHERNET) {
								type = 7;
							} else if (networkType != ConnectivityManager.TYPE_MOBILE
									&& networkType != ConnectivityManager.TYPE_MOBILE_DUN
									&& networkType != ConnectivityManager.TYPE_MOBILE_HIPRI) {
								type = 8;
							} else {
								// Only the three mobile types reach this point, so the subtype
								// alone decides the code.
								switch (networkInfo.getSubtype()) {
									case TelephonyManager.NETWORK_TYPE_GPRS:
									case TelephonyManager.NETWORK_TYPE_EDGE:
										type = 3;
										break;
									case TelephonyManager.NETWORK_TYPE_UMTS:
									case TelephonyManager.NETWORK_TYPE_CDMA:
									case TelephonyManager.NETWORK_TYPE_EVDO_0:
									case TelephonyManager.NETWORK_TYPE_EVDO_A:
									case TelephonyManager.NETWORK_TYPE_1xRTT:
									case TelephonyManager.NETWORK_TYPE_HSDPA:
									case TelephonyManager.NETWORK_TYPE_HSUPA:
									case TelephonyManager.NETWORK_TYPE_HSPA:
									case TelephonyManager.NETWORK_TYPE_IDEN:
									case TelephonyManager.NETWORK_TYPE_EVDO_B:
									case TelephonyManager.NETWORK_TYPE_EHRPD:
									case TelephonyManager.NETWORK_TYPE_HSPAP:
									case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
										type = 4;
										break;
									case TelephonyManager.NETWORK_TYPE_LTE:
										type = 5;
										break;
									case TelephonyManager.NETWORK_TYPE_IWLAN:
										type = 2;
										break;
									case TelephonyManager.NETWORK_TYPE_NR:
										if (dg0.a >= 29) {
											type = 9;
										} else {
											type = 0;
										}
										break;
									default:
										type = 6;
										break;
								}
							}
						}
					}
					catch(SecurityException e) {
						type = 0;
					}
				}
				else {
					type = 0;
				}
				int sdkInt = dg0.a;
				final qd0 networkTypeSink = (qd0)this.target;
				// When dg0.a is below 31, or for any code other than 5, the code is reported at
				// once; otherwise an nc0 telephony callback is registered and removed again, and
				// this path reports 5 itself only if that throws.
				if(sdkInt < 31 || type != 5) {
					qd0.i(networkTypeSink, type);
				}
				else {
					try {
						final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						if (telephonyManager == null) {
							// throw null raises a NullPointerException, which the catch below
							// turns into reporting code 5.
							throw null;
						}
						final nc0 telephonyCallback = new nc0(networkTypeSink);
						telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
						telephonyManager.unregisterTelephonyCallback(telephonyCallback);
					}
					catch(RuntimeException e) {
						qd0.i(networkTypeSink, 5);
					}
				}
				break;
			}
			case 4: {
				final x51 owner = (x51)this.target;
				// The broadcast itself is not used; the case posts a new m80, built with the owner
				// and 16, through owner.b.
				owner.b.post(new m80(owner, 16));
				break;
			}
			case 5: {
				((InstanceIdHandler)this.target).handleIntent(intent);
				break;
			}
			case 6: {
				// Null intents are dropped before they reach the watcher.
				if (intent != null) {
					((BroadcastWatcher)this.target).onBroadcast(intent);
				}
				break;
			}
			default: {
				// Only connectivity-change actions are acted on; any other intent, including null,
				// is ignored.
				if (intent != null && intent.getAction() != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
					ApiResponse.getInstance().record();
					final NetworkStateWatcher connChecker = (NetworkStateWatcher)this.target;
					connChecker.updateState(connChecker.readState());
				}
				break;
			}
		}
	}
}
