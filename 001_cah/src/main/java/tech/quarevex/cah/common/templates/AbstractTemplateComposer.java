/*
 * Renders a template through the subclass's compose methods and writes the result to a file at the
 * given path, from either a template file or template text. Both composeFile methods delegate
 * rendering to compose, then return the written path as a File.
 */
package tech.quarevex.cah.common.templates;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The abstract class to implements the logic to compose and write to file.
 * <p>
 * It is not limited to certain template composer.
 * 
 *
 */
public abstract class AbstractTemplateComposer implements ComposeTemplate {

    @Override
    public File composeFile(Object dataModel, File templateFile, Path composedFilePath) {
        // Files.newBufferedWriter with no options creates the file or truncates an existing one,
        // and writes UTF-8.
        try (BufferedWriter writer = Files.newBufferedWriter(composedFilePath)) {
            // compose runs after the target is opened, so a RuntimeException from it propagates
            // uncaught and leaves the file truncated.
            writer.write(compose(dataModel, templateFile));
            return composedFilePath.toFile();
        } catch (IOException e) {
            e.printStackTrace();
            // Only the message is kept; the IOException is not chained as the cause.
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public File composeFile(Object dataModel, String templateContent, Path composedFilePath) {
        try (BufferedWriter writer = Files.newBufferedWriter(composedFilePath)) {
            writer.write(compose(dataModel, templateContent));
            return composedFilePath.toFile();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

}
