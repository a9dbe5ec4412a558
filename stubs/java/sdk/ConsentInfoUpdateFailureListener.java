// Stand-in for the consent SDK's update-failure listener (not part of this project).
package sdk;

public interface ConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(ConsentError error);
}
