/*
 * Stores user-interface preferences as keys in a single Paper book: the last ski model and ski
 * level, the auth provider, ads impression data, a Firebase userdata flag, a greylist warning flag
 * and preferred headers. init(context) must run before getInstance, which otherwise throws; init
 * sets up Paper and replaces any earlier instance. Each accessor opens the book again and reads
 * with a default where one is given. logout deletes a fixed list of keys and leaves the greylist
 * and header entries in place.
 */
package net.bridevex.ski.uimanagersv2;

import android.content.Context;

import io.paperdb.Book;
import io.paperdb.Paper;

import java.util.HashMap;
import java.util.Map;

import net.bridevex.ski.adsv2.model.AdsImpressionsModel;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SelectedSkiModel;

public class UiPreferencesManager {
    private static final String BOOK_USER_DATA_MANAGER = "BOOK_USER_DATA_MANAGER";

    private static UiPreferencesManager instance;

    public static void init(Context context) {
        // The object holds no data of its own, since every value lives in Paper storage, so
        // replacing the instance drops no preferences.
        instance = new UiPreferencesManager(context);
    }

    public static UiPreferencesManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("You should call init() before getInstance()");
        }
        return instance;
    }

    private UiPreferencesManager(Context context) {
        Paper.init(context);
    }

    private Book book() {
        // The book name is the same on every call, so all accessors share one storage namespace.
        return Paper.book(BOOK_USER_DATA_MANAGER);
    }

    private void deleteKeys(String... keys) {
        for (String key : keys) {
            book().delete(key);
        }
    }


    //
    //  Logout
    //

    public void logout() {
        // The key array refers to constants declared after it; they are compile-time String
        // constants, so the array holds their values rather than nulls.
        deleteKeys(KEYS_TO_DELETE_ON_LOGOUT);
    }

    // Keys to delete on logout.
    private static final String[] KEYS_TO_DELETE_ON_LOGOUT = {
            UiPreferencesManager.KEY_AUTH_PROVIDER,
            UiPreferencesManager.KEY_FIREBASE_USERDATA_COMPLETED,
            UiPreferencesManager.KEY_ADS_IMPRESSION_MODEL_V,
            UiPreferencesManager.KEY_ADS_IMPRESSION_MODEL,
            UiPreferencesManager.KEY_LAST_SELECTED_SKI_MODEL,
            UiPreferencesManager.KEY_LAST_CALCULATED_SKI_LEVEL
    };

    /**
     * Last selected ski model.
     */
    private static final String KEY_LAST_SELECTED_SKI_MODEL = "KEY_LAST_SELECTED_SKI_MODEL";

    public SelectedSkiModel getLastSelectedSkiModel() {
        // Returns null when no model has been stored.
        return book().read(KEY_LAST_SELECTED_SKI_MODEL);
    }

    public void setLastSelectedSkiModel(SelectedSkiModel selectedSkiModel) {
        // A null model deletes the key instead of writing null, so the getter then returns null.
        if (selectedSkiModel == null) {
            book().delete(KEY_LAST_SELECTED_SKI_MODEL);
        }
        else {
            book().write(KEY_LAST_SELECTED_SKI_MODEL, selectedSkiModel);
        }
    }

    //
    // Last calculated Ski-level
    //

    /**
     * Last calculated ski level.
     */
    private static final String KEY_LAST_CALCULATED_SKI_LEVEL = "KEY_LAST_CALCULATED_SKI_LEVEL";

    public int getLastCalculatedSkiLevel() {
        // Returns 0 when no level has been stored, including after logout.
        return book().read(KEY_LAST_CALCULATED_SKI_LEVEL, 0);
    }

    public void setLastCalculatedSkiLevel(int newSkiLevel) {
        book().write(KEY_LAST_CALCULATED_SKI_LEVEL, newSkiLevel);
    }
    
    /*
    Auth provider used.
     */
    private static final String KEY_AUTH_PROVIDER = "KEY_AUTH_PROVIDER";

    public void setAuthProvider(@AuthManager.AuthProvider String authProvider) {
        // Expects one of the AuthManager.PROVIDER_ constants.
        book().write(KEY_AUTH_PROVIDER, authProvider);
    }

    public String getAuthProvider() {
        // Returns null when unset; AuthManager turns that into PROVIDER_NONE.
        return book().read(KEY_AUTH_PROVIDER);
    }

    /**
     * Ads impression model
     */
    private static final String KEY_ADS_IMPRESSION_MODEL_V = "KEY_ADS_IMPRESSION_MODEL_V";


    public int getAdsImpressionModelV() {
        // Returns 3 when unset; logout deletes this key, so the value goes back to 3 afterwards.
        return book().read(KEY_ADS_IMPRESSION_MODEL_V, 3);
    }

    public void setAdsImpressionModelV(int adsImpressionModelV) {
        book().write(KEY_ADS_IMPRESSION_MODEL_V, adsImpressionModelV);
    }

    private static final String KEY_ADS_IMPRESSION_MODEL = "KEY_ADS_IMPRESSION_MODEL";

    public AdsImpressionsModel getAdsImpressionModel() {
        // Returns null when nothing is stored or after deleteAdsImpressionModel or logout.
        return book().read(KEY_ADS_IMPRESSION_MODEL);
    }

    public void deleteAdsImpressionModel() {
        book().delete(KEY_ADS_IMPRESSION_MODEL);
    }

    public void setAdsImpressionsModel(AdsImpressionsModel adsImpressionsModel) {
        book().write(KEY_ADS_IMPRESSION_MODEL, adsImpressionsModel);
    }

    /**
     * Whether the Firebase userdata has been completed.
     */
    private static final String KEY_FIREBASE_USERDATA_COMPLETED = "KEY_FIREBASE_USERDATA_COMPLETED";

    public void setFirebaseUserdataCompleted(boolean completed) {
        book().write(KEY_FIREBASE_USERDATA_COMPLETED, completed);
    }

    /**
     * @return true if the userdata is already downloaded.
     */
    public boolean isFirebaseUserdataComplete() {
        // Returns false when the key is absent.
        return book().read(KEY_FIREBASE_USERDATA_COMPLETED, false);
    }

    public boolean hasBeenFirebaseUserdataDownloadedOnce() {
        // Checks presence only, so it is true once either true or false has been written; logout
        // removes the key.
        return book().contains(KEY_FIREBASE_USERDATA_COMPLETED);
    }

    private static final String KEY_GREYLIST_NEVER_SHOW_AGAIN = "KEY_GREYLIST_NEVER_SHOW_AGAIN";

    /**
     * Whether the greylisted warning should never be shown again.
     */
    public boolean shouldNeverShowAgainGreylistedWarning() {
        // Returns false until setNeverShowAgainGreylistedWarning has been called.
        return book().read(KEY_GREYLIST_NEVER_SHOW_AGAIN, false);
    }

    public void setNeverShowAgainGreylistedWarning() {
        // Only ever writes true; nothing here clears it, and logout keeps it.
        book().write(KEY_GREYLIST_NEVER_SHOW_AGAIN, true);
    }


    //
    //  Preferred headers
    //

    private static final String KEY_PREFERRED_HEADERS = "KEY_PREFERRED_HEADERS";

    public boolean isPreferredHeader(String headerName) {
        // A header that has never been toggled counts as not preferred; the null check guards the
        // unboxing.
        Boolean b = getPreferredHeaders().get(headerName);
        return b != null && b;
    }

    /**
     * True if the header is preferred after toggling.
     */
    public boolean togglePreferredHeader(String headerName) {
        Map<String, Boolean> headers = getPreferredHeaders();
        // Example: on the first toggle of a header, curValue is null, so it is treated as false;
        // true is stored and returned. A second toggle stores false and returns false.
        Boolean curValue = headers.get(headerName);
        if (curValue == null) {
            curValue = false;
        }
        headers.put(headerName, !curValue);

        // Writes the whole updated map back under its single key.
        setPreferredHeaders(headers);

        return !curValue;
    }

    private Map<String, Boolean> getPreferredHeaders() {
        // The empty HashMap default gives a first toggle a mutable map to put into.
        HashMap<String, Boolean> def = new HashMap<>();
        return book().read(KEY_PREFERRED_HEADERS, def);
    }

    private void setPreferredHeaders(Map<String, Boolean> headers) {
        book().write(KEY_PREFERRED_HEADERS, headers);
    }

}
