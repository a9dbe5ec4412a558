// Stand-in for Play Games' options (not part of this project).
package a3;

import java.util.ArrayList;

public final class b_2 {
    public final ArrayList scopes;

    public b_2(ArrayList scopes) {
        this.scopes = scopes;
    }
}
