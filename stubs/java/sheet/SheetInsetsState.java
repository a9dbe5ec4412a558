// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetInsetsState {
    public BottomSheetBehavior behavior;
    public boolean handleGestureInsets;
}
