// Stand-in for Play services' API-client connection-failed listener (not part of this project).
package o2;

import com.google.android.gms.common.ConnectionResult;

public interface k_2 {
    void r(ConnectionResult result);
}
