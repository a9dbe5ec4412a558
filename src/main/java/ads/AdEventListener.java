/*
 * Callback interface through which a listener receives one ad event object at a time.
 */
package ads;

import com.adcolony.sdk.l_2;

public interface AdEventListener {
    void onAdEvent(l_2 adEvent);
}
