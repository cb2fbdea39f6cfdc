/*
 * Concrete listener that overrides both hooks with empty bodies, so neither does anything.
 */
package tech.quarevex.cah.common.browser.actions.listeners;

public class DefaultActionListener implements ActionListener {

	@Override
	public void beforeExecution() {
	}

	@Override
	public void afterExecution() {
	}
}
