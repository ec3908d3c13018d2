/*
 * Persists the app's settings and its once-a-day prompt state in one private SharedPreferences
 * file, reached through the application's static context accessor. Typed private helpers read and
 * write each value under the key text of a Preferences constant, and the public accessors wrap
 * those helpers; a few boolean getters read the file directly so that an unset value defaults to
 * true instead of false. Each date-stamped prompt pairs a setter that records today's "yyyy-MM-dd"
 * date with a should-show check that is false only when the stamp is today. Writes use apply, so
 * later reads see them at once while the disk write finishes in the background.
 */
package net.bridevex.ski.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.bridevex.ski.BrideVexApplication;

public class PreferencesManager
{
    /**
     * The file name; changing it leaves every value saved under the old name unreachable.
     */
    private final static String BRIDEVEX_PREFS = "BRIDEVEX_PREFS";

    /**
     * Looks the preferences up on every call instead of caching them, so the static context
     * accessor must already return a context whenever any accessor runs.
     */
    private static SharedPreferences getShared()
    {
        Context ctx = BrideVexApplication.getBrideVexContext();
        return ctx.getSharedPreferences(BRIDEVEX_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * An unset key reads as false; getters that need a true default skip this helper.
     */
    private static boolean getBooleanPref(Preferences p)
    {
        SharedPreferences shared = getShared();
        return shared.getBoolean(p.toString(), false);
    }

    /**
     * The log line prints the key text through toString, not the value being stored.
     */
    private static void setBooleanPref(Preferences p, boolean value)
    {
        Log.d("UpSki_Utils", "setBooleanPref " + p);
        SharedPreferences shared = getShared();
        shared.edit().putBoolean(p.toString(), value).apply();
    }

    /**
     * An unset key reads as an empty string, which shouldShowInsurance checks for before parsing.
     */
    private static String getStringPref(Preferences p)
    {
        SharedPreferences shared = getShared();
        return shared.getString(p.toString(), "");
    }

    private static void setStringPref(Preferences p, String value)
    {
        Log.d("UpSki_Utils", "setStringPref " + p);
        SharedPreferences shared = getShared();
        shared.edit().putString(p.toString(), value).apply();
    }

    /**
     * An unset key reads as 0, which getInsuranceAnswer turns into NOT_ANSWERED.
     */
    private static int getIntPref(Preferences p)
    {
        SharedPreferences shared = getShared();
        return shared.getInt(p.toString(), 0);
    }

    private static void setIntPref(Preferences p, int value)
    {
        Log.d("UpSki_Utils", "setIntPref " + p);
        SharedPreferences shared = getShared();
        shared.edit().putInt(p.toString(), value).apply();
    }

    /**
     * Reads the key directly so an unset flag counts as enabled; the setter writes the same key
     * through the shared helper.
     */
    public static boolean getFatigueDetector()
    {
        SharedPreferences shared = getShared();
        return shared.getBoolean(Preferences.FATIGUE_DETECTOR.toString(), true);
    }

    public static void setFatigueDetector(boolean enabled)
    {
        setBooleanPref(Preferences.FATIGUE_DETECTOR, enabled);
    }

    public static boolean getSkiAnalysisDetector()
    {
        SharedPreferences shared = getShared();
        return shared.getBoolean(Preferences.SKI_ANALYSIS_DETECTOR.toString(), true);
    }

    public static void setSkiAnalysisDetector(boolean enabled)
    {
        setBooleanPref(Preferences.SKI_ANALYSIS_DETECTOR, enabled);
    }

    /**
     * Same true default as the detector flags, so test mode counts as on until it is explicitly
     * stored as false.
     */
    public static boolean getSkiTestModeEnabled()
    {
        SharedPreferences shared = getShared();
        return shared.getBoolean(Preferences.SKI_TEST_MODE_ENABLED.toString(), true);
    }

    public static void setSkiTestModeEnabled(boolean enabled)
    {
        setBooleanPref(Preferences.SKI_TEST_MODE_ENABLED, enabled);
    }

    /**
     * Goes through the false-default helper, so this reads false until setFirstOpenDone(true) has
     * been stored.
     */
    public static boolean getFirstOpenDone()
    {
        return getBooleanPref(Preferences.FIRST_OPEN_DONE);
    }

    public static void setFirstOpenDone(boolean value)
    {
        setBooleanPref(Preferences.FIRST_OPEN_DONE, value);
    }

    public static boolean getAutopause()
    {
        // Defaults to true when never set: no screen sets it.
        return getShared().getBoolean(Preferences.AUTOPAUSE.toString(), true);
    }

    public static void setAutopause(boolean value)
    {
        setBooleanPref(Preferences.AUTOPAUSE, value);
    }

    public static boolean getAutorun()
    {
        // Defaults to true when never set: no screen sets it.
        return getShared().getBoolean(Preferences.AUTORUN.toString(), true);
    }

    public static void setAutorun(boolean value)
    {
        setBooleanPref(Preferences.AUTORUN, value);
    }

    /**
     * False until set, unlike autopause and autorun.
     */
    public static boolean getShowOnlyDownhill()
    {
        return getBooleanPref(Preferences.SHOW_ONLY_DOWNHILL);
    }

    public static void setShowOnlyDownhill(boolean value)
    {
        setBooleanPref(Preferences.SHOW_ONLY_DOWNHILL, value);
    }

    public static boolean getBluetoothAutoconnect()
    {
        return getBooleanPref(Preferences.BT_AUTOCONNECT);
    }

    public static void setBluetoothAutoconnect(boolean value)
    {
        setBooleanPref(Preferences.BT_AUTOCONNECT, value);
    }

    /**
     * Stores the device's local date without a time; the pattern must match the one
     * shouldShowFatigue parses with, or the stamp stops matching and the prompt returns.
     */
    public static void setFatigueShown()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNow = sdf.format(new Date());
        setStringPref(Preferences.FATIGUE_SHOWN, dateNow);
    }

    /**
     * True when nothing was stored or the text does not parse, false only when the stamp falls on
     * the current day in the default time zone. Example: stamped on day-of-year 40, a check later
     * that day compares 40 with 40 in the same year and returns false; the next day compares 41
     * with 40 and returns true.
     */
    public static boolean shouldShowFatigue()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;

        try
        {
            date = sdf.parse(getStringPref(Preferences.FATIGUE_SHOWN));
        }
        catch (ParseException e)
        {
            date = null;
        }

        // SimpleDateFormat.parse(String) throws ParseException rather than returning null, so this
        // branch is reached through the catch.
        if (date == null)
        {
            return true;
        }

        Calendar calShown = Calendar.getInstance();
        calShown.setTime(date);

        Calendar calNow = Calendar.getInstance();
        calNow.setTime(new Date());

        // Comparing the year as well keeps the same day number in a different year from counting
        // as today.
        if (calNow.get(Calendar.DAY_OF_YEAR) == calShown.get(Calendar.DAY_OF_YEAR) &&
                calNow.get(Calendar.YEAR) == calShown.get(Calendar.YEAR))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static void setSkiLevelShown()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNow = sdf.format(new Date());
        setStringPref(Preferences.SKI_LEVEL_SHOWN, dateNow);
    }

