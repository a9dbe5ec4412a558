// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): the runnable that reports a failure code to a callback.
package androidx.emoji2.text;

import callback.ResultCallback;

public class h_2 implements Runnable {
    public final int code;
    public final int kind;
    public final ResultCallback callback;

    public h_2(int code, int kind, ResultCallback callback) {
        this.code = code;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onError(code);
    }
}
