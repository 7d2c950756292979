/*
 * Bridges Unity to the WeChat SDK for login. Unity first calls InitUnityPlayerActivity to attach a
 * retained fragment, then InitWeChatPlugin to launch an environment-specific WXEntryActivity,
 * which creates the IWXAPI and hands it back through OnWXEntryCreate. After that, LoginWeChat
 * sends an auth request, and the entry activity's responses return through OnResultSuccess or
 * OnResultFail. Results go to Unity by UnitySendMessage to the game object named at init, and the
 * static Instance is the shared state the entry activities call into.
 */
package com.plugin.wechat;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPlugin extends Fragment {
	public static WeChatPlugin Instance;
	public static final String TAG = "WeChatPlugin";
	public String gameObjectName;

	public static String RegisterAppId ="";
	IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		// Runs after the fragment transaction commits and reads Instance, so
		// InitUnityPlayerActivity must already have assigned it.
		UnityPlayer.UnitySendMessage(Instance.gameObjectName, "InitUnityPlayerActivity", Instance.getActivity().toString());		
	}


	public static void InitUnityPlayerActivity(String gameObjectName) {
		// Replaces any earlier Instance; the name is stored before the commit so that onCreate can
		// report to it.
		Instance = new WeChatPlugin();
		
		Instance.gameObjectName= gameObjectName;
		UnityPlayer.currentActivity.getFragmentManager().beginTransaction()
				.add(Instance, TAG).commit();
	}

	public void InitWeChatPlugin(String envType,String registerAppId)
	{
		RegisterAppId = registerAppId;
		Activity currentActivity = UnityPlayer.currentActivity;
		Intent intent = null;


		// An unmatched envType leaves intent null, so nothing launches and no IWXAPI ever arrives;
		// Dev and Custom share one activity.
		if(envType.equals("Dev") || envType.equals("Custom"))
			intent = new Intent(currentActivity, com.midanix.holdem.dev.wxapi.WXEntryActivity.class);
		if(envType.equals("Uat"))
			intent = new Intent(currentActivity, com.midanix.holdem.uat.wxapi.WXEntryActivity.class);
		if(envType.equals("Live"))
			intent = new Intent(currentActivity, com.midanix.holdem.live.wxapi.WXEntryActivity.class);
		if(envType.equals("LiveBepo"))
			intent = new Intent(currentActivity, com.midanix.holdem.livebepo.wxapi.WXEntryActivity.class);

		if(intent != null) {
			UnityPlayer.currentActivity.startActivity(intent);
		}
	}
	
	
	public void LoginWeChat(String scope,String state)
	{
		

		final SendAuth.Req req = new SendAuth.Req();
		req.scope = scope;
		req.state = state;
		// api stays null until OnWXEntryCreate runs, so this must come after a completed
		// InitWeChatPlugin.
		api.sendReq(req);
		
	}
	
	public void IsWXAppInstalled()
	{
		if (Instance.api == null)
		{
			OnLogMsg("iWXAPI is null!!");
		}
		else
		{
			if(Instance.api.isWXAppInstalled())
			{
				UnityPlayer.UnitySendMessage(Instance.gameObjectName, "IsWxAppInstalled", "true");
			}
			else
			{
				UnityPlayer.UnitySendMessage(Instance.gameObjectName, "IsWxAppInstalled", "false");
			}
		}
	}
	public void OnWXEntryCreate(IWXAPI api) {
		if (api != null) {
			Instance.api = api;
			JSONObject result = new JSONObject();
			// On a JSONException, Unity receives the exception message and then the partly filled
			// JSON as well, because the send below runs either way.
			try {
				result.put("AppId", RegisterAppId);
				result.put("IsWXAppInstalled", api.isWXAppInstalled());
				result.put("WXAppInstallUrl", "");
			} catch (JSONException ex) {
				UnityPlayer.UnitySendMessage(Instance.gameObjectName, "InitWeChatPlugin", ex.getMessage());
			}
			UnityPlayer.UnitySendMessage(Instance.gameObjectName, "InitWeChatPlugin", result.toString());
		}
	}

	public void OnResultSuccess(String code)
	{
		UnityPlayer.UnitySendMessage(Instance.gameObjectName, "LoginWeChat", code);
	}

	public void OnResultFail(int errCode)
	{
		// Codes not listed below keep this default; for example, errCode 42 sends "ERR_UNKNOWN :
		// 42".
		String errorCode = "ERR_UNKNOWN : " + errCode;
		switch (errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			errorCode = "ERR_AUTH_DENIED";
			break;
		case -6:
			errorCode = "ERR_BAN";
			break;
		case BaseResp.ErrCode.ERR_COMM:
			errorCode = "ERR_COMM";
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			errorCode = "ERR_SENT_FAILED";
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			errorCode = "ERR_UN_SUPPORT";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			errorCode = "ERR_USER_CANCEL";
			break;
		default:

			break;
		}
		UnityPlayer.UnitySendMessage(Instance.gameObjectName, "LoginWeChatFailed", errorCode);
	}

public void OnLogMsg(String msg)
{UnityPlayer.UnitySendMessage(Instance.gameObjectName, "LogMsg",msg);}

}
