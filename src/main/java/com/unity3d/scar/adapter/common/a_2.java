/*
 * Error type whose domain is "GMA". Its factories cover showing an ad that was not loaded and
 * missing query info metadata. Each one stores an error code, a message built from the wrapper's a
 * field, and the parameters a, b and that message.
 */
package com.unity3d.scar.adapter.common;

import com.google.android.gms.internal.ads.Strings;

public final class a_2 extends g_2 {
	public static a_2 a(z6.c_2 adWrapper) {
		final String message = Strings.i("Cannot show ad that is not loaded for placement ", adWrapper.a);
		return new a_2(b_2.AD_NOT_LOADED_ERROR, message, new Object[]{adWrapper.a, adWrapper.b, message});
	}

	public static a_2 b(z6.c_2 adWrapper) {
		final String message = Strings.i("Missing queryInfoMetadata for ad ", adWrapper.a);
		return new a_2(b_2.QUERY_NOT_FOUND_ERROR, message, new Object[]{adWrapper.a, adWrapper.b, message});
	}

	@Override
	public final String getDomain() { return "GMA"; }

	public a_2(Enum errorCode, String message, Object[] params) {
        super(errorCode, message, params);
    }
	
}
