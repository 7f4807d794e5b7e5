package com.norlatra.video.app.account;

/**
 * Settings passed to PlatformConfig.init. The title goes to WeChatShare and enabled switches
 * PlatformLogger. url has no getter.
 */
public class LoginConfigBuilder {
    private String title;
    private String url;
    private boolean enabled;

    public static LoginConfigBuilder create() {
        return new LoginConfigBuilder();
    }

    public LoginConfigBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public LoginConfigBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public LoginConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
