package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' bid (an ad service, not served here): the slot and size
 * that were bid on.
 */
public class DTBAdResponse {
    private final DTBAdSize size;

    DTBAdResponse(DTBAdSize size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return size.slotUuid + " " + size.width + "x" + size.height;
    }
}
