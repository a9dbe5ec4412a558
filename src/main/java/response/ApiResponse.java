/*
 * Immutable pair of an error code and a request kind; what errorCode means depends on kind.
 */
package response;

/**
 * Result of one request. Kind 1 is an analytics upload: errorCode 0 ok, 1 failed, 2 could not
 * encode.
 */
public final class ApiResponse {
    public final int errorCode;
    public final int kind;

    public ApiResponse(int errorCode, int kind) {
        this.errorCode = errorCode;
        this.kind = kind;
    }
}
