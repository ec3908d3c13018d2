/*
 * Resolves drawable and string resources by name at run time and returns a caller-supplied default
 * when the name is null or cannot be found. It also builds lower-case resource-name keys for
 * profile values (ski level, skiing frequency, ski type, sport) by adding a category prefix. Those
 * keys are meant for the string lookups here: a raw value such as "EXPERT" becomes
 * "skilevel_expert", which is then resolved as a string resource.
 */
package net.bridevex.ski.utilsv2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResUtilsV2 {

    /**
     * A null name returns the default without touching resources. Otherwise the default survives
     * only when the lookup throws NotFoundException.
     */
    public static Drawable getDrawableSafe(final Context context, final String resName,
            final Drawable defaultDrawableResId) {
        if (resName == null) {
            return defaultDrawableResId;
        }

        // The result is preset to the default, so the empty catch block below leaves the fallback
        // in place.
        Drawable result = defaultDrawableResId;
        try {
            Resources resources = context.getResources();
            // The lookup uses the app's own package. getIdentifier returns 0 for an unknown name,
            // and loading id 0 throws NotFoundException, which lands in the fallback below.
            int resId = resources
                    .getIdentifier(resName, "drawable", context.getPackageName());
            result = context.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            // Fall back to the default drawable
        }
        return result;
    }

    /**
     * This follows the same path as the drawable lookup. A null name returns the default at once.
     */
    public static String getStringSafe(final Context context, final String resName,
            final String defaultString) {
        if (resName == null) {
            return defaultString;
        }

        String result = defaultString;
        try {
            Resources resources = context.getResources();
            // An unknown name gives id 0 here too, so getString throws NotFoundException and the
            // preset default is returned.
            int resId = resources.getIdentifier(resName, "string", context.getPackageName());
            result = context.getString(resId);
        } catch (Resources.NotFoundException e) {
            // Fall back to the default string
        }
        return result;
    }

    /**
     * Maps each name in order, so the result has the same size and order as the input. Null names
     * and unknown names both become defaultString, and a null list throws.
     */
    public static List<String> getStringListSafe(final Context context, final List<String> list,
            final String defaultString) {
        List<String> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            result.add(getStringSafe(context, list.get(i), defaultString));
        }

        return result;
    }

    public static String getUserDataSkiLevelLocalizableStringKey(String userDataSkiLevel) {
        return "skilevel_" + userDataSkiLevel.toLowerCase(Locale.ROOT);
    }

    /**
     * Preserves input order and size, applying the single-value key builder to each element.
     */
    public static List<String> getUserDataSkiLevelLocalizableStringKeyList(
            final List<String> userDataSkiLevelList) {
        List<String> result = new ArrayList<>(userDataSkiLevelList.size());
        for (String userDataSkiLevel : userDataSkiLevelList) {
            result.add(getUserDataSkiLevelLocalizableStringKey(userDataSkiLevel));
        }
        return result;
    }

    /**
     * Uses the same key pattern with the "frequency_" prefix. The lower-casing is
     * locale-independent, and a null value throws.
     */
    public static String getUserDataSkiingFrequencyLocalizableStringKey(
            String userDataSkiingFrequency) {
        return "frequency_" + userDataSkiingFrequency.toLowerCase(Locale.ROOT);
    }

    public static List<String> getUserDataSkiingFrequencyLocalizableStringKeyList(
            final List<String> userDataSkiingFrequencyList) {
        List<String> result = new ArrayList<>(userDataSkiingFrequencyList.size());
        for (String userDataSkiingFrequency : userDataSkiingFrequencyList) {
            result.add(getUserDataSkiingFrequencyLocalizableStringKey(userDataSkiingFrequency));
        }
        return result;
    }

    public static String getUserDataSkiTypeLocalizableStringKey(String userDataSkiType) {
        return "skitype_" + userDataSkiType.toLowerCase(Locale.ROOT);
    }

    public static List<String> getUserDataSkiTypeLocalizableStringKeyList(
            final List<String> userDataSkiTypeList) {
        List<String> result = new ArrayList<>(userDataSkiTypeList.size());
        for (String userDataSkiType : userDataSkiTypeList) {
            result.add(getUserDataSkiTypeLocalizableStringKey(userDataSkiType));
        }
        return result;
    }

    public static String getUserDataSportLocalizableStringKey(String userDataSport) {
        return "sport_" + userDataSport.toLowerCase(Locale.ROOT);
    }

    /**
     * Performs the same per-element mapping as the other list builders, using the "sport_" prefix.
     */
    public static List<String> getUserDataSpoertLocalizableStringKeyList(
            final List<String> userDataSportList) {
        List<String> result = new ArrayList<>(userDataSportList.size());
        for (String userDataSport : userDataSportList) {
            result.add(getUserDataSportLocalizableStringKey(userDataSport));
        }
        return result;
    }
}
