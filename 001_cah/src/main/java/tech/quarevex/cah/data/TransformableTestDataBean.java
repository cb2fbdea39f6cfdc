/*
 * Self-typed contract for beans built from raw test data text and compared by value.
 */
package tech.quarevex.cah.data;

public interface TransformableTestDataBean<T extends TransformableTestDataBean<T>> {
	
	public T transformTestData(String content);
	
	public boolean  equalsValue(T t);
	
}
