// Stand-in for the consent SDK's consent information (not part of this project): a status that an update sets
// to what a test chose (default: consent required, so ads are not allowed).
package sdk;

public final class ConsentState implements consent.ConsentInfo {
    public static final int UNKNOWN = 0;
    public static final int REQUIRED = 1;
    public static final int NOT_REQUIRED = 2;
    public static final int OBTAINED = 3;

    // Test control: the status the next update applies
    public static volatile int nextStatus = REQUIRED;

    public final Object lock = new Object();
    public boolean updateRequested = false;
    public int status = UNKNOWN;
    public final ConsentComponents components;

    ConsentState(ConsentComponents components) {
        this.components = components;
    }

    // Ads may be requested once consent is not needed or was given
    public boolean adsAllowed() {
        synchronized (lock) {
            return status == NOT_REQUIRED || status == OBTAINED;
        }
    }

    // Sets the status the next update applies
    public static void setNextStatus(int status$) {
        nextStatus = status$;
    }
}
