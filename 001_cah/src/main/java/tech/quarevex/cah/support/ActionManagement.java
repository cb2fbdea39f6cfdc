/*
 * Wraps an object in a proxy that adds retries, logging and report records to each method
 * annotated with @Action, and passes other calls straight through. For an annotated call, it
 * renders the annotation's description with the arguments. It then runs up to retry + 1 rounds and
 * logs one ActionRecord per round with its result and duration. Retrying stops early on the error
 * types in ERRORS.
 */
package tech.quarevex.cah.support;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import tech.quarevex.cah.common.exceptions.StopTestError;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.proxy.ProxyMan;
import tech.quarevex.cah.common.reports.ActionRecord;
import tech.quarevex.cah.common.reports.RecordType;
import tech.quarevex.cah.common.reports.Recorder;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.support.annotations.Action;

public class ActionManagement<T> extends AbstractBehaviorManagement<T> {

    private Logger logger = Logger.getLogger();

    public T getManagedInstance(Class<T> cls, T obj) {
        return new ProxyMan<T>().getProxyInstance(cls, obj, (proxy, method, args) -> {
            if (method.isAnnotationPresent(Action.class)) {
                int retry = method.getAnnotation(Action.class).retry();
                int intervalWaitInSecond = method.getAnnotation(Action.class).intervalWaitInSecond();

                // action information for console and recording
                String classMethod = method.getDeclaringClass().getSimpleName() + "." + method.getName();
                String description = method.getAnnotation(Action.class).description();
                Map<String, String> parameters = new HashMap<>();
                // The map given to render is keyed by argument position, "0", "1" and so on, and
                // null arguments become the text "NULL".
                for (int i = 0; i < method.getParameterCount(); i++) {
                    // store parameters with index to render action description
                    parameters.put("" + i, args[i] == null ? "NULL" : args[i].toString());
                }
                description = Utilities.stringUtility.render(description, parameters);
                logger.info("Action[" + classMethod + "] is started. Description: " + description);

                // executing with retry logic
                for (int i = 0; i <= retry; i++) {
                    logger.info("Action[" + classMethod + "] is executing with Round-" + (i + 1));
                    // With retry = 2 the loop runs rounds 1, 2 and 3. Each round gets its own
                    // record, so a failure and a later success both appear in the report.
                    ActionRecord record = RecordType.ActionRecord.newRecord();
                    record.setClassMethod(classMethod).setDescription(description).setRound(i + 1).setDatetimeAsNow();
                    try {
                        // successfully finish executing, record result and return the result
                        Object result = method.invoke(obj, args);
                        Recorder.log(record.countDurationNow().setResult(true));
                        logger.info("Action[" + classMethod + "] is finished successfully with Round-" + (i + 1));
                        return result;
                    } catch (InvocationTargetException e) {
                        // record failed status in reporter
                        Recorder.log(record.countDurationNow().setResult(false));
                        // get exception
                        Throwable rootCause = e.getCause() == null ? e : e.getCause();
                        logger.warn("Action[" + classMethod + "] is failed with Round-" + (i + 1) +
                                " And message from exceptions: " + rootCause.getMessage());
                        // The match is on the exact runtime class, so only AssertionError,
                        // StopTestError or plain Error ends the action at once. Any other cause,
                        // including subclasses of these, goes on to the retry check.
                        if (ERRORS.contains(rootCause.getClass())) {
                            logger.error("Action[" + classMethod + "] is failed finally with critical error, and message from exceptions: "
                                    + rootCause.getMessage());
                            throw rootCause;
                        }
                        // On the last round the cause is rethrown rather than the reflection
                        // wrapper, so callers see the target method's own exception.
                        if (i == retry) {
                            logger.error("Action[" + classMethod + "] is failed finally with max retry, and message from exceptions: "
                                    + rootCause.getMessage());
                            throw rootCause;
                        }
                        // The pause happens only between rounds, because a final failure has
                        // already thrown before reaching it.
                        Utilities.timeUtility.sleep(intervalWaitInSecond);
                    }
                }
                // Reached only when retry is negative, since the loop then never runs.
                throw new StopTestError("Action[" + classMethod + "] has invalid retry annotation value: " + retry);
            } else {
                try {
                    return method.invoke(obj, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping keeps the target method's exception type, just as a direct call
                    // without the proxy would.
                    throw e.getCause() == null ? e : e.getCause();
                }
            }
        });
    }
}
