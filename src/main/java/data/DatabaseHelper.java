package data;

import com.alibaba.fastjson.JSON;

/** Turns the objects the app stores into JSON text and back. */
public class DatabaseHelper {

    public String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public <T> T parseJson(String json, Class<T> type) {
        return fromJson(json, type);
    }
}
