/*
 * Proxies an object so that each method annotated with @Step gets retries, console logging and one
 * StepRecord per attempt, while all other methods are invoked unchanged. The description from the
 * annotation is rendered with the call's arguments before the first round. Rounds repeat on
 * failure until retry + 1 attempts are used or the cause is one of the ERRORS types. The outcome
 * is either the first successful result or the last cause, rethrown.
 */
package tech.quarevex.cah.support;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import tech.quarevex.cah.common.exceptions.StopTestError;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.proxy.ProxyMan;
import tech.quarevex.cah.common.reports.RecordType;
import tech.quarevex.cah.common.reports.Recorder;
import tech.quarevex.cah.common.reports.StepRecord;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.support.annotations.Step;

public class StepManagement<T> extends AbstractBehaviorManagement<T> {

    private Logger logger = Logger.getLogger();

    public T getManagedInstance(Class<T> cls, T obj) {
        return new ProxyMan<T>().getProxyInstance(cls, obj, (proxy, method, args) -> {
            if (method.isAnnotationPresent(Step.class)) {
                int retry = method.getAnnotation(Step.class).retry();
                int intervalWaitInSecond = method.getAnnotation(Step.class).intervalWaitInSecond();

                // step information for console and recording
                String classMethod = method.getDeclaringClass().getSimpleName() + "." + method.getName();
                String description = method.getAnnotation(Step.class).description();
                Map<String, String> parameters = new HashMap<>();
                // Arguments are stored under their index as text, "0", "1" and so on, with null
                // written as "NULL", to form the map given to render.
                for (int i = 0; i < method.getParameterCount(); i++) {
                    // store parameters with index to render step description
                    parameters.put("" + i, args[i] == null ? "NULL" : args[i].toString());
                }
                description = Utilities.stringUtility.render(description, parameters);
                logger.info("Step[" + classMethod + "] is started. Description: " + description);

                // executing with retry logic
                for (int i = 0; i <= retry; i++) {
                    logger.info("Step[" + classMethod + "] is executing with Round-" + (i + 1));
                    // A separate record per round means a step that fails once and then succeeds
                    // logs one false and one true entry. For example, retry = 1 allows two rounds.
                    StepRecord record = RecordType.StepRecord.newRecord();
                    record.setClassMethod(classMethod).setDescription(description).setRound(i + 1).setDatetimeAsNow();
                    try {
                        // successfully finish executing, record result and return the result
                        Object result = method.invoke(obj, args);
                        Recorder.log(record.countDurationNow().setResult(true));
                        logger.info("Step[" + classMethod + "] is finished successfully with Round-" + (i + 1));
                        return result;
                    } catch (InvocationTargetException e) {
                        // record failed status in reporter
                        Recorder.log(record.countDurationNow().setResult(false));
                        // get exception
                        Throwable rootCause = e.getCause() == null ? e : e.getCause();
                        logger.warn("Step[" + classMethod + "] is failed with Round-" + (i + 1) +
                                " And message from exceptions: " + rootCause.getMessage());
                        // The lookup compares exact classes, so only AssertionError, StopTestError
                        // or plain Error skip the remaining rounds. Other throwables, including
                        // their subclasses, are retried.
                        if (ERRORS.contains(rootCause.getClass())) {
                            logger.error("Step[" + classMethod + "] is failed finally with critical error, and message from exceptions: "
                                    + rootCause.getMessage());
                            throw rootCause;
                        }
                        // When the final allowed round fails, its own cause is thrown, and earlier
                        // causes appear only in the warn logs.
                        if (i == retry) {
                            logger.error("Step[" + classMethod + "] is failed finally with max retry, and message from exceptions: "
                                    + rootCause.getMessage());
                            throw rootCause;
                        }
                        // The wait applies only between rounds; a successful round returns at once
                        // and a final failure throws first.
                        Utilities.timeUtility.sleep(intervalWaitInSecond);
                    }
                }
                // Only a negative retry value reaches here, because the loop body then never
                // executes.
                throw new StopTestError("Step[" + classMethod + "] has invalid retry annotation value: " + retry);
            } else {
                try {
                    return method.invoke(obj, args);
                } catch (InvocationTargetException e) {
                    // Calls without @Step are neither recorded nor retried, and the target's
                    // exception is unwrapped so callers see it unchanged.
                    throw e.getCause() == null ? e : e.getCause();
                }
            }
        });
    }
}
