package net.bridevex.ski.datav2.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * The Gson of the REST services. Dates such as SessionBean.date come as ISO 8601 text, e.g.
 * "2024-01-31T09:15:00.000Z", and are read with their zone.
 */
public class GsonBuilderFactory {

    public static Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) ->
                        new DateTime(json.getAsString()).toDate())
                .create();
    }
}
