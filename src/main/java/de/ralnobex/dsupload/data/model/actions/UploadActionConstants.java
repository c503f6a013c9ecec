/*
 * Converts a deletion age, given as an amount and a time-unit index, into seconds, and maps
 * localized unit names back to indices. All three arrays share the indices 0 to 3: days, weeks,
 * months, years. init must run with a Context before getTimeUnitIndex, which reads the names that
 * init fills.
 */
package de.ralnobex.dsupload.data.model.actions;

import android.content.Context;
import de.ralnobex.dsupload.R;

public class UploadActionConstants {
    public static final int[] POSSIBLE_TIME_UNIT_STRING_IDS = {R.string.time_unit_days, R.string.time_unit_weeks, R.string.time_unit_months, R.string.time_unit_years};
    private static final int[] POSSIBLE_TIME_UNIT_MULTIPLIERS = {3600 * 24, 3600 * 24 * 7, 3600 * 24 * 30, 3600 * 24 * 365};
    public static String[] POSSIBLE_TIME_UNIT_NAMES;

    /**
     * The product is int and overflows past about 24855 days. For example, 68 years is 2144448000
     * seconds and fits, while 69 years does not.
     */
    public static int getSeconds(int timeAmount, int timeUnitIndex) {
        return timeAmount * POSSIBLE_TIME_UNIT_MULTIPLIERS[timeUnitIndex];
    }

    public static int getTimeUnitIndex(String timeUnitName) {
        for (int i = 0; i < POSSIBLE_TIME_UNIT_NAMES.length; i++) {
            if (timeUnitName.equalsIgnoreCase(POSSIBLE_TIME_UNIT_NAMES[i])) {
                return i;
            }
        }

        // A name that matches no unit falls back to index 0, which is days.
        return 0;
    }

    public static void init(Context ctx) {
        String[] names = new String[POSSIBLE_TIME_UNIT_STRING_IDS.length];

        for (int i = 0; i < POSSIBLE_TIME_UNIT_STRING_IDS.length; i++) {
            names[i] = ctx.getString(POSSIBLE_TIME_UNIT_STRING_IDS[i]);
        }

        POSSIBLE_TIME_UNIT_NAMES = names;
    }
}
