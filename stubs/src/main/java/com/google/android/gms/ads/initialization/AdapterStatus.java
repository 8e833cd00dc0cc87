package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's status of one adapter.
 */
public final class AdapterStatus {
    public enum State {
        NOT_READY,
        READY
    }

    private final State initializationState;
    private final String description;
    private final int latency;

    /**
     * In the SDK this is an interface with no constructor.
     */
    public AdapterStatus(State initializationState, String description, int latency) {
        this.initializationState = initializationState;
        this.description = description;
        this.latency = latency;
    }

    public State getInitializationState() {
        return initializationState;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
