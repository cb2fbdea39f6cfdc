/*
 * Pool contract in which the returned object itself is the handle for release.
 */
package tech.quarevex.cah.common.driver;

public interface PoolWithoutObjName<R, T> {
	
	R requestObject();

	R requestObject(T t);

	boolean releaseObject(R t);

	void removeObject(R t);

	void removeObjects();
}
