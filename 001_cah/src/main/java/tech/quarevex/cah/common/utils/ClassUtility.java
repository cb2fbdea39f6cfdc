package tech.quarevex.cah.common.utils;

import java.lang.reflect.Parameter;

import org.apache.commons.lang3.ClassUtils;

/**
 * The utility to deal with java class and parameter type check.
 * 
 *
 */
public class ClassUtility {

    public static final ClassUtility INSTANCE = new ClassUtility();

    private ClassUtility() {
    }

    /**
     * Check if the instance parameter is boolean type.
     * 
     * @param p
     * @return
     */
    public boolean isBooleanType(Parameter p) {
        // Both the primitive and the wrapper count, so boolean and Boolean parameters are treated
        // alike. The checks below follow the same pattern.
        if (boolean.class.equals(p.getType())) {
            return true;
        }
        if (Boolean.class.equals(p.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Check if the instance parameter is byte type.
     * 
     * @param p
     * @return
     */
    public boolean isByteType(Parameter p) {
        if (byte.class.equals(p.getType())) {
            return true;
        }
        if (Byte.class.equals(p.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Check if the instance parameter is short type.
     * 
     * @param p
     * @return
     */
    public boolean isShortType(Parameter p) {
        if (short.class.equals(p.getType())) {
            return true;
        }
        if (Short.class.equals(p.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Check if the instance parameter is int type.
     * 
     * @param p
     * @return
     */
    public boolean isIntegerType(Parameter p) {
        // Only int and Integer match. byte, short and long have their own checks.
        if (int.class.equals(p.getType())) {
            return true;
        }
        if (Integer.class.equals(p.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Check if the instance parameter is long type.
     * 
     * @param p
     * @return
     */
    public boolean isLongType(Parameter p) {
        if (long.class.equals(p.getType())) {
            return true;
        }
        if (Long.class.equals(p.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Check if the instance parameter is float type.
     * 
     * @param p
     * @return
     */
    public boolean isFloatType(Parameter p) {
        if (float.class.equals(p.getType())) {
            return true;
        }
        if (Float.class.equals(p.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Check if the instance parameter is double type.
     * 
     * @param p
     * @return
     */
    public boolean isDoubleType(Parameter p) {
        if (double.class.equals(p.getType())) {
            return true;
        }
        if (Double.class.equals(p.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Check if the class implements the provided interface.
     * 
     * @param subClass
     * @param interfaceClass
     * @return
     */
    public boolean containsInterface(Class<?> subClass, Class<?> interfaceClass) {
        // Includes interfaces from superclasses and superinterfaces, but not subClass itself, so
        // an interface does not contain itself. A null subClass makes getAllInterfaces return
        // null, and contains then fails.
        return ClassUtils.getAllInterfaces(subClass).contains(interfaceClass);
    }

    /**
     * Check the subclass information is provided parent class subclass.
     * 
     * @param subClass
     * @param superClass
     * @return
     */
    public boolean containsSuperClass(Class<?> subClass, Class<?> superClass) {
        // subClass itself is excluded, so a class is never its own superclass. For an interface
        // the list is empty.
        return ClassUtils.getAllSuperclasses(subClass).contains(superClass);
    }
}
