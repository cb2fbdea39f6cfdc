/*
 * Runtime-visible marker for test method parameters whose data values are stored encrypted and get
 * decrypted when loaded.
 */
package tech.quarevex.cah.data.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)

public @interface Secured {
	
}
