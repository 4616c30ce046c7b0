package com.prilavia.adm.runtime;

import com.prilavia.config.Config;
import com.prilavia.util.UtlPool;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Currency;
import java.util.Date;
import java.util.UUID;

/**
 * This class provides the runtime methods to support generated AdmObject types.
 *
 */
public class AdmRuntime {

    /**
     * getDataStoragePolicy* parses these names from config with valueOf. Renaming a constant makes
     * existing config values fail to parse.
     */
    public enum DataStoragePolicy {SerializedAndPojo, OnlySerialized, OnlyPojo, SerializedOrPojo};

    /**
     * Used to ensure capacity and grow a buffer by the specified incremental
     * amount, ensuring that the minimum capacity (specified) is taken into
     * consideration when growing the buffer
     */
    public interface BufferSizer {

        /**
         * Ensure the buffer has capacity and grow as needed
         *
         * @param capacity
         *            The capacity to ensure
         * @param incr
         *            The minimum amount to increment by the buffer is resized
         *            after increasing by capacity
         * @return the offset within the returned buffer where the capacity
         *         resides.
         */
        long ensureCapacity(long capacity, int incr);
    }

    /**
     * An empty array of booleans that is constant that can be used where
     * needed without allocating a new empty array
     */
    public static final boolean[] EMPTY_BOOLEAN_ARRAY = new boolean[0];

    /**
     * An empty array of bytes that is constant that can be used where needed
     * without allocating a new empty array
     */
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * An empty array of shorts that is constant that can be used where needed
     * without allocating a new empty array
     */
    public static final short[] EMPTY_SHORT_ARRAY = new short[0];

    /**
     * An empty array of integers that is constant that can be used where needed
     * without allocating a new empty array
     */
    public static final int[] EMPTY_INT_ARRAY = new int[0];

    /**
     * An empty array of longs that is constant that can be used where needed
     * without allocating a new empty array
     */
    public static final long[] EMPTY_LONG_ARRAY = new long[0];

    /**
     * An empty array of floats that is constant that can be used where needed
     * without allocating a new empty array
     */
    public static final float[] EMPTY_FLOAT_ARRAY = new float[0];

    /**
     * An empty array of doubles that is constant that can be used where needed
     * without allocating a new empty array
     */
    public static final double[] EMPTY_DOUBLE_ARRAY = new double[0];

    /**
     * An empty array of characters that is constant that can be used where
     * needed without allocating a new empty array
     */
    public static final char[] EMPTY_CHAR_ARRAY = new char[0];

    /**
     * An empty array of strings that is constant that can be used where needed
     * without allocating a new empty array
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * An empty array of currency instances that is constant that can be used
     * where required without allocating a new empty array
     */
    public static final Currency[] EMPTY_CURRENCY_ARRAY = new Currency[0];

    /**
     * An empty array of uuid instances that is constant that can be used where
     * required without allocating a new empty array
     */
    public static final UUID[] EMPTY_UUID_ARRAY = new UUID[0];

    /**
     * An empty array of date instances that is constant that can be used where
     * required without allocating a new empty array
     */
    public static final Date[] EMPTY_DATE_ARRAY = new Date[0];

    /**
     * An empty array of BigInteger instances that is constant that can be used where
     * required without allocating a new empty array 
     */
    public static final BigInteger[] EMPTY_BIG_INTEGER_ARRAY = new BigInteger[0];

    /**
     * An empty array of BigDecimal instances that is constant that can be used where
     * required without allocating a new empty array 
     */
    public static final BigDecimal[] EMPTY_BIG_DECIMAL_ARRAY = new BigDecimal[0];

    /**
     * Resolves the specified runtime configuration property for the specified
     * field.
     *
     * @param clazz
     *            The AdmObject class to resolve the property on
     * @param propertyName
     *            The name of the property to attempt to resolve.
     * @param defaultValue
     *            The default value to use if the property cannot be resolved
     * @return The resolved config value
     */
    public final static boolean getProperty(Class<?> clazz, String propertyName, boolean defaultValue) {
        // The key is "nv.adm." + class name + "." + propertyName, for example
        // "nv.adm.com.x.Order.foo". A nested class name contains '$', as in "com.x.Outer$Inner".
        return Config.getValue("nv.adm." + clazz.getName() + "." + propertyName, defaultValue);
    }

    /**
     * Resolves the specified runtime configuration property for the specified
     * field.
     *
     * @param clazz
     *            The AdmObject class to resolve the property on
     * @param propertyName
     *            The name of the property to attempt to resolve.
     * @param defaultValue
     *            The default value to use if the property cannot be resolved
     * @return The resolved config value
     */
    public final static int getProperty(Class<?> clazz, String propertyName, int defaultValue) {
        // Uses the same key form as the boolean overload.
        return Config.getValue("nv.adm." + clazz.getName() + "." + propertyName, defaultValue);
    }

