// Stand-in for IronSource's ad description (not part of this project): carries nothing.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Has none of the fields or getters of the SDK's AdInfo.
 */
public class AdInfo {
}
