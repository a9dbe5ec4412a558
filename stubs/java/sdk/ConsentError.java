// Stand-in for the consent SDK's error object (not part of this project): a code and a message.
package sdk;

public final class ConsentError {
    public final int code;
    public final String message;

    public ConsentError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
