/*
 * Interface with no methods whose nested enum tracks whether a pooled object is lent out.
 */
package tech.quarevex.cah.common.driver;

public interface Reuseable {
	public static enum ReuseStatusEnum {
		IN_USE, AVAILABLE;
	}
}
