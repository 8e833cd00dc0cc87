/*
 * Settings object built through Builder. Each Builder method writes straight into the single
 * config the Builder holds and returns the Builder itself, and build() returns that same object.
 * So further Builder calls after build() still change the config already handed out. Defaults are
 * false for both switches, null for the URLs and colour config, and NOT_SET for the messaging
 * platform state.
 */
package com.drateno.mas.helper.model;

/**
 * How the game builds its ads: adaptive banners, the user privacy dialog (with its two links and
 * colours) and the user messaging platform state.
 */
public class Yodo1MasAdBuildConfig {

    /**
     * Three-way setting so "not chosen" can be told apart from an explicit enable or disable.
     */
    public enum UMPState {
        ENABLE,
        DISABLE,
        NOT_SET
    }

    private boolean enableAdaptiveBanner;
    private boolean enableUserPrivacyDialog;
    /**
     * Null or empty hides the matching link in the privacy dialog.
     */
    private String userAgreementUrl;
    private String privacyPolicyUrl;
    /**
     * When null, askOnce falls back to a default-built colour config.
     */
    private Yodo1MasUserPrivacyConfig userPrivacyConfig;
    private UMPState umpState = UMPState.NOT_SET;

    public boolean isEnableAdaptiveBanner() {
        return enableAdaptiveBanner;
    }

    public boolean isEnableUserPrivacyDialog() {
        return enableUserPrivacyDialog;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public Yodo1MasUserPrivacyConfig getUserPrivacyConfig() {
        return userPrivacyConfig;
    }

    public static class Builder {
        private final Yodo1MasAdBuildConfig config = new Yodo1MasAdBuildConfig();

        public Builder enableAdaptiveBanner(boolean enable) {
            config.enableAdaptiveBanner = enable;
            return this;
        }

        public Builder enableUserPrivacyDialog(boolean enable) {
            config.enableUserPrivacyDialog = enable;
            return this;
        }

        public Builder userAgreementUrl(String url) {
            config.userAgreementUrl = url;
            return this;
        }

        public Builder privacyPolicyUrl(String url) {
            config.privacyPolicyUrl = url;
            return this;
        }

        public Builder userPrivacyConfig(Yodo1MasUserPrivacyConfig privacyConfig) {
            config.userPrivacyConfig = privacyConfig;
            return this;
        }

        /**
         * Stores the given state as is; passing null replaces the NOT_SET default with null.
         */
        public Builder enableUserMessageingPlatform(UMPState state) {
            config.umpState = state;
            return this;
        }

        public Yodo1MasAdBuildConfig build() {
            return config;
        }
    }
}