    /**
     * Resolves the specified runtime configuration property for the specified
     * field.
     *
     * @param clazz
     *            The AdmObject class to resolve the property on
     * @param propertyName
     *            The name of the property to attempt to resolve.
     * @param defaultValue
     *            The default value to use if the property cannot be resolved
     * @return The resolved config value
     */
    public final static long getProperty(Class<?> clazz, String propertyName, long defaultValue) {
        // Uses the same key form as the boolean overload.
        return Config.getValue("nv.adm." + clazz.getName() + "." + propertyName, defaultValue);
    }

    /**
     * Resolves the specified runtime configuration property for the specified
     * field.
     *
     * @param clazz
     *            The AdmObject class to resolve the property on
     * @param propertyName
     *            The name of the property to attempt to resolve.
     * @param defaultValue
     *            The default value to use if the property cannot be resolved
     * @return The resolved config value
     */
    public final static float getProperty(Class<?> clazz, String propertyName, float defaultValue) {
        // Uses the same key form as the boolean overload.
        return Config.getValue("nv.adm." + clazz.getName() + "." + propertyName, defaultValue);
    }

    /**
     * Resolves the specified runtime configuration property for the specified
     * field.
     *
     * @param clazz
     *            The AdmObject class to resolve the property on
     * @param propertyName
     *            The name of the property to attempt to resolve.
     * @param defaultValue
     *            The default value to use if the property cannot be resolved
     * @return The resolved config value
     */
    public final static double getProperty(Class<?> clazz, String propertyName, double defaultValue) {
        // Uses the same key form as the boolean overload.
        return Config.getValue("nv.adm." + clazz.getName() + "." + propertyName, defaultValue);
    }

    /**
     * Resolves the specified runtime configuration property for the specified
     * field.
     *
     * @param clazz
     *            The AdmObject class to resolve the property on
     * @param propertyName
     *            The name of the property to attempt to resolve.
     * @param defaultValue
     *            The default value to use if the property cannot be resolved
     * @return The resolved config value
     */
    public final static String getProperty(Class<?> clazz, String propertyName, String defaultValue) {
        // Uses the same key form as the boolean overload.
        return Config.getValue("nv.adm." + clazz.getName() + "." + propertyName, defaultValue);
    }

    /**
     * Configures pool params for the specified clazz from the default adm
     * config location.
     *
     * @param clazz
     * @param params
     *
     * @return The pool params loaded from config
     */
    public final static UtlPool.Params configurePoolParams(Class<?> clazz, UtlPool.Params params) {
        // Pool settings are read from "nv.adm." + class name + ".pool".
        return params.loadFromConfig("nv.adm." + clazz.getName() + ".pool", false);
    }

    /**
     * Resolves the memory optimization parameters for the given class type
     * using the current config and falling back to 'nv.optimizations.memory'
     * if not specific config is found for the class type.
     *
     * @param clazz The class for which to resolve the data storage policy
     * @return the policy
     */
    public final static DataStoragePolicy getDataStoragePolicyForState(Class<?> clazz) {
        // SerializedAndPojo applies whenever memory optimization is off. When it is on, the
        // state-wide key decides, defaulting to OnlySerialized, and a per-class key overrides it.
        // A null clazz skips the per-class lookup.
        String policyStr = DataStoragePolicy.SerializedAndPojo.name();
        if (Config.optimizeMemoryUsage()) {
            policyStr = Config.getValue("nv.optimizations.memory.state.storagePolicy", DataStoragePolicy.OnlySerialized.name());
            if (clazz != null) {
                policyStr = Config.getValue("nv.optimizations.memory." + clazz.getName() + ".storagePolicy", policyStr);
            }
        }
        // valueOf is case sensitive and throws IllegalArgumentException for any name not in the
        // enum, such as "onlyserialized".
        return DataStoragePolicy.valueOf(policyStr);
    }

    /**
     * Resolves the memory optimization parameters for the given class type
     * using the current config and falling back to 'nv.optimizations.memory'
     * if not specific config is found for the class type.
     *
     * @param clazz The class for which to resolve the data storage policy
     * @return the policy
     */
    public final static DataStoragePolicy getDataStoragePolicyForMessages(Class<?> clazz) {
        // Same fallback order as the state policy, but using the messages-wide key. The per-class
        // key is the same one the state policy reads.
        String policyStr = DataStoragePolicy.SerializedAndPojo.name();
        if (Config.optimizeMemoryUsage()) {
            policyStr = Config.getValue("nv.optimizations.memory.messages.storagePolicy", DataStoragePolicy.OnlySerialized.name());
            if (clazz != null) {
                policyStr = Config.getValue("nv.optimizations.memory." + clazz.getName() + ".storagePolicy", policyStr);
            }
        }
        return DataStoragePolicy.valueOf(policyStr);
    }
}
