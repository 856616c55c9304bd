package com.ixdetia.educationroom.room.global;

/**
 * Turns the configured video profile into the engine's profile code. The profile names a frame rate
 * (0, 10, ..., 60, e.g. "20" or "20fps") or is an engine code 160220..160226 itself; anything else
 * gives 160223, the 30 fps profile RoomLiveHelp also falls back to.
 */
public class ProfileTransform {

    public static int transform(String profile) {
        // Non-digits are dropped, so "20fps" becomes "20". A null profile throws here.
        String digits = profile.replaceAll("[^0-9]", "");
        // More than six digits could overflow int in parseInt, so such input falls back to 160223.
        if (digits.isEmpty() || digits.length() > 6) {
            return 160223;
        }
        int value = Integer.parseInt(digits);
        if (value >= 160220 && value <= 160226) {
            return value;
        }
        // "30" gives 160223 and "60" gives 160226. "25" is not a multiple of ten, so it gives
        // 160223.
        if (value <= 60 && value % 10 == 0) {
            return 160220 + value / 10;
        }
        return 160223;
    }
}
