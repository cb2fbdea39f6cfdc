/*
 * Two constants, XLS and JSON, with no fields or behaviour.
 */
package tech.quarevex.cah.common.config;

public enum TestDataType {
	XLS, JSON
}
