package tech.quarevex.cah.common.reports.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to denote a requirement (Feature and Story) for a test module, used in BDD 
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Requirement {
	
	/**
	 * 
	 * @return Feature title
	 */
	public String feature() default "";
	
	/**
	 * 
	 * @return Story title
	 */
	public String story() default "";
}
