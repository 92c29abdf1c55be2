/*
 * Null-safe helpers for equality, hashing and emptiness checks over arrays, strings, Java
 * collections and maps, and Android and AndroidX sparse containers. Each typed isEmpty method
 * treats null as empty, and each isNotEmpty method negates its counterpart. The generic isEmpty
 * tests the runtime type against each supported kind in turn and puts API-level checks in front of
 * the platform-only types. The class holds only static members.
 */
package app.ui.animation;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.annotation.RequiresApi;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

public final class ObjectUtils {
    /**
     * Throwing here blocks instantiation, including through reflection.
     */
    private ObjectUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEqual(final Object o1, final Object o2) {
        // The reference check makes two nulls equal; otherwise equals on a non-null o1 decides, so
        // isEqual(null, x) is false for any non-null x.
        return o1 == o2 || o1 != null && o1.equals(o2);
    }

    public static <T> T firstNonNull(final T o1, final T o2) {
        // Returns o2 whenever o1 is null, even when o2 is also null.
        return o1 == null ? o2 : o1;
    }

    public static int hashCodeOf(final Object o) {
        // Null hashes to 0, the same convention used by java.util.Objects.hashCode.
        return o != null ? o.hashCode() : 0;
    }

    /**
     * The annotation requires API 16 for the platform LongSparseArray; the AndroidX variant below
     * carries no such annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isEmptyLongArray(final LongSparseArray array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmptySparseArray(final SparseArray array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmptySparseBooleanArray(final SparseBooleanArray array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmptySparseIntArray(final SparseIntArray array) {
        return array == null || array.size() == 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isEmptySparseLongArray(final SparseLongArray array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmptyCompatLongSparseArray(final androidx.collection.LongSparseArray array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmptySimpleArrayMap(final SimpleArrayMap map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmptyCharSequence(final CharSequence s) {
        // Emptiness is measured on the result of toString(), not on the sequence's own length().
        return s == null || s.toString().length() == 0;
    }

    public static boolean isEmpty(final Object o) {
        if (o == null) return true;
        // Reflection covers every array type, primitive or object, since Array.getLength accepts
        // both.
        if (o.getClass().isArray() && Array.getLength(o) == 0) return true;
        if (o instanceof CharSequence && o.toString().length() == 0) return true;
        if (o instanceof java.util.Collection && ((java.util.Collection) o).isEmpty()) return true;
        if (o instanceof java.util.Map && ((Map) o).isEmpty()) return true;
        if (o instanceof SimpleArrayMap && ((SimpleArrayMap) o).isEmpty()) return true;
        if (o instanceof SparseArray && ((SparseArray) o).size() == 0) return true;
        if (o instanceof SparseBooleanArray && ((SparseBooleanArray) o).size() == 0) return true;
        if (o instanceof SparseIntArray && ((SparseIntArray) o).size() == 0) return true;
        // The SDK test comes first, so SparseLongArray is only checked on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && o instanceof SparseLongArray
                && ((SparseLongArray) o).size() == 0) {
            return true;
        }
        if (o instanceof androidx.collection.LongSparseArray
                && ((androidx.collection.LongSparseArray) o).size() == 0) {
            return true;
        }
        // Anything not matched above, such as a non-empty string or an ordinary object, ends here
        // and yields false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && o instanceof LongSparseArray
                && ((LongSparseArray) o).size() == 0;
    }

    public static boolean isEmptyCollection(final java.util.Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyMap(final java.util.Map map) {
        return map == null || map.isEmpty();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isNotEmptyLongArray(final LongSparseArray array) {
        return !isEmptyLongArray(array);
    }

    public static boolean isNotEmptySparseArray(final SparseArray array) {
        return !isEmptySparseArray(array);
    }

    public static boolean isNotEmptySparseBooleanArray(final SparseBooleanArray array) {
        return !isEmptySparseBooleanArray(array);
    }

    public static boolean isNotEmptySparseIntArray(final SparseIntArray array) {
        return !isEmptySparseIntArray(array);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isNotEmptySparseLongArray(final SparseLongArray array) {
        return !isEmptySparseLongArray(array);
    }

    public static boolean isNotEmptyCompatLongSparseArray(final androidx.collection.LongSparseArray array) {
        return !isEmptyCompatLongSparseArray(array);
    }

    public static boolean isNotEmptySimpleArrayMap(final SimpleArrayMap map) {
        return !isEmptySimpleArrayMap(map);
    }

    public static boolean isNotEmptyCharSequence(final CharSequence s) {
        return !isEmptyCharSequence(s);
    }

    public static boolean isNotEmpty(final Object o) {
        return !isEmpty(o);
    }

    public static boolean isNotEmptyCollection(final java.util.Collection collection) {
        return !isEmptyCollection(collection);
    }

    public static boolean isNotEmptyMap(final java.util.Map map) {
        return !isEmptyMap(map);
    }

    /**
     * The array itself is checked first, then each element in order. The first null throws
     * NullPointerException, and any later elements are not checked. A call with no arguments
     * passes.
     */
    public static void requireAllNonNull(Object... objs) {
        Objects.requireNonNull(objs);
        for (Object obj : objs) Objects.requireNonNull(obj);
    }

}
