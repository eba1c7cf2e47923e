package com.hikvision.kit.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Utils For JSON.
 */
public class JSONUtils {

  public static final String TAG = JSONUtils.class.getSimpleName();

  /**
   * One shared sentinel that opt(jsonObject, key) returns instead of null. It is the same instance
   * on every call, so callers can test for it by identity.
   */
  private static final Object EMPTY_OBJECT = new Object();
  /**
   * Shared zero-length array that optBytes(jsonObject, key) returns instead of null. It has no
   * elements, so one caller cannot pass data to another through it.
   */
  private static final byte[] EMPTY_BYTES = new byte[0];

  /**
   * The constructor is protected, so subclasses compile. Every construction path still reaches
   * this throw, so the class can only be used through its static methods.
   */
  protected JSONUtils() {
    throw new UnsupportedOperationException("Cannot be instantiated");
  }

  /**
   * Check that the key is present before reading it.
   *
   * @param jsonObject The JSONObject.
   * @param key        The key of json item.
   * @throws JSONException If the key is not exist.
   */
  private static void findKeyOrThrow(@NonNull JSONObject jsonObject, @Nullable String key)
      throws JSONException {
    // This checks only that the key is present, not its value. A key mapped to JSON null passes,
    // and that null is handed to the typed getter that runs next.
    if (!jsonObject.containsKey(key)) {
      throw new JSONException("No value for key: " + key);
    }
  }

  /**
   * If any exception thrown by fastjson.
   *
   * @param jsonObject The JSONObject.
   * @param key        The key of json item.
   * @param t          The exception.
   * @throws RuntimeException If need to throw the exception.
   */
  private static void catchGetterException(@NonNull JSONObject jsonObject, @Nullable String key,
      @NonNull Exception t) throws RuntimeException {
  }

  /**
   * If any exception thrown by fastjson.
   *
   * @param jsonObject The JSONObject.
   * @param key        The key of json item.
   * @param t          The exception.
   * @throws RuntimeException If need to throw the exception.
   */
  private static void catchOptionalGetterException(@NonNull JSONObject jsonObject,
      @Nullable String key, @NonNull Exception t) throws RuntimeException {
  }

