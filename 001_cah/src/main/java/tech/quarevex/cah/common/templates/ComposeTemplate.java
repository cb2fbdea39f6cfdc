package tech.quarevex.cah.common.templates;

import java.io.File;
import java.nio.file.Path;

/**
 * The interface to compose template files to other value in memory or written
 * in file.
 * 
 *
 */
public interface ComposeTemplate {
    /**
     * Compose the template inputed by reading from file into a fully resolved
     * string value.
     * 
     * @param dataModel
     * @param templateFile
     * @return
     */
    String compose(Object dataModel, File templateFile);

    /**
     * Compose the template inputed in string into a fully resolved string
     * value.
     * 
     * @param dataModel
     * @param templateContent
     * @return
     */
    String compose(Object dataModel, String templateContent);

    /**
     * Compose template file and write the fully resolved value into a new file.
     * 
     * @param dataModel
     * @param templateFile
     * @param composedFilePath
     * @return
     */
    File composeFile(Object dataModel, File templateFile, Path composedFilePath);

    /**
     * Compose template string and write the fully resolved value into a new
     * file.
     * 
     * @param dataModel
     * @param templateContent
     * @param composedFilePath
     * @return
     */
    File composeFile(Object dataModel, String templateContent, Path composedFilePath);
}
