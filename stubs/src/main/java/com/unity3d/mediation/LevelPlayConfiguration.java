package com.unity3d.mediation;

/** Stand-in for the configuration LevelPlay hands to a successful init (see {@link LevelPlay}); the adapters read none of it. */
public final class LevelPlayConfiguration {
}
