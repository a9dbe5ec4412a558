// Stand-in for Google Play Billing (not part of this project): the subscription-update parameters of a purchase flow.
package flow;

public final class UpdateParams {
	public final int a;

	public UpdateParams(int a) {
		this.a = a;
	}
}
