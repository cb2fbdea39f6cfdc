/*
 * Optional before and after hooks around an action; both default to doing nothing.
 */
package tech.quarevex.cah.common.browser.actions.listeners;

public interface ActionListener {
	default void beforeExecution() {
	}

	default void afterExecution() {
	}
}
