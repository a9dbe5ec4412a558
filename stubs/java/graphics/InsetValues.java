// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package graphics;

public class InsetValues {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
