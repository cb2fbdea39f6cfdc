package tech.quarevex.cah.common.utils;

import java.lang.reflect.Proxy;

/**
 * The utility to deal with AOP(spring aop etc) proxy instance check.
 * 
 *
 */
public class AopUtility {

    public static final AopUtility INSTANCE = new AopUtility();

    private AopUtility() {
    }

    /**
     * Check whether the instance is a jdk dynamic proxy or cglib proxy.
     * 
     * @param obj
     * @return
     */
    public boolean isAopProxy(Object obj) {
        return isJdkDynamicProxy(obj) || isCglibProxy(obj);
    }

    /**
     * Check whether the instance is a jdk dynamic proxy.
     * 
     * @param obj
     * @return
     */
    public boolean isJdkDynamicProxy(Object obj) {
        // obj must not be null, since getClass() would throw NullPointerException.
        return Proxy.isProxyClass(obj.getClass());
    }

    /**
     * Check whether the instance is a cglib proxy.
     * 
     * @param obj
     * @return
     */
    public boolean isCglibProxy(Object obj) {
        String className = obj.getClass().getName();
        // Detection relies only on this marker in the class name. A proxy class whose name lacks
        // it is reported as not a CGLIB proxy.
        return className.contains("$$EnhancerByCGLIB$$");
    }

}
