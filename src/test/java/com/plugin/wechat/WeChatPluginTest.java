/*
 * Checks the messages the WeChat plug-in sends to Unity, read back as log entries tagged "Unity",
 * and the intents it starts. Before each test a bare activity becomes Unity's and the plug-in
 * attaches with game object Bridge, so every expected message starts with "Bridge.". setUpWeChat
 * initialises Dev and builds the entry activity that starts, which WeChat calls need first;
 * installWeChat makes the installed check succeed.
 */
package com.plugin.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.midanix.holdem.dev.wxapi.WXEntryActivity;
import com.unity3d.player.UnityPlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WeChatPluginTest {
	private Activity unity;

	@Before
	public void attachToUnity() {
		unity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = unity;
		WeChatPlugin.InitUnityPlayerActivity("Bridge");
		// Runs any tasks queued on the main looper so tests see the state after
		// InitUnityPlayerActivity settles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initUnityPlayerActivityAttachesTheFragmentAndTellsUnity() {
		assertSame(WeChatPlugin.Instance, unity.getFragmentManager().findFragmentByTag(WeChatPlugin.TAG));
		// The message ends with the activity's toString, so only a report about this test's
		// activity matches.
		assertEquals(List.of("Bridge.InitUnityPlayerActivity: " + unity), unityGot());
	}

	@Test
	public void initWeChatPluginStartsTheDeclaredEntryActivityOfEachEnv() {
		Map<String, Class<?>> entries = new LinkedHashMap<>();
		entries.put("Dev", WXEntryActivity.class);
		entries.put("Custom", WXEntryActivity.class);
		entries.put("Uat", com.midanix.holdem.uat.wxapi.WXEntryActivity.class);
		entries.put("Live", com.midanix.holdem.live.wxapi.WXEntryActivity.class);
		entries.put("LiveBepo", com.midanix.holdem.livebepo.wxapi.WXEntryActivity.class);
		for (Map.Entry<String, Class<?>> entry : entries.entrySet()) {
			WeChatPlugin.Instance.InitWeChatPlugin(entry.getKey(), "wx123");
			Intent started = shadowOf(unity).getNextStartedActivity();
			assertEquals(entry.getKey(), entry.getValue().getName(), started.getComponent().getClassName());
			// A non-null resolveActivity means the entry class is declared in the manifest, not
			// only named in the intent.
			assertNotNull(entry.getKey(), unity.getPackageManager().resolveActivity(started, 0));
		}
		// An environment missing from the table, such as Prod, starts no activity.
		WeChatPlugin.Instance.InitWeChatPlugin("Prod", "wx123");
		assertNull(shadowOf(unity).getNextStartedActivity());
	}

	@Test
	public void entryActivityReportsTheAppIdAndInstallStateThenFinishes() {
		installWeChat();
		WXEntryActivity entry = setUpWeChat();
		assertEquals("Bridge.InitWeChatPlugin: {\"AppId\":\"wx123\",\"IsWXAppInstalled\":true,\"WXAppInstallUrl\":\"\"}",
				lastUnityGot());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void isWXAppInstalledTellsUnityWhetherWeChatIsThere() {
		// Before setUpWeChat there is no API object, so the plug-in logs an error instead of
		// answering.
		WeChatPlugin.Instance.IsWXAppInstalled();
		assertEquals("Bridge.LogMsg: iWXAPI is null!!", lastUnityGot());
		setUpWeChat();
		WeChatPlugin.Instance.IsWXAppInstalled();
		assertEquals("Bridge.IsWxAppInstalled: false", lastUnityGot());
		installWeChat();
		WeChatPlugin.Instance.IsWXAppInstalled();
		assertEquals("Bridge.IsWxAppInstalled: true", lastUnityGot());
	}

	@Test
	public void loginWeChatSendsScopeAndStateToWeChat() {
		installWeChat();
		setUpWeChat();
		// Without installWeChat the API starts no intent and request would be null.
		WeChatPlugin.Instance.LoginWeChat("snsapi_userinfo", "state1");
		Intent request = shadowOf(unity).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
		assertEquals("state1", request.getStringExtra("state"));
	}

	@Test
	public void weChatsAnswerGivesUnityTheCodeOrTheErrorsName() {
		setUpWeChat();
		// Keys are errCode values: 0 yields the code, each listed negative code its name, and any
		// other value ERR_UNKNOWN plus the number, as -9 shows.
		Map<Integer, String> answers = new LinkedHashMap<>();
		answers.put(0, "LoginWeChat: CODE1");
		answers.put(-1, "LoginWeChatFailed: ERR_COMM");
		answers.put(-2, "LoginWeChatFailed: ERR_USER_CANCEL");
		answers.put(-3, "LoginWeChatFailed: ERR_SENT_FAILED");
		answers.put(-4, "LoginWeChatFailed: ERR_AUTH_DENIED");
		answers.put(-5, "LoginWeChatFailed: ERR_UN_SUPPORT");
		answers.put(-6, "LoginWeChatFailed: ERR_BAN");
		answers.put(-9, "LoginWeChatFailed: ERR_UNKNOWN : -9");
		for (Map.Entry<Integer, String> answer : answers.entrySet()) {
			// Clears the log so get(0) is this answer's message alone.
			ShadowLog.clear();
			Robolectric.buildActivity(WXEntryActivity.class, new Intent(unity, WXEntryActivity.class)
					.putExtra("errCode", answer.getKey()).putExtra("code", "CODE1")).setup();
			assertEquals("Bridge." + answer.getValue(), unityGot().get(0));
		}
	}

	private WXEntryActivity setUpWeChat() {
		WeChatPlugin.Instance.InitWeChatPlugin("Dev", "wx123");
		// Building the started entry activity is what leads to the InitWeChatPlugin message that
		// tests read.
		return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
	}

	private void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(unity.getPackageManager()).installPackage(weChat);
	}

	private static List<String> unityGot() {
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static String lastUnityGot() {
		List<String> got = unityGot();
		// Throws an index error if nothing has been logged for Unity yet.
		return got.get(got.size() - 1);
	}
}
