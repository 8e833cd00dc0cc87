/*
 * Keeps the error code and message unchanged.
 */
package com.unity3d.mediation;

/** Stand-in for LevelPlay's init error (see {@link LevelPlay}). */
public final class LevelPlayInitError {
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayInitError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
