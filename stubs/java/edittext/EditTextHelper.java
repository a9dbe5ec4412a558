// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package edittext;

import android.widget.EditText;

public class EditTextHelper {
    public final EditText editText;

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }
}
