// Stand-in for the consent SDK's provider of the consent information (not part of this project).
package sdk;

public final class ConsentInfoProvider {
    private final ConsentState state;

    ConsentInfoProvider(ConsentState state) {
        this.state = state;
    }

    public Object provide() {
        return state;
    }
}
