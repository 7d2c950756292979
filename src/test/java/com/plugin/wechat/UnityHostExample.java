/*
 * Drives the WeChat plug-in as a Unity host would, under Robolectric, printing each message sent
 * to Unity, which arrives as a log entry tagged "Unity". It attaches the plug-in, initialises an
 * environment, builds the entry activity that starts, checks for WeChat, then logs in and plays
 * back a chosen answer.
 */
package com.plugin.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part under Robolectric and prints every message Unity receives; it asserts
 * nothing. Run: mvn -q test -Dtest=UnityHostExample [-Dexample.env=Uat ...]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * Number of "Unity" log entries already printed, so each printUnityMessages call shows only
	 * the new ones.
	 */
	private int printed;

	@Test
	public void run() throws Exception {
		Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = unity;
		// Installing a package named com.tencent.mm is what makes the WeChat API see it as
		// installed; with false, LoginWeChat starts no request.
		if (Boolean.parseBoolean(System.getProperty("example.weChatInstalled", "true"))) {
			PackageInfo weChat = new PackageInfo();
			weChat.packageName = "com.tencent.mm";
			shadowOf(unity.getPackageManager()).installPackage(weChat);
		}

		WeChatPlugin.InitUnityPlayerActivity(System.getProperty("example.gameObject", "Bridge"));
		shadowOf(Looper.getMainLooper()).idle();
		printUnityMessages();

		WeChatPlugin.Instance.InitWeChatPlugin(System.getProperty("example.env", "Dev"),
				System.getProperty("example.appId", "wx123"));
		// Robolectric records started activities without launching them, so the entry activity is
		// built by hand from the same intent; an environment without one starts nothing.
		Intent started = shadowOf(unity).getNextStartedActivity();
		Class<? extends Activity> entry = null;
		if (started != null) {
			entry = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
			Robolectric.buildActivity(entry, started).setup();
		}
		printUnityMessages();

		WeChatPlugin.Instance.IsWXAppInstalled();
		printUnityMessages();
		if (entry == null) {
			System.out.println("No entry activity was started, so there is no login.");
			return;
		}

		WeChatPlugin.Instance.LoginWeChat(System.getProperty("example.scope", "snsapi_userinfo"),
				System.getProperty("example.state", "state1"));
		Intent request = shadowOf(unity).getNextStartedActivity();
		System.out.println(request == null ? "WeChat got no request"
				: "WeChat got: scope=" + request.getStringExtra("scope") + " state=" + request.getStringExtra("state"));

		// Plays WeChat's reply: errCode must be an int extra, hence the parse; 0 makes Unity get
		// the code, other values a failure name.
		Intent answer = new Intent(unity, entry)
				.putExtra("errCode", Integer.parseInt(System.getProperty("example.errCode", "0")))
				.putExtra("code", System.getProperty("example.code", "CODE1"));
		Robolectric.buildActivity(entry, answer).setup();
		printUnityMessages();
	}

	private void printUnityMessages() {
		List<ShadowLog.LogItem> got = ShadowLog.getLogsForTag("Unity");
		for (ShadowLog.LogItem item : got.subList(printed, got.size())) {
			System.out.println("Unity got " + item.msg);
		}
		printed = got.size();
	}
}
