/*
 * Reads a JSON file bundled in the app's assets and deserializes it with Gson into the type the
 * caller asks for. The path constants name asset files that callers can pass in. An I/O failure is
 * logged and turned into a null result, so callers must handle null.
 */
package net.bridevex.ski.utilsv2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import timber.log.Timber;

public class StaticAssetsUtils {

    public static final String SKILESSONS_JSON_PATH = "upski_skilessons.json";
    public static final String BESTGEARFORYOU_JSON_PATH = "upski_bestgearforyou.json";
    public static final String NOR_UPSKI_SKIS_JSON_PATH = "Nor_upski_skis.json";

    public static <T> T loadJsonFromAssets(Context ctx, final String jsonPath, final Type type) {
        // try-with-resources closes both the reader and the asset stream on success and on
        // failure.
        try (InputStream is = ctx.getAssets().open(jsonPath);
             JsonReader reader = new JsonReader(new InputStreamReader(is))) {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            Timber.e(e, "Error loading %1$s JSON asset", jsonPath);
            return null;
        }
    }
}
