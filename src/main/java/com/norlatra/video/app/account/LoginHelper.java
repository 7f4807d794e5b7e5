/*
 * Runs one platform login at a time using static state: login records the platform type, a
 * wrapping callback and the silent flag, marks the WeChat entry activity for type 1, and
 * startLogin builds the platform object and starts it. Every outcome goes through the wrapper,
 * which hands it on and then calls reset to destroy the platform, clear the fields and unmark the
 * entry activity. onActivityResult routes activity results to the platform while a login is
 * pending.
 */
package com.norlatra.video.app.account;

import android.content.Context;
import android.content.Intent;

import com.norlatra.video.app.login.LoginCallback;
import com.norlatra.video.app.login.LoginPlatform;
import com.norlatra.video.app.login.LoginResult;
import com.norlatra.video.app.login.WeChatLogin;
import com.norlatra.video.wxapi.WXEntryActivity;

public class LoginHelper {
	private static LoginPlatform platform;
	private static LoginCallback callback;
	private static int platformType;
	private static boolean silent;

	public static void login(Context context, int platform, LoginCallback callback) {
		login(context, platform, callback, true);
	}

	public static void login(Context context, int platform, LoginCallback callback, boolean silent) {
		LoginHelper.platformType = platform;
		LoginHelper.callback = new ForwardingLoginCallback(callback);
		LoginHelper.silent = silent;
		switch (platform) {
			case 1:
				// Mark a pending WeChat login for the WeChat entry activity
				WXEntryActivity.setRequestType(799);
				break;
		}
		startLogin(context);
	}

	/**
	 * Reads the fields set by login, so it only works after login; an unknown type ends as onError
	 * and an unavailable client as onFinish, both passing through the wrapper's reset.
	 */
	public static void startLogin(Context c) {
		switch (platformType) {
			case 1:
				platform = new WeChatLogin(c, callback, silent);
				break;
			default:
				callback.onError(new Exception("unknown platform"));
				return;
		}

		if (!platform.isAvailable(c)) {
			callback.onFinish();
			return;
		}
		platform.login(c, callback, silent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != platform) {
			platform.handleResult(requestCode, resultCode, data);
		}
	}

	public static void reset() {
		if (null != platform) {
			platform.destroy();
		}
		platform = null;
		callback = null;
		platformType = 0;
		silent = false;
		WXEntryActivity.setRequestType(-1);
	}

	private static class ForwardingLoginCallback extends LoginCallback {

		ForwardingLoginCallback(LoginCallback callback) {
			this.callback = callback;
		}

		/**
		 * This field shadows LoginHelper.callback, so reset clearing the static one does not stop
		 * forwarding; the caller is told before reset runs.
		 */
		private LoginCallback callback;

		@Override
		public void onSuccess(LoginResult result) {
			PlatformLogger.debug("call login success");
			callback.onSuccess(result);
			reset();
		}

		@Override
		public void onError(Throwable e) {
			PlatformLogger.debug("call login failed");
			callback.onError(e);
			reset();
		}

		@Override
		public void onCancel() {
			PlatformLogger.debug("call login cancel");
			callback.onCancel();
			reset();
		}

		@Override
		public void onFinish() {
			PlatformLogger.debug("platform not install");
			callback.onFinish();
			reset();
		}
	}

}
