// Replacement for the JSONify library (not served): writes an object's fields as JSON through Gson.
package github.cesarferreira.jsonify;

import com.google.gson.Gson;

public class JSONify {
    public static String from(Object object) {
        return new Gson().toJson(object);
    }
}
