// Stand-in for the consent SDK's component holder (not part of this project): one per process, with the
// consent information and the SDK's own background executor.
package sdk;

import android.content.Context;

public final class ConsentComponents {
    private static ConsentComponents s_instance;

    public final ConsentInfoProvider consentInfoProvider;
    public final BackgroundExecutor executor;

    private ConsentComponents() {
        consentInfoProvider = new ConsentInfoProvider(new ConsentState(this));
        executor = new BackgroundExecutor();
    }

    public static synchronized ConsentComponents get(Context context) {
        if (s_instance == null) {
            s_instance = new ConsentComponents();
        }
        return s_instance;
    }

    // Test control: forgets the instance (its state with it) and the update records
    public static synchronized void reset() {
        s_instance = null;
        ConsentState.nextStatus = ConsentState.REQUIRED;
        com.adcolony.sdk.c_2.updateCount = 0;
    }
}
