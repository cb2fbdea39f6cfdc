/*
 * Returns a ComposeTemplate; each enum constant builds a new one per call.
 */
package tech.quarevex.cah.common.templates;

public interface ProvideComposer {
    ComposeTemplate getComposer();
}
