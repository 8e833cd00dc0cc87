package com.unity3d.mediation.rewarded;

/** Stand-in for the reward LevelPlay hands out (see {@link com.unity3d.mediation.LevelPlay}); the adapters read none of it. */
public final class LevelPlayReward {
}
