package tech.quarevex.cah.common.reports.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to denote a description for a test case
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD})
public @interface Description {
	
	/**
	 * Test IDs such as JIRA ticket IDs of the test case(s)
	 * 
	 * @return
	 */
	public String[] testIDs() default {};
	
	/**
	 * Title of the test case
	 * 
	 * @return
	 */
	public String title() default "";
	
	/**
	 * A test module may be further consisted of submodules.
	 * This annotation is for specifying a submodule of a test module.
	 * A test module and submodule is in the format of "microservice"-"submodule", for example:
	 * Payment-FloatAccount
	 * 
	 * @return
	 */
	public String submodule() default "";
	
	/**
	 * Detailed description of a test case
	 * 
	 * @return
	 */
	public String description() default "";
}
