// Stand-in for Google Play Billing (not part of this project): a holder of list defaults (no members are used).
package com.google.android.gms.internal.play_billing;

public final class q_2 {
}
