package serialization;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object stored as one JSON object.
 */
public abstract class JSONSerializable {

    public abstract void fromJSON(JSONObject json) throws JSONException;

    public abstract JSONObject toJSON();

    /**
     * Makes an instance with the class's no-argument constructor and fills it from json.
     */
    @SuppressWarnings("deprecation")
    public static <T extends JSONSerializable> T load(JSONObject json, Class<T> type) throws IllegalAccessException, InstantiationException, JSONException {
        // newInstance needs an accessible no-argument constructor. Without one it throws
        // InstantiationException or IllegalAccessException, and load passes either on to the
        // caller.
        T object = type.newInstance();
        object.fromJSON(json);
        return object;
    }
}
