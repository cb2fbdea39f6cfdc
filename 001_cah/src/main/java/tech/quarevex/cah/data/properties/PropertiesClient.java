/*
 * Keeps one java.util.Properties in memory, loaded from propertiesPath at construction when that
 * file exists and left empty otherwise. Reads use only the in-memory copy, and each saveValue
 * updates it and then rewrites the whole file, so the file matches memory after every save. delete
 * removes the file but keeps the loaded entries in memory.
 */
package tech.quarevex.cah.data.properties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import tech.quarevex.cah.common.log.Logger;

public class PropertiesClient implements HandleProperties {

    private Properties properties;

    private String propertiesPath;

    private Logger logger = Logger.getLogger();

    private PropertiesClient(String propertiesPath) {
        this.propertiesPath = propertiesPath;
        properties = new Properties();
        // A missing file is not an error: the client starts empty, and the first saveValue creates
        // the file.
        if (Files.exists(Paths.get(propertiesPath))) {
            try (FileInputStream inStream = new FileInputStream(propertiesPath)) {
                properties.load(inStream);
            } catch (Exception e) {
                e.printStackTrace();
                // Any load failure becomes an unchecked exception, so creation fails instead of
                // returning a client with partial contents.
                throw new RuntimeException("Failed to load from Properties: " + propertiesPath);
            }
        }
    }

    public static PropertiesClient newInstance(String propertiesPath) {
        return new PropertiesClient(propertiesPath);
    }

    /**
     * Get specific value by key from Properties, return null if not find from properties
     */
    public String getValue(String key) {
        return properties.getProperty(key);
    }

    /**
     * Save the properties to specific file
     */
    private void saveProperties() {
        // Opening the stream creates or truncates the file, so every entry in memory is written
        // again, not only the one that changed.
        try (FileOutputStream outStream = new FileOutputStream(propertiesPath)) {
            properties.store(outStream, null);
            logger.debug("Successful to save temporary file: " + propertiesPath);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to save value in Properties: " + propertiesPath);
        }
    }

    /**
     * Save value and create file if is not existed
     */
    public HandleProperties saveValue(String key, String value) {
        logger.debug("Successful to save value: " + key + "=" + value);
        properties.setProperty(key, value);
        saveProperties();
        return this;
    }

    /**
     * delete the properties file
     */
    public void delete() {
        try {
            Files.deleteIfExists(Paths.get(propertiesPath));
            logger.debug("Delete the temporary file: " + propertiesPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
