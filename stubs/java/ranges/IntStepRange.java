// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project): an int range with a step.
package ranges;

public class IntStepRange {
    public final int first;
    public final int last;
    public final int step;

    public IntStepRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public String toString() {
        return first + ".." + last + " step " + step;
    }
}
