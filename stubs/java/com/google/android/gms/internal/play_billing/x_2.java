// Stand-in for Google Play Billing (not part of this project): the shared empty purchase list.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.List;

public final class x_2 {
	public static final List g = s_2.k(new ArrayList<Object>());
}
