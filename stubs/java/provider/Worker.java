// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package provider;

import android.os.Handler;

public class Worker {
    public final Source source;
    public final Handler handler;
    public final Config config;

    public Worker(Source source, Handler handler, Config config) {
        this.source = source;
        this.handler = handler;
        this.config = config;
    }
}
