// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): the callback deliverResult posts to.
package callback;

public interface ResultCallback {

    // Success with the delivered value (PostedTask code 18).
    void onResult(Object value);

    // Failure with a non-zero code (h_2 code 7).
    void onError(int code);
}
