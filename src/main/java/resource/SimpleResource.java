/*
 * Wraps a single non-null value as a Glide Resource that has nothing to release.
 */
package resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class SimpleResource<T> implements Resource<T> {
    public final T value;

    public SimpleResource(@NonNull T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public void recycle() {

    }

    @Override
    @NonNull
    public Class<T> getResourceClass() {
        // The class comes from the runtime object, so a subclass of T yields that subclass's
        // Class.
        return (Class<T>) value.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // Size is a constant 1, whatever value is held.
        return 1;
    }
}
