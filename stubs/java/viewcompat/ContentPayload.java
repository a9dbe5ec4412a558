// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package viewcompat;

import holder.ServiceHolder;

public class ContentPayload {
    public final ServiceHolder holder;

    public ContentPayload(ServiceHolder holder) {
        this.holder = holder;
    }
}
