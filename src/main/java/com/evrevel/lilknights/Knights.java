/*
 * Launching activity that loads the native libraries openal and then game_shared, in that order,
 * when the class is first initialized.
 */
package com.evrevel.lilknights;

import com.evrevel.igl.iglActivity;

//*************************************************************************************************
public class Knights extends iglActivity {
	static {
		System.loadLibrary("openal");
		System.loadLibrary("game_shared");
	}
}
