// Stand-in for the consent SDK's consent-information type (not part of this project): the type the game stores.
package consent;

public interface ConsentInfo {
}
