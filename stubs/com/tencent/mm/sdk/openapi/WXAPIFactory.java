// Stand-in for the WeChat SDK's WXAPIFactory and its API, a sign-in service that is not rebuilt.
// A login request goes to the package com.tencent.mm as an intent with the String extras appId,
// scope and state; WeChat's answer is an intent with the int extra errCode and the String extra
// code. Not shipped in the jar.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * checkSignature is ignored here, unlike the WeChat SDK, where it turns on a signature check.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInAPI(context.getApplicationContext(), appId);
	}

	private static class StandInAPI implements IWXAPI {
		private final Context context;
		private final String appId;

		StandInAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (!intent.hasExtra("errCode")) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra("errCode", 0);
			resp.code = intent.getStringExtra("code");
			handler.onResp(resp);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			SendAuth.Req auth = (SendAuth.Req) req;
			context.startActivity(new Intent().setPackage(WECHAT_PACKAGE)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("appId", appId)
					.putExtra("scope", auth.scope)
					.putExtra("state", auth.state));
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}
}
