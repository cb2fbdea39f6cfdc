/*
 * Pool contract keyed by a caller-chosen name; T selects what kind of object to create.
 */
package tech.quarevex.cah.common.driver;

public interface PoolWithObjName<R, T> {

	R requestObject(String name);

	R requestObject(T t,String name);

	boolean releaseObject(String name);

	void removeObject(String name);

	void removeObjects();
}
