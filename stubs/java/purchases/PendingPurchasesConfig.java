// Stand-in for Google Play Billing (not part of this project): the pending-purchases setting of the client builder.
package purchases;

public final class PendingPurchasesConfig {
}
