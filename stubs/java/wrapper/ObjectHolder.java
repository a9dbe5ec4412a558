// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a wrapped object.
package wrapper;

public class ObjectHolder {
    public final Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }
}
