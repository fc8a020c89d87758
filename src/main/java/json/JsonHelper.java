package json;

import com.google.gson.Gson;

/**
 * JSON (de)serialisation through Gson.
 */
public class JsonHelper {
    public Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
