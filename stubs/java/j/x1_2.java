// Stand-in for Play services' client settings (not part of this project): keeps the optional-API map.
package j;

import com.google.android.gms.common.api.Scope;

import java.util.Map;
import java.util.Set;

public final class x1_2 {
    public final Map f;

    public x1_2(Set<Scope> scopes, n.b_2 optionalApis, String packageName, String className, v3.a_2 signInOptions) {
        f = optionalApis;
    }
}
