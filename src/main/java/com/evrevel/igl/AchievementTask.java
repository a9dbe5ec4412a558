/*
 * Runnable that sends one Google Play achievement change to the shared iglHelper.s_iglActivity
 * when it runs, so the caller decides which thread does the call.
 */
package com.evrevel.igl;

public final class AchievementTask implements Runnable {
	// Variables
	public final int mode, steps;
	public final String achievementId;

	//******************************************************************
	public AchievementTask(final String achievementId, final int steps,
						   final int mode) {
		this.mode = mode;
		this.achievementId = achievementId;
		this.steps = steps;
	}

	//******************************************************************
	@Override
	public void run() {
		// Mode 0 calls incrementGooglePlayAchievement; every other value, not only 1, calls
		// updateProgressGooglePlayAchievement with the same id and steps.
		switch (mode) {
			case 0:
				iglHelper.s_iglActivity.incrementGooglePlayAchievement(achievementId, steps);
				break;
			default:
				iglHelper.s_iglActivity.updateProgressGooglePlayAchievement(achievementId, steps);
				break;
		}
    }
}
