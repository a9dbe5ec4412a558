// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project).
package app.theme;

import android.content.Context;
import android.util.TypedValue;

public class AttrResolver {
    public static TypedValue resolve(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attrResId, value, true) ? value : null;
    }

    public static int resolveRequired(Context context, int attrResId, String owner) {
        TypedValue value = resolve(context, attrResId);
        if (value == null) {
            throw new IllegalArgumentException(owner + " needs attribute " + attrResId);
        }
        return value.data;
    }
}
