/*
 * Contract for types that let callers add and remove listeners.
 */
package tech.quarevex.cah.common.browser.actions;

public interface HaveListener<T> {
    public void registerListener(T handler);
    public void unregisterListener(T handler);
}
