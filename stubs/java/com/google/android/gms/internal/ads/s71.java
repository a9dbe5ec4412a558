// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a media codec adapter.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;
import android.os.HandlerThread;

public class s71 {
    public final MediaCodec codec;
    public final HandlerThread callbackThread;
    public final HandlerThread queueingThread;

    public s71(MediaCodec codec, HandlerThread callbackThread, HandlerThread queueingThread) {
        this.codec = codec;
        this.callbackThread = callbackThread;
        this.queueingThread = queueingThread;
    }

    public static String k(int trackType, String prefix) {
        return prefix + trackType;
    }

    public static void j(s71 adapter, Object format, Object surface) {
    }

    public void zzl() {
        codec.release();
    }
}
