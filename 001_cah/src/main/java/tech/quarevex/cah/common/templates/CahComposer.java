/*
 * Renders templates by handing a string-to-string map to Utilities.stringUtility.render, from
 * either a template file path or template text. Each compose method checks its inputs first and
 * throws RuntimeException for a null, missing or non-regular template file, or for a null data
 * model. The file-writing methods are inherited.
 */
package tech.quarevex.cah.common.templates;

import java.io.File;
import java.util.Map;

import tech.quarevex.cah.common.utils.Utilities;

/**
 * The simple composer implementation.
 * 
 *
 */
public class CahComposer extends AbstractTemplateComposer {

    @Override
    public String compose(Object dataModel, File templateFile) {
        // The template is checked before the data model, so when both are bad the message names
        // the template.
        if (templateFile == null || !templateFile.exists() || !templateFile.isFile()) {
            throw new RuntimeException("Template file is null or not file: " + String.valueOf(templateFile));
        }
        if (dataModel == null) {
            throw new RuntimeException("Data Model is null");
        }
        // A dataModel that is not a Map fails here with ClassCastException; the types of its keys
        // and values are not checked by the cast.
        @SuppressWarnings("unchecked")
        Map<String, String> mapDataModel = (Map<String, String>) dataModel;
        return Utilities.stringUtility.render(templateFile.toPath(), mapDataModel);
    }

    @Override
    public String compose(Object dataModel, String templateContent) {
        // Inside this branch String.valueOf always yields "null".
        if (templateContent == null) {
            throw new RuntimeException("Template content is null: " + String.valueOf(templateContent));
        }
        if (dataModel == null) {
            throw new RuntimeException("Data Model is null");
        }
        @SuppressWarnings("unchecked")
        Map<String, String> mapDataModel = (Map<String, String>) dataModel;
        return Utilities.stringUtility.render(templateContent, mapDataModel);
    }

}
