/*
 * Parses JSON into objects with a Gson instance that has custom Date handling. A number is read as
 * epoch milliseconds. A string is tried against five date patterns in order. Dates are written as
 * millisecond numbers, and a null date as 0.
 */
package unified.vpn.sdk;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class GsonParser implements JsonParser {

    /**
     * The first pattern that parses wins, so the more specific patterns come first; the formats
     * are shared and static, and each is locked while it parses because SimpleDateFormat keeps
     * mutable state.
     */
    @SuppressLint("SimpleDateFormat")
    static List<SimpleDateFormat> knownPatterns = new ArrayList<>(Arrays.asList(
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
            new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    ));

    private final Gson gson;

    public GsonParser() {

        final JsonSerializer<Date> dateJsonSerializer = (date, type, context) ->
                new JsonPrimitive(date == null ? 0L : date.getTime());

        final JsonDeserializer<Date> dateJsonDeserializer = (json, type, context) -> {
            // Objects and arrays give a null Date instead of an error.
            if (!json.isJsonPrimitive()) {
                return null;
            }

            final JsonPrimitive primitive = (JsonPrimitive) json;

            if (primitive.isNumber()) {
                // date sent as a timestamp
                return new Date(primitive.getAsLong());

            } else if (primitive.isString()) {

                for (SimpleDateFormat pattern : knownPatterns) {
                    try {
                        synchronized (pattern) {
                            // A ParseException falls through to the next pattern.
                            return pattern.parse(primitive.getAsString());
                        }
                    } catch (ParseException ignored) {
                    }
                }
            }

            // Reached by a string no pattern accepts, or by a boolean primitive.
            return null;
        };

        // Both adapters are registered for Date, so reading and writing each use the custom form.
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, dateJsonDeserializer)
                .registerTypeAdapter(Date.class, dateJsonSerializer)
                .create();
    }

    @Override
    public <T> T parse(String input, Class<T> type) {
        return gson.fromJson(input, type);
    }
}
