/*
 * Process-wide, lazily created store backed by one SharePrefrenceHelper opened on a fixed store
 * name with version 1. Every method forwards its arguments unchanged to the helper. Put methods
 * come in plain and WithExpiry forms; the expiry value is passed through as given. Most getters
 * declare NoValidDataException, but getInt(key), getInt(key, defValue) and getLong(key) call the
 * helper's non-throwing reads.
 */
package com.mob.tools.utils;

import android.os.Parcelable;

import com.mob.MobSDK;
import com.mob.commons.StringCipher;

import java.util.List;
import java.util.Map;

public class PersistentStore {

    /**
     * Created once in the private constructor; every read and write goes through this single
     * helper.
     */
    private SharePrefrenceHelper helper;
    /**
     * volatile so a thread that skips the lock never sees a half-built instance.
     */
    private static volatile PersistentStore instance;
    /**
     * Decrypted once at class load and used as the store name.
     */
    private static final String dbName = StringCipher.decrypt("0067dfdkffdhdc-h");

    private PersistentStore() {
        if(helper == null){
            // Built on MobSDK's context at the first getInstance call, so that context has to be
            // ready by then.
            helper = new SharePrefrenceHelper(MobSDK.getContext());
            // Opened here, before any getter can run, so later calls find the helper ready.
            helper.open(dbName, 1, StringCipher.decrypt
                    ("016d5ffGcFdcef$f4fhhjhdikhhhfhejfhlhi"));
        }
    }

    /**
     * The first check skips the lock once the store exists; the second, inside the lock, stops two
     * threads that both saw null from each building a store.
     */
    public static PersistentStore getInstance() {
        if(instance == null){
            synchronized (PersistentStore.class){
                if(instance == null){
                    instance = new PersistentStore();
                }
            }
        }
        return instance;
    }

    /**
     * The same key can be read through methods that throw or that fall back to the default; pick
     * by whether the caller handles NoValidDataException.
     */
    public double getDouble(String key, double defValue) throws MobPersistence.NoValidDataException {
        return helper.getDoubleThrowable(key, defValue);
    }

    /**
     * Calls the helper's plain getInt, so it declares no exception, unlike getIntWithDefault.
     */
    public int getInt(String key, int defValue) {
        return helper.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) throws MobPersistence.NoValidDataException {
        return helper.getLongThrowable(key, defValue);
    }

    public <T extends Parcelable> T getParcel(String key, Class<T> paramClass) throws MobPersistence.NoValidDataException {
        return helper.getParcelThrowable(key, paramClass);
    }

    /**
     * Unlike getParcel, the type here is not bound to Parcelable.
     */
    public <T> T getParcelOrDefault(String key, Class<T> clazz,
                                    T defaultObj) throws MobPersistence.NoValidDataException {
        return helper.getParcelThrowable(key, clazz, defaultObj);
    }

    public String getString(String key) throws MobPersistence.NoValidDataException {
        return helper.getStringThrowable(key);
    }

    public <T extends Parcelable> List<T> getParcelList(String key, Class<T> clazz,
                                                        List<T> defaultList)
            throws MobPersistence.NoValidDataException {
        return helper.getParcelListThrowable(key, clazz, defaultList);
    }

    public <T extends Parcelable> Map<String, T> getParcelMap(String key, Class<T> clazz,
                                                              Map<String, T> defaultMap)
            throws MobPersistence.NoValidDataException {
        return helper.getParcelMapThrowable(key, clazz, defaultMap);
    }

    public void putParcel(String key, Parcelable val) {
        helper.putParcel(key, val);
    }

    /**
     * expierTime goes to the helper untouched; its unit is whatever the helper expects.
     */
    public void putParcelWithExpiry(String key, Parcelable val, long expierTime) {
        helper.putParcel(key, val, expierTime);
    }

    public void putBoolean(String key, Boolean val) {
        helper.putBoolean(key, val);
    }

    public void putBooleanWithExpiry(String key, Boolean val, long expierTime) {
        helper.putBoolean(key, val, expierTime);
    }

    public void putDouble(String key, Double val) {
        helper.putDouble(key, val);
    }

