// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package com.google.android.gms.tasks;

public class TaskCompletionSource {
    public Object result;

    /**
     * A second call here overwrites the stored result; the Play services TaskCompletionSource
     * throws instead once its task is complete.
     */
    public void setResult(Object result) {
        this.result = result;
    }
}
