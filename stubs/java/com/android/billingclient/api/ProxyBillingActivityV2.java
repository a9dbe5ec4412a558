// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project): the alternative-billing dialog activity.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    public ResultReceiver f;
}
