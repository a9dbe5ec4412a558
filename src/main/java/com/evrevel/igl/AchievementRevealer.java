/*
 * Handles a loaded achievement buffer. When the helper is connected, it looks up each configured
 * id among the loaded achievements. For the first match whose state is non-zero, it submits a
 * request built from that id through the helper's API client. The buffer is released on both the
 * connected and the disconnected path.
 */
package com.evrevel.igl;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.internal.ads.t31;

public final class AchievementRevealer {

	public AchievementRevealer(GameHelper helper$, String[] achievementIds$) {
		helper = helper$;
		achievementIds = achievementIds$;
	}

	public void onAchievementsLoaded(common.Result results) {
		app.data.holder.DataHolderProvider achievement_buffer = (app.data.holder.DataHolderProvider)results;
		if(helper.isConnected()) {
			app.data.holder.DataHolderIterable data_holder = achievement_buffer.getDataHolderIterable();
			t31 data_iterator;

			for(String achievementId : achievementIds) {
				// A fresh iterator for each id restarts the scan at the first achievement, so
				// every id sees the whole buffer.
				data_iterator = new t31(data_holder);
				while (data_iterator.hasNext()){
					Achievement current_achievement = (Achievement)data_iterator.next();
					if ((current_achievement.getState() != 0) && current_achievement.c().equals(achievementId)) {
						try {
							a3.e.f.getClass();
							// Failures are swallowed so one bad id does not stop the remaining
							// ids.
							helper.apiClient.f(new n3.b_2(helper.apiClient, achievementId));
						} catch (Exception exception) {
						}
						break;
					}
				}
			}
			data_holder.release();
		}
		else {
			achievement_buffer.release();
		}
	}

	public final String[] achievementIds;
	public final GameHelper helper;
}
