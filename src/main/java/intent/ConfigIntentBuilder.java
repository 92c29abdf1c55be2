package intent;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands objects that cannot be parcelled to the activity an intent starts: the values stay in this
 * process and the intent carries only their key.
 */
public class ConfigIntentBuilder {
    private static final String KEY = "intent.ConfigIntentBuilder";
    private static final Map<String, ConfigIntentBuilder> HANDED = new HashMap<>();

    private final Map<String, Object> values = new HashMap<>();
    private String key;

    public static ConfigIntentBuilder create() {
        return new ConfigIntentBuilder();
    }

    public static ConfigIntentBuilder getInstance() {
        return create();
    }

    /** The values handed with the intent; none when it carries none. */
    public static ConfigIntentBuilder from(Intent intent) {
        ConfigIntentBuilder builder = HANDED.get(intent.getStringExtra(KEY));
        return builder == null ? create() : builder;
    }

    public static ConfigIntentBuilder fromIntent(Intent intent) {
        return from(intent);
    }

    public ConfigIntentBuilder put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Object getExtra(String name) {
        return get(name);
    }

    public Object getSerializable(String name) {
        return get(name);
    }

    public Intent applyTo(Intent intent) {
        if (key == null) {
            key = UUID.randomUUID().toString();
            HANDED.put(key, this);
        }
        return intent.putExtra(KEY, key);
    }

    public Intent attachTo(Intent intent) {
        return applyTo(intent);
    }

    /** Forgets the values once the activity has taken them. */
    public void recycle() {
        HANDED.remove(key);
    }
}
