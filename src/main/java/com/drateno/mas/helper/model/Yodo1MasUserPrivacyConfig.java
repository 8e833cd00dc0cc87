/*
 * Colour set for the user privacy dialog. Every field starts at a default, and Builder setters
 * overwrite single fields on the one object that build() returns. askOnce applies the title pair
 * to the title, and the content background to the content area. It applies the content text colour
 * to the message, age field and consent box, and the button pair to the confirm button.
 */
package com.drateno.mas.helper.model;

import android.graphics.Color;

/**
 * The colours of the user privacy dialog (ARGB); unset ones keep the dialog's defaults.
 */
public class Yodo1MasUserPrivacyConfig {
    /**
     * Color.parseColor turns the hex string into an opaque ARGB int; the title and button
     * backgrounds start with the same value.
     */
    private int titleBackgroundColor = Color.parseColor("#3F51B5");
    private int titleTextColor = Color.WHITE;
    private int contentBackgroundColor = Color.WHITE;
    /**
     * Shared by the message text, the age input and the consent checkbox label.
     */
    private int contentTextColor = Color.BLACK;
    private int buttonBackgroundColor = Color.parseColor("#3F51B5");
    private int buttonTextColor = Color.WHITE;

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public int getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    /**
     * Holds one config from the start, so every setter chain and build() call act on that same
     * instance.
     */
    public static class Builder {
        private final Yodo1MasUserPrivacyConfig config = new Yodo1MasUserPrivacyConfig();

        public Builder titleBackgroundColor(int color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder contentBackgroundColor(int color) {
            config.contentBackgroundColor = color;
            return this;
        }

        public Builder contentTextColor(int color) {
            config.contentTextColor = color;
            return this;
        }

        public Builder buttonBackgroundColor(int color) {
            config.buttonBackgroundColor = color;
            return this;
        }

        public Builder buttonTextColor(int color) {
            config.buttonTextColor = color;
            return this;
        }

        public Yodo1MasUserPrivacyConfig build() {
            return config;
        }
    }
}
