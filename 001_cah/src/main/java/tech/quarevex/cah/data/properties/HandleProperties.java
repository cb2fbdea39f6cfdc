package tech.quarevex.cah.data.properties;

/**
 * Key-value store backed by one properties file; saveValue returns the store so calls can chain.
 */
public interface HandleProperties {

    /**
     * Get specific value by key from Properties, return null if not find from properties
     */
    String getValue(String key);

    /**
     * Save value and create file if is not existed
     */
    HandleProperties saveValue(String key, String value);

    /**
     * delete the properties file
     */
    void delete();
}
