package tech.quarevex.cah.common.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * The utility to deal with string templates.
 * 
 *
 */
public class StringUtility {

    public static final StringUtility INSTANCE = new StringUtility();

    private StringUtility() {
    }

    /**
     * Replace every ${key} by its value. Unknown placeholders stay as they are.
     * 
     * @param template
     * @param values
     * @return
     */
    public String render(String template, Map<String, String> values) {
        String result = template;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            result = result.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Render the content of the template file.
     * 
     * @param templateFile
     * @param values
     * @return
     */
    public String render(Path templateFile, Map<String, String> values) {
        try {
            return render(new String(Files.readAllBytes(templateFile), "UTF-8"), values);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to read the template file: " + templateFile);
        }
    }
}
