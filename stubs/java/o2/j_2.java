// Stand-in for Play services' API-client connection callbacks (not part of this project): u = connected, m = suspended.
package o2;

import android.os.Bundle;

public interface j_2 {
    void u(Bundle connectionHint);

    void m(int cause);
}
