package tech.quarevex.cah.common.templates;

/**
 * The template composer provider.
 * <p>
 * By providing {@link TemplateComposerProvider}. user can retrieve the
 * {@link ComposeTemplate} easily.
 * 
 *
 */
public enum TemplateComposerProvider implements ProvideComposer {
    /**
     * The simple composer implementation.
     */
    CAH_COMPOSER,
    /**
     * The Freemarker implementation for the {@link ComposeTemplate}.
     */
    FREEMARKER;

    @Override
    public ComposeTemplate getComposer() {
        // Each call returns a fresh composer, so callers never share a FreeMarker configuration.
        if (this.equals(CAH_COMPOSER)) {
            return new CahComposer();
        }
        if (this.equals(FREEMARKER)) {
            return new FreemarkerComposer();
        }
        // Reached only if a constant has no branch above.
        throw new RuntimeException("Failed to get Template Composer");
    }

}
