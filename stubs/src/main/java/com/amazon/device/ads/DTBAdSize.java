package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' slot size (an ad service, not served here).
 */
public class DTBAdSize {
    final int width;
    final int height;
    final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUuid) {
            super(width, height, slotUuid);
        }
    }
}
