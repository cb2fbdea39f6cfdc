/*
 * Empty marker interface; DriverActions and JsActions implement it.
 */
package tech.quarevex.cah.common.browser.actions;

public interface OperateBrowser {
}
