/*
 * Marks methods with a description, retry count and wait interval, kept for reading by reflection
 * at runtime.
 */
package tech.quarevex.cah.support.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Action {
    String description() default "";

    int retry() default 0;

    // Seconds, defaulting to one.
    int intervalWaitInSecond() default 1;
}
