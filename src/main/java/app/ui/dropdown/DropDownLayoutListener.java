/*
 * Layout-change listener whose kind picks the target: 0 for a BottomAppBar.Behavior, any other
 * value for a SearchView, whose autocomplete drop-down it resizes and shifts to line up with the
 * anchor view searchView.z on each layout pass.
 */
package app.ui.dropdown;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.evrevel.lilknights.R;

import ui.RtlUtils;

public final class DropDownLayoutListener implements View.OnLayoutChangeListener {

    public final int kind;
    public final Object target;

    public DropDownLayoutListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0: {
                ((BottomAppBar.Behavior) target).getClass();
                throw null;
            }
            default: {
                SearchView searchView = (SearchView) target;

                View anchorView = searchView.z;
                // Widths of 0 or 1 mean the anchor is not laid out yet, so nothing is changed
                // until a later pass.
                if (anchorView.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int searchPadding = searchView.t.getPaddingLeft();
                    Rect rect = new Rect();
                    boolean isLayoutRtl = RtlUtils.isLayoutRtl(searchView);
                    int iconPaddingAndWidth = 0;
                    // When O is set, room for the item icon and its text padding is added to the
                    // width and taken from the left offset.
                    if (searchView.O) {
                        iconPaddingAndWidth = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width)
                                + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                    }
                    AutoCompleteTextView autoCompleteTextView = searchView.r;
                    autoCompleteTextView.getDropDownBackground().getPadding(rect);
                    // Example for a 300 px anchor, left-to-right, with padding 16, background
                    // insets 8 on each side and no icon: offset 16 - 8 = 8 and width 300 + 8 + 8 -
                    // 16 = 300; right-to-left, the offset is just -8.
                    autoCompleteTextView.setDropDownHorizontalOffset(isLayoutRtl ?
                            -rect.left :
                            searchPadding - (rect.left + iconPaddingAndWidth));
                    autoCompleteTextView.setDropDownWidth(
                            (anchorView.getWidth() + rect.left +
                                    rect.right + iconPaddingAndWidth) - searchPadding);
                    return;
                }
            }
        }
    }
}
