/*
 * Signs a user in through WeChat. login sends an authorization request to the WeChat app with a
 * fresh random state, and handleResult later parses the Intent the app returns. A successful
 * response whose state matches is exchanged for account info through the backend login API. Every
 * outcome goes to the callback given to the constructor. The state field links the two steps, so
 * handleResult accepts a response only for the latest login call, and only once.
 */
package com.norlatra.video.app.login;

import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;

import retrofit2.Call;

import com.norlatra.video.app.account.AccountInfo;
import com.norlatra.video.app.account.PlatformConfig;
import com.norlatra.video.app.account.PlatformLogger;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.OkHttpClient;

public class WeChatLogin extends LoginPlatform {
    /**
     * Set once in the constructor; login ignores its own callback argument, so all results are
     * reported here.
     */
    private LoginCallback callback;
    private IWXAPI api;
    private OkHttpClient client;
    private boolean forceLogin;
    /**
     * Random state from the latest login call; null when no login is pending or once a successful
     * response has been checked against it.
     */
    private String authState;
    public WeChatLogin(Context context, LoginCallback callback, boolean forceLogin) {
        super(context, callback, forceLogin);
        this.callback = callback;
        // The app id comes from the shared PlatformConfig; this one api object both sends the
        // request and parses the reply.
        api = WXAPIFactory.createWXAPI(context, PlatformConfig.config.getWeChatAppId());
        client = new OkHttpClient();
        this.forceLogin = forceLogin;
    }

    /**
     * Ignores its arguments and uses the api and callback built in the constructor. Calling it
     * again replaces the pending state, so a reply to an earlier request is then rejected as a
     * mismatch.
     */
    @Override
    public void login(Context context, LoginCallback callback, boolean forceLogin) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    /**
     * Builds 32 lowercase hex characters from 16 random bytes; %02x keeps every byte at two
     * digits, so 0x0a gives "0a" and the byte -1 gives "ff".
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }


    /**
     * Exchanges the WeChat code for account info asynchronously; success is wrapped as a
     * LoginResult of type 1, and an APIError is passed to onError as is.
     */
    private void requestLogin(String code) {
        ApiClient.getInstance().getService().login("password", "weixin", code, 1, "CLIENT_SECRET")
                .enqueue(new ApiCallback<AccountInfo>() {
                    @Override
                    protected void onSuccess(Call<AccountInfo> call, AccountInfo info) {
                        callback.onSuccess(new LoginResult(1, info));
                    }

                    @Override
                    protected void onError(Call<AccountInfo> call, APIError error) {
                        callback.onError(error);
                    }
                });
    }


    /**
     * Requests from WeChat are only logged; among responses, only authorization responses are
     * acted on, and all others are ignored without a callback.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        PlatformLogger.debug("wx login handleResult");
        api.handleIntent(data, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                PlatformLogger.debug("wx login onReq::type=" + req.getType() + ", message="
                        + (req instanceof ShowMessageFromWX.Req ? ((ShowMessageFromWX.Req) req).message : req.toString()));
            }

            @Override
            public void onResp(BaseResp resp) {
                if (resp instanceof SendAuth.Resp && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    PlatformLogger.debug("wx login onResp:code=" + resp.errCode);
                    SendAuth.Resp r = (SendAuth.Resp) resp;
                    switch (r.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // The state is cleared before the comparison, so a second delivery of
                            // the same response fails the check instead of logging in twice. A
                            // null state means no login is pending, which also fails.
                            String expectedState = authState;
                            authState = null;
                            if (expectedState != null && expectedState.equals(r.state)) {
                                requestLogin(r.code);
                            } else {
                                callback.onError(new Exception("Wx auth state mismatch"));
                            }
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            callback.onCancel();
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            callback.onError(new Exception("Wx auth denied"));
                            break;
                        case BaseResp.ErrCode.ERR_SENT_FAILED:
                            callback.onError(new Exception("Wx sent failed"));
                            break;
                        case BaseResp.ErrCode.ERR_UNSUPPORT:
                            callback.onError(new Exception("Wx UnSupport"));
                            break;
                        // Any error code not listed above becomes a generic error.
                        default:
                            callback.onError(new Exception("Wx auth error"));
                            break;
                    }
                }
            }
        });
    }

    @Override
    public boolean isAvailable(Context context) {
        // Reports whether the WeChat app is installed on the device.
        return api.isWXAppInstalled();
    }

    @Override
    public void destroy() {
        // Detaches the SDK client; login, handleResult and isAvailable use api without a null
        // check.
        if(api != null){
            api.detach();
        }
    }
}
