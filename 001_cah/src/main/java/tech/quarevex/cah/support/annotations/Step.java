/*
 * Method annotation with the same description, retry and interval attributes as Action, kept at
 * runtime; lacking @Documented, javadoc of annotated methods omits it.
 */
package tech.quarevex.cah.support.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Step {
    String description() default "";

    int retry() default 0;

    int intervalWaitInSecond() default 1;
}