  /**
   * The boxed getters return null in several cases a caller cannot tell apart: the key is missing,
   * the conversion threw, or the stored value itself converted to null.
   */
  @Nullable
  public static Boolean getBoolean(@NonNull JSONObject jsonObject, @Nullable String key) {

    // The key check is inside the try on purpose. Fastjson's JSONException is a RuntimeException,
    // so a missing key is caught here just like a value that fails to convert. Moving the check
    // out of the try would make every getter throw on absent keys.
    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getBoolean(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      // catchGetterException has an empty body, so the exception is dropped and control falls
      // through to the null return. Adding a throw in that hook would make all these getters fail
      // instead.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    // Reached only through the catch. Any value that converts successfully is returned from inside
    // the try.
    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static Byte getByte(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getByte(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static Short getShort(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getShort(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static Integer getInteger(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getInteger(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static Float getFloat(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getFloat(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static Long getLong(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getLong(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static Double getDouble(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getDouble(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  /**
   * Returns the stored value without type conversion. A null result therefore means a missing key
   * or a stored null, never a failed cast.
   */
  @Nullable
  public static Object get(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.get(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static byte[] getBytes(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getBytes(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static String getString(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getString(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static JSONObject getJSONObject(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getJSONObject(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  @Nullable
  public static JSONArray getJSONArray(@NonNull JSONObject jsonObject, @Nullable String key) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getJSONArray(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return null; // If throw a RuntimeException, just return null.
  }

  /**
   * Get optional boolean value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The truth or false. return default false if there doesn't have value for key or if the
   * value is not Boolean.
   */
  public static boolean optBoolean(@NonNull JSONObject jsonObject, @Nullable String key)
      throws RuntimeException {
    // The default is false, so a missing key, an unconvertible value and a stored false all give
    // the same result.
    return optBoolean(jsonObject, key, false);
  }

  /**
   * Get optional boolean value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The truth or false. return default value if there doesn't have value for key or if the
   * value is not Boolean.
   */
  public static boolean optBoolean(@NonNull JSONObject jsonObject, @Nullable String key,
      boolean defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getBooleanValue(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      // catchOptionalGetterException is also empty, so every failure in the opt* methods ends in
      // defaultValue.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    // Reached only through the catch. A present key whose value converts never yields
    // defaultValue, even when the converted value equals it.
    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional byte value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return default zero if there doesn't have value for key or if the value is
   * not number value.
   */
  public static byte optByte(@NonNull JSONObject jsonObject, @Nullable String key) {
    // The zero default makes a missing key look the same as a stored 0. Use the three-argument
    // overload with an out-of-range default to tell them apart. The same applies to optShort,
    // optInt, optFloat, optLong and optDouble.
    return optByte(jsonObject, key, (byte) 0);
  }

  /**
   * Get optional byte value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return default value if there doesn't have value for key or if the value is
   * not number value.
   */
  public static byte optByte(@NonNull JSONObject jsonObject, @Nullable String key,
      byte defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getByteValue(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional short value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return default zero if there doesn't have value for key or if the value is
   * not number value.
   */
  public static short optShort(@NonNull JSONObject jsonObject, @Nullable String key) {
    return optShort(jsonObject, key, (short) 0);
  }

  /**
   * Get optional short value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return default value if there doesn't have value for key or if the value is
   * not number value.
   */
  public static short optShort(@NonNull JSONObject jsonObject, @Nullable String key,
      short defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      // Unlike the other numeric opt methods, this reads the boxed Short. If that is null,
      // unboxing into the short return value throws NullPointerException. That is caught below, so
      // the method returns defaultValue.
      return jsonObject.getShort(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional integer value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return default zero if there doesn't have value for key or if the value is
   * not number value.
   */
  public static int optInt(@NonNull JSONObject jsonObject, @Nullable String key) {
    return optInt(jsonObject, key, 0);
  }

  /**
   * Get optional integer value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return default value if there doesn't have value for key or if the value is
   * not number value.
   */
  public static int optInt(@NonNull JSONObject jsonObject, @Nullable String key, int defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getIntValue(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional float value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return default zero if there doesn't have value for key or if the value is
   * not number value.
   */
  public static float optFloat(@NonNull JSONObject jsonObject, @Nullable String key) {
    return optFloat(jsonObject, key, 0f);
  }

  /**
   * Get optional float value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return default value if there doesn't have value for key or if the value is
   * not number value.
   */
  public static float optFloat(@NonNull JSONObject jsonObject, @Nullable String key,
      float defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getFloatValue(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional long value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return default zero if there doesn't have value for key or if the value is
   * not number value.
   */
  public static long optLong(@NonNull JSONObject jsonObject, @Nullable String key) {
    return optLong(jsonObject, key, 0L);
  }

  /**
   * Get optional long value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return default value if there doesn't have value for key or if the value is
   * not number value.
   */
  public static long optLong(@NonNull JSONObject jsonObject, @Nullable String key,
      long defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getLongValue(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional double value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return default zero if there doesn't have value for key or if the value is
   * not number value.
   */
  public static double optDouble(@NonNull JSONObject jsonObject, @Nullable String key) {
    return optDouble(jsonObject, key, 0d);
  }

  /**
   * Get optional double value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return default value if there doesn't have value for key or if the value is
   * not number value.
   */
  public static double optDouble(@NonNull JSONObject jsonObject, @Nullable String key,
      double defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getDoubleValue(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional object value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return default "EMPTY_OBJECT" if there doesn't have value for key.
   */
  @NonNull
  public static Object opt(@NonNull JSONObject jsonObject, @Nullable String key) {
    // EMPTY_OBJECT goes in as the fallback for a missing key or failed read. The null check below
    // maps a stored JSON null to the same sentinel, so the result is never null.
    Object value = opt(jsonObject, key, EMPTY_OBJECT);
    if (value == null) {
      return EMPTY_OBJECT;
    }
    return value;
  }

  /**
   * Get optional object value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return default value if there doesn't have value for key.
   */
  public static Object opt(@NonNull JSONObject jsonObject, @Nullable String key, Object defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      // The value is returned as stored, with no conversion. The only failure left to catch is the
      // missing-key exception.
      return jsonObject.get(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional byte[] value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return default empty byte[] if there doesn't have value for key.
   */
  @NonNull
  public static byte[] optBytes(@NonNull JSONObject jsonObject, @Nullable String key) {
    // As with opt, a stored null is folded into EMPTY_BYTES by the check below. The @NonNull
    // result therefore holds for missing, failed and null-valued keys alike.
    byte[] value = optBytes(jsonObject, key, EMPTY_BYTES);
    if (value == null) {
      return EMPTY_BYTES;
    }
    return value;
  }

  /**
   * Get optional byte[] value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return default value if there doesn't have value for key.
   */
  public static byte[] optBytes(@NonNull JSONObject jsonObject, @Nullable String key,
      byte[] defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getBytes(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional string value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return the default empty string if there doesn't have value for key.
   */
  @NonNull
  public static String optString(@NonNull JSONObject jsonObject, @Nullable String key) {
    // A missing key, a failed read and a stored JSON null all come back as "". An empty string
    // stored under the key cannot be told apart from them.
    String value = optString(jsonObject, key, "");
    if (value == null) {
      return "";
    }
    return value;
  }

  /**
   * Get optional string value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return the default string of value if there doesn't have value for key.
   */
  public static String optString(@NonNull JSONObject jsonObject, @Nullable String key, String defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getString(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional json object value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return the empty json object if there doesn't have value for key or if the
   * value is not json object value.
   */
  @NonNull
  public static JSONObject optJSONObject(@NonNull JSONObject jsonObject, @Nullable String key) {
    // A new empty object is built on every call, with initial capacity 0, instead of sharing one
    // instance. A caller that adds entries to the returned fallback changes no other call's
    // result.
    JSONObject value = optJSONObject(jsonObject, key, new JSONObject(0));
    if (value == null) {
      // A stored JSON null also ends here, again as a fresh instance, so the @NonNull contract
      // holds.
      return new JSONObject();
    }
    return value;
  }

  /**
   * Get optional json object value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return the default json object if there doesn't have value for key or if the
   * value is not json object value.
   */
  public static JSONObject optJSONObject(@NonNull JSONObject jsonObject, @Nullable String key,
      JSONObject defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getJSONObject(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }

  /**
   * Get optional json array value associated with a key.
   *
   * @param jsonObject The JSONObject.
   * @param key        A key string.
   * @return The value. return the empty json array if there doesn't have value for key or if the
   * value is not json array value.
   */
  @NonNull
  public static JSONArray optJSONArray(@NonNull JSONObject jsonObject, @Nullable String key) {
    // As with optJSONObject, a new empty array is built on every call, so callers may add to the
    // fallback without affecting other results.
    JSONArray value = optJSONArray(jsonObject, key, new JSONArray(0));
    if (value == null) {
      // A stored JSON null also ends here as a fresh empty array.
      return new JSONArray();
    }
    return value;
  }

  /**
   * Get optional json array value associated with a key.
   *
   * @param jsonObject   The JSONObject.
   * @param key          A key string.
   * @param defaultValue Default value to return if there is no value for the key.
   * @return The value. return the default json array object if there doesn't have value for key or
   * if the value is not json array value.
   */
  public static JSONArray optJSONArray(@NonNull JSONObject jsonObject, String key,
      @Nullable JSONArray defaultValue) {

    try {
      findKeyOrThrow(jsonObject, key);
      return jsonObject.getJSONArray(key);
    } catch (RuntimeException e) { // Avoid to crash because of something wrong json protocol.
      catchOptionalGetterException(jsonObject, key, e); // Hook for specified definition.
    }

    return defaultValue; // If throw a RuntimeException, just return default value.
  }
}
