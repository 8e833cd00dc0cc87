package com.unity3d.mediation;

/** Stand-in for LevelPlay's init listener (see {@link LevelPlay}). */
public interface LevelPlayInitListener {
    void onInitFailed(LevelPlayInitError error);

    void onInitSuccess(LevelPlayConfiguration configuration);
}
