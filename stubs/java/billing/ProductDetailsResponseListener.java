// Stand-in for Google Play Billing (not part of this project): the listener that receives product details.
package billing;

public interface ProductDetailsResponseListener {
	void handleProductDetails(v1.e result, r1.e productDetails);
}
