// Stand-in for the consent SDK's update-success listener (not part of this project).
package sdk;

public interface ConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
}
