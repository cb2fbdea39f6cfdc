package tech.quarevex.cah.support;

import java.util.Arrays;
import java.util.List;

import tech.quarevex.cah.common.exceptions.StopTestError;

/**
 * ERRORS is checked by exact class, so Error subclasses not listed are retried, not stopped.
 */
public abstract class AbstractBehaviorManagement<T> implements ManageBehavior<T> {

    /**
     * All errors which needs to stop the test immediately
     */
    public final List<Class<? extends Error>> ERRORS =
            Arrays.asList(AssertionError.class, StopTestError.class, Error.class);
}
