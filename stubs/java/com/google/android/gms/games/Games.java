/*
 * Stand-in for Google Play Games (a sign-in service): it keeps the scores and unlocks it is given,
 * and its leaderboard and achievement intents name screens that it does not have.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Games {
    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();

    /**
     * Does nothing here; Play Games signs the player out.
     */
    public static void signOut(GoogleApiClient client) {
    }

    public static class Leaderboards {
        /** The best score submitted to each leaderboard. */
        public static final Map<String, Long> scores = new LinkedHashMap<>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = scores.get(leaderboardId);
            if (best == null || score > best) scores.put(leaderboardId, score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
        }
    }

    public static class Achievements {
        public static final Set<String> unlocked = new LinkedHashSet<>();

        public static void unlock(GoogleApiClient client, String achievementId) {
            unlocked.add(achievementId);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
