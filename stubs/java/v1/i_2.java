// Stand-in for Google Play Billing (not part of this project): the listener that receives a list of purchases.
package v1;

import java.util.List;

public interface i_2 {
	void a(e result, List purchases);
}