    public void putDoubleWithExpiry(String key, Double val, long expierTime) {
        helper.putDouble(key, val, expierTime);
    }

    public void putInt(String key, Integer val) {
        helper.putInt(key, val);
    }

    public void putIntWithExpiry(String key, Integer val, long expierTime) {
        helper.putInt(key, val, expierTime);
    }

    public void putLong(String key, Long val) {
        helper.putLong(key, val);
    }

    public void putLongWithExpiry(String key, Long val, long expierTime) {
        helper.putLong(key, val, expierTime);
    }

    /**
     * Takes any value type and leaves its handling to the helper.
     */
    public void put(String key, Object val) {
        helper.put(key, val);
    }

    public void putWithExpiry(String key, Object val, long expierTime) {
        helper.put(key, val, expierTime);
    }

    public void putString(String key, String val) {
        helper.putString(key, val);
    }

    public void putStringWithExpiry(String key, String val, long expierTime) {
        helper.putString(key, val, expierTime);
    }

    public <T extends Parcelable> void putParcelList(String key, List<T> list) {
        helper.putParcelList(key, list);
    }

    public <T extends Parcelable> void putParcelListWithExpiry(String key, List<T> list,
                                                               long expierTime) {
        helper.putParcelList(key, list, expierTime);
    }

    public <T extends Parcelable> void putParcelMap(String key, Map<String, T> map) {
        helper.putParcelMap(key, map);
    }

    public <T extends Parcelable> void putParcelMapWithExpiry(String key, Map<String, T> map,
                                                              long expierTime) {
        helper.putParcelMap(key, map, expierTime);
    }

    public <T extends Parcelable> void putParcelArray(String key, T[] array) {
        helper.putParcelArray(key, array);
    }

    public <T extends Parcelable> void putParcelArrayWithExpiry(String key, T[] array, long expierTime) {
        helper.putParcelArray(key, array, expierTime);
    }

    public boolean getBoolean(String key, boolean defValue) throws MobPersistence.NoValidDataException {
        return helper.getBooleanThrowable(key, defValue);
    }

    public <T extends Parcelable> T[] getParcelArray(String key, Class<T> paramClass,
                                                     T[] defArray)
            throws MobPersistence.NoValidDataException {
        return helper.getParcelArrayThrowable(key, paramClass, defArray);
    }

    public int getIntWithDefault(String key, int defValue) throws MobPersistence.NoValidDataException {
        return helper.getIntThrowable(key, defValue);
    }

    public Object getObjectWithDefault(String key, Object defObj) throws MobPersistence.NoValidDataException {
        return helper.getThrowable(key, defObj);
    }

    public String getStringWithDefault(String key, String defValue) throws MobPersistence.NoValidDataException {
        return helper.getStringThrowable(key, defValue);
    }

    public <T extends Parcelable> Map<String, T> getParcelMap(String key, Class<T> clazz) throws MobPersistence.NoValidDataException {
        return helper.getParcelMapThrowable(key, clazz);
    }

    public boolean getBoolean(String key) throws MobPersistence.NoValidDataException {
        return helper.getBooleanThrowable(key);
    }

    /**
     * Non-throwing counterpart of getLongOrThrow.
     */
    public long getLong(String key) {
        return helper.getLong(key);
    }

    public <T extends Parcelable> List<T> getParcelList(String key, Class<T> clazz) throws MobPersistence.NoValidDataException {
        return helper.getParcelListThrowable(key, clazz);
    }

    public long getLongOrThrow(String key) throws MobPersistence.NoValidDataException {
        return helper.getLongThrowable(key);
    }

    public <T extends Parcelable> T[] getParcelArray(String key, Class<T> cls) throws MobPersistence.NoValidDataException {
        return helper.getParcelArrayThrowable(key, cls);
    }

    /**
     * Non-throwing counterpart of getIntWithDefault.
     */
    public int getInt(String key) {
        return helper.getInt(key);
    }

    public double getDoubleOrThrow(String key) throws MobPersistence.NoValidDataException {
        return helper.getDoubleThrowable(key);
    }

    public Object getObject(String key) throws MobPersistence.NoValidDataException {
        return helper.getThrowable(key);
    }

    public void remove(String key) {
        helper.remove(key);
    }
}
