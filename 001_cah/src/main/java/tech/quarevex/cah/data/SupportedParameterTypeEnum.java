/*
 * Lists the parameter types the data clients can fill, and filters method parameters or argument
 * values down to those types. The original order is kept so positions line up with data columns.
 */
package tech.quarevex.cah.data;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.quarevex.cah.common.utils.Utilities;

public enum SupportedParameterTypeEnum {
	BOOLEAN_TYPE(boolean.class),
	SHORT_TYPE(short.class),
	INTEGER_TYPE(int.class),
	LONG_TYPE(long.class),
    FLOAT_TYPE(float.class),
	DOUBLE_TYPE(double.class),
	BOOLEAN_CLASS(Boolean.class),
	SHORT_CLASS(Short.class),
	INTEGER_CLASS(Integer.class),
    LONG_CLASS(Long.class),
	FLOAT_CLASS(Float.class),
	DOUBLE_CLASS(Double.class),
	STRING(String.class),
	JSONNODE(JsonNode.class),
	TRANSFORMABLE_TESTDATABEAN(TransformableTestDataBean.class);

	public final Class<?> cls;
	
	SupportedParameterTypeEnum(Class<?> cls){
		this.cls=cls;
	}
	
	/**
	 * Keeps a parameter whose declared type equals one of the listed classes exactly, or whose
	 * type implements TransformableTestDataBean as judged by the class utility; other parameters
	 * are dropped without error.
	 */
	public static List<Parameter> getSupportedParameters(Method method) {
		List<SupportedParameterTypeEnum> list = Arrays.asList(SupportedParameterTypeEnum.values());
		List<Parameter> supportedParameters = new ArrayList<>();
		for (var p : method.getParameters()) {
			if (list.stream().anyMatch(i -> i.cls.equals(p.getType()))
					|| Utilities.classUtility.containsInterface(p.getType(), SupportedParameterTypeEnum.TRANSFORMABLE_TESTDATABEAN.cls)) {
				supportedParameters.add(p);
			} 
		}
		return supportedParameters;
	}
	
	public static Object[] getSupportedParameters(Object[] parameters) {
		List<SupportedParameterTypeEnum> list = Arrays.asList(SupportedParameterTypeEnum.values());
		List<Object> supportedParameters = new ArrayList<>();
		for (var p : parameters) {
			// Runtime values are boxed, so primitive entries never match here and only wrapper
			// classes do. JsonNode is abstract, so JSON values such as an ObjectNode are accepted
			// through the superclass check instead.
			if (list.stream().anyMatch(i -> i.cls.equals(p.getClass()))
					|| Utilities.classUtility.containsSuperClass(p.getClass(),SupportedParameterTypeEnum.JSONNODE.cls)
					|| Utilities.classUtility.containsInterface(p.getClass(), SupportedParameterTypeEnum.TRANSFORMABLE_TESTDATABEAN.cls)) {
				supportedParameters.add(p);
			} 
		}
		return supportedParameters.toArray();
	}
}
