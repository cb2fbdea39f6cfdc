/*
 * Type-level marker with no attributes; runtime retention lets reflection detect it on classes and
 * interfaces.
 */
package tech.quarevex.cah.support.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Executor {
}