    /**
     * Applies the same today-or-not rule as shouldShowFatigue to the ski level stamp.
     */
    public static boolean shouldShowSkiLevel()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;

        try
        {
            date = sdf.parse(getStringPref(Preferences.SKI_LEVEL_SHOWN));
        }
        catch (ParseException e)
        {
            date = null;
        }

        if (date == null)
        {
            return true;
        }

        Calendar calShown = Calendar.getInstance();
        calShown.setTime(date);

        Calendar calNow = Calendar.getInstance();
        calNow.setTime(new Date());

        if (calNow.get(Calendar.DAY_OF_YEAR) == calShown.get(Calendar.DAY_OF_YEAR) &&
                calNow.get(Calendar.YEAR) == calShown.get(Calendar.YEAR))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Stamps today as the prompt date and stores the answer's numeric value as two separate apply
     * writes, so the prompt is suppressed for the rest of the day whatever the answer.
     */
    public static void setInsuranceAnswer(ManagersEnums.InsuranceAnswer answer)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNow = sdf.format(new Date());
        setStringPref(Preferences.INSURANCE_SHOWN, dateNow);
        setIntPref(Preferences.INSURANCE_ANSWER, answer.value);
    }

    public static ManagersEnums.InsuranceAnswer getInsuranceAnswer()
    {
        // Turns the stored number back into an answer using fixed numbers 0 to 4, which must stay
        // in step with the values the setter writes from answer.value; any other number, including
        // the unset default 0, gives NOT_ANSWERED.
        switch (getIntPref(Preferences.INSURANCE_ANSWER))
        {
            case 0:
                return ManagersEnums.InsuranceAnswer.NOT_ANSWERED;
            case 1:
                return ManagersEnums.InsuranceAnswer.WANT_INSURANCE;
            case 2:
                return ManagersEnums.InsuranceAnswer.ALREADY_HAVE_INSURANCE;
            case 3:
                return ManagersEnums.InsuranceAnswer.DONT_WANT_INSURANCE;
            case 4:
                return ManagersEnums.InsuranceAnswer.DONE_INSURANCE;
        }

        return ManagersEnums.InsuranceAnswer.NOT_ANSWERED;
    }

    public static boolean shouldShowInsurance()
    {
        // An empty stamp means no answer was ever recorded, so the prompt shows without trying to
        // parse.
        if (getStringPref(Preferences.INSURANCE_SHOWN).isEmpty())
        {
            return true;
        }

        // From here the check matches the fatigue and ski level ones: unparsable text shows the
        // prompt, and a stamp from today hides it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;

        try
        {
            date = sdf.parse(getStringPref(Preferences.INSURANCE_SHOWN));
        }
        catch (ParseException e)
        {
            date = null;
        }

        if (date == null)
        {
            return true;
        }

        Calendar calShown = Calendar.getInstance();
        calShown.setTime(date);

        Calendar calNow = Calendar.getInstance();
        calNow.setTime(new Date());

        if (calNow.get(Calendar.DAY_OF_YEAR) == calShown.get(Calendar.DAY_OF_YEAR) &&
                calNow.get(Calendar.YEAR) == calShown.get(Calendar.YEAR))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Maps each setting to the key text stored in the file; toString returns that text, and every
     * accessor passes it as the SharedPreferences key. Renaming a constant keeps stored data,
     * while editing its string leaves the old value unreachable.
     */
    private enum Preferences
    {
        FIRST_OPEN_DONE("SHARED_SETTINGS_FIRST_OPEN_DONE"),
        AUTOPAUSE("SHARED_SETTINGS_AUTOPAUSE"),
        AUTORUN("SHARED_SETTINGS_AUTORUN"),
        BT_AUTOCONNECT("SHARED_SETTINGS_BT_AUTOCONNECT"),
        SHOW_ONLY_DOWNHILL("SHARED_SETTINGS_SHOW_ONLY_DOWNHILL"),
        FATIGUE_DETECTOR("SHARED_SETTINGS_FATIGUE_DETECTOR"),
        SKI_ANALYSIS_DETECTOR("SHARED_SETTINGS_SKI_ANALYSIS_DETECTOR"),
        /**
         * The date-stamp and answer keys lack the settings prefix the toggles use; each string is
         * used exactly as written.
         */
        FATIGUE_SHOWN("FATIGUE_SHOWN"),
        SKI_LEVEL_SHOWN("SKI_LEVEL_SHOWN"),
        INSURANCE_SHOWN("INSURANCE_SHOWN"),
        INSURANCE_ANSWER("INSURANCE_ANSWER"),
        SKI_TEST_MODE_ENABLED("SKI_TEST_MODE_ENABLED");

        private final String text;

        Preferences(String text)
        {
            this.text = text;
        }

        @Override
        public String toString() {
            return this.text;
        }
    }
}
