// Stand-in for IronSource's placement description (not part of this project): carries nothing.
package com.ironsource.mediationsdk.model;

/**
 * Has none of the reward or placement-name getters of the SDK's Placement.
 */
public class Placement {
}
