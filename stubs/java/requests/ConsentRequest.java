// Stand-in for the consent SDK's request parameters (not part of this project): carries nothing.
package requests;

public final class ConsentRequest {
}
