package com.norlatra.video.app.account;

/**
 * Settings passed to PlatformConfig.init. The WeChat app id goes to WeChatShare and WeChatLogin,
 * and enabled switches PlatformLogger. The app secret has no getter.
 */
public class LoginConfigBuilder {
    private String weChatAppId;
    private String weChatAppSecret;
    private boolean enabled;

    public static LoginConfigBuilder create() {
        return new LoginConfigBuilder();
    }

    public LoginConfigBuilder setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
        return this;
    }

    public LoginConfigBuilder setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
        return this;
    }

    public LoginConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
