// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): window insets.
package insets;

import graphics.InsetValues;

public class WindowInsetsHolder {
    public final Impl impl = new Impl();

    public static class Impl {
        public InsetValues getInsets(int typeMask) {
            return new InsetValues();
        }

        public InsetValues getSystemWindowInsets() {
            return new InsetValues();
        }
    }
}
