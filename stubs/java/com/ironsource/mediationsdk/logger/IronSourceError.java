// Stand-in for IronSource's error object (not part of this project): a code and a message.
package com.ironsource.mediationsdk.logger;

/**
 * There is no getErrorCode here, unlike the SDK's IronSourceError, so the stored code cannot be
 * read.
 */
public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
