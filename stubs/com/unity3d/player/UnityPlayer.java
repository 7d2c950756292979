// Stand-in for the Unity engine's UnityPlayer: only the members the plug-in calls. Not shipped in the jar.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	/** The activity Unity runs in; the host sets it. */
	public static Activity currentActivity;

	/** Logs what Unity would receive under the tag "Unity", as "gameObject.method: message". */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
