// Stand-in for the YouTube player SDK's failure reasons: the stand-in player never fails.
package com.google.android.youtube.player;

/**
 * Has no constants, unlike the SDK's enum, so no failure reason can be named.
 */
public enum YouTubeInitializationResult {
}
