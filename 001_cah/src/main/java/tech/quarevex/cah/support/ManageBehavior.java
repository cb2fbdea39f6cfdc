package tech.quarevex.cah.support;

/**
 * Implementations return a proxy of cls that delegates to obj.
 */
public interface ManageBehavior<T> {

    /**
     * Enhance each step by proxy and process. Including but not limited to: retry, log, recording...
     * If need to proxy only specific steps, just add annotation to it
     */
    T getManagedInstance(Class<T> cls, T obj);
}
