/*
 * Merges the cglib and JDK invocation handler interfaces into one type.
 */
package tech.quarevex.cah.common.proxy;

public interface InvocationHandler extends net.sf.cglib.proxy.InvocationHandler, java.lang.reflect.InvocationHandler {

}
