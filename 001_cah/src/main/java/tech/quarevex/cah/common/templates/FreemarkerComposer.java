/*
 * Renders FreeMarker templates with one Configuration built in the constructor and shared by both
 * compose methods. The file variant points that configuration's loader at the template's parent
 * directory and loads the template by name, so every call changes shared state. The string variant
 * builds a standalone Template from the text. Both wrap TemplateException and IOException in
 * RuntimeException.
 */
package tech.quarevex.cah.common.templates;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * The Freemarker implementation for the {@link ComposeTemplate}.
 * 
 *
 */
public class FreemarkerComposer extends AbstractTemplateComposer {
    /**
     * This field is mutated by compose(Object, File), which resets the template loading directory
     * on every call.
     */
    private Configuration cfg;

    /**
     * Initialize the configurations.
     */
    public FreemarkerComposer() {
        // The version constant selects which FreeMarker default behaviours apply.
        cfg = new Configuration(Configuration.VERSION_2_3_32);

        // Auto-flush makes process flush the writer when it finishes, which compose(Object, File)
        // relies on before it reads the byte array.
        cfg.setAutoFlush(true);

        // With this on, names ending .ftlh or .ftlx switch on HTML or XML auto-escaping; other
        // extensions keep plain output.
        cfg.setRecognizeStandardFileExtensions(true);
        // This encoding is used when reading template files from the loading directory.
        cfg.setDefaultEncoding("UTF-8");

        // Template errors are thrown as TemplateException and not written into the output.
        cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
    }

    @Override
    public String compose(Object dataModel, File templateFile) {
        if (templateFile == null || !templateFile.exists() || !templateFile.isFile()) {
            throw new RuntimeException("Template file is null or not file: " + String.valueOf(templateFile));
        }
        if (dataModel == null) {
            throw new RuntimeException("Data Model is null");
        }
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(byteArrayOutputStream, StandardCharsets.UTF_8);) {

            // For /t/a.ftl the directory becomes /t and the name a.ftl.
            cfg.setDirectoryForTemplateLoading(templateFile.getParentFile());
            cfg.getTemplate(templateFile.getName()).process(dataModel, writer);
            // The writer is still open here, so this read depends on the auto-flush set in the
            // constructor.
            return byteArrayOutputStream.toString("UTF-8");
        } catch (TemplateException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String compose(Object dataModel, String templateContent) {
        if (templateContent == null) {
            throw new RuntimeException("Template content is null: " + String.valueOf(templateContent));
        }
        if (dataModel == null) {
            throw new RuntimeException("Data Model is null");
        }
        try (StringReader reader = new StringReader(templateContent); StringWriter writer = new StringWriter()) {

            // The name has no .ftlh or .ftlx extension, so no auto-escaping applies; it also
            // appears in error messages.
            Template t = new Template("PlainTextTemplate", reader, cfg);
            t.process(dataModel, writer);
            return writer.toString();
        } catch (TemplateException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

}
