/*
 * Holds class bytes in a name-keyed map and defines classes from them on demand, sending every
 * other name to the standard parent-delegating loader. addClass stores bytes, given directly or
 * read from a file, only for names not yet stored or defined. loadClass then picks a path from
 * getClassStatus: already defined, still held as bytes, or unknown. A class held as bytes is
 * defined on its first loadClass call and is found through findLoadedClass after that.
 */
package tech.quarevex.cah.common.clschef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import tech.quarevex.cah.common.log.Logger;

public class CahClassLoader extends ClassLoader {

	private Logger logger = Logger.getLogger();

	private Map<String, byte[]> clsMap = new ConcurrentHashMap<>();

	public CahClassLoader() {
	}

	/**
	 * The supplied map is used as is rather than copied, so entries the caller adds later are
	 * visible here; null keeps the empty concurrent map.
	 */
	public CahClassLoader(Map<String, byte[]> clsMap) {
		if (clsMap != null) {
			this.clsMap = clsMap;
		}
	}

	public boolean addClass(String className, byte[] classBytes) {
		// Only new names are stored: a name already held or already defined returns false, and its
		// stored bytes are not replaced.
		if (getClassStatus(className).equals(ClassStatus.NOT_IN_LOADER)) {
			clsMap.put(className, classBytes);
			return true;
		}
		return false;
	}

	/**
	 * Returns false when the file is missing or unreadable, because readClassFromFile then yields
	 * an empty Optional.
	 */
	public boolean addClass(String className, Path path) {
		Optional<byte[]> optional = readClassFromFile(path);
		if (optional.isPresent()) {
			return addClass(className, optional.get());
		} else {
			logger.error("Failed to add class into classloader" + path.toString());
			return false;
		}
	}

	// defines the class from the bytes held in the map
	private Optional<Class<?>> findClassInMap(String className) {
		Class<?> cls = null;
		byte[] classBytes = clsMap.get(className);
		if (classBytes != null) {
			cls = defineClass(className, classBytes, 0, classBytes.length);
		}
		return Optional.of(cls);
	}

	@Override
	public synchronized Class<?> loadClass(String className) throws ClassNotFoundException {
		// A class that is already defined comes back from findLoadedClass, and the lock keeps two
		// threads from both defining it, so defineClass is never called twice for one name.
		switch (getClassStatus(className)) {
		case LOADED:
			logger.debug("Class " + className + " is loaded in JVM heap");
			return findLoadedClass(className);
		case IN_LOADER:
			logger.debug("Class " + className + " is holded in class loader, and will be loaded right now");
			return findClassInMap(className).get();
		case NOT_IN_LOADER:
			logger.debug("Class " + className + " is not in class loader");
			return super.loadClass(className, false);
		default:
			throw new ClassNotFoundException(className);
		}
	}

	/**
	 * LOADED is checked first, so a class defined from the map reports LOADED even though its
	 * bytes stay in clsMap.
	 */
	public ClassStatus getClassStatus(String className) {
		if (findLoadedClass(className) != null) {
			return ClassStatus.LOADED;
		} else if (clsMap.containsKey(className)) {
			return ClassStatus.IN_LOADER;
		}
		return ClassStatus.NOT_IN_LOADER;
	}

	public enum ClassStatus {
		NOT_IN_LOADER, IN_LOADER, LOADED
	}

	private Optional<byte[]> readClassFromFile(Path path) {
		File file = path.toFile();
		if (!file.exists()) {
			logger.error("file is not existing by path: " + path.toString());
			return Optional.empty();
		}

		try (FileInputStream in = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream();) {

			byte[] buffer = new byte[1024];
			int size = 0;
			// Copies the file in 1024-byte chunks until read returns -1; a 2500-byte file takes
			// three reads of 1024, 1024 and 452 bytes.
			while ((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			return Optional.of(out.toByteArray());
		} catch (IOException e) {
			logger.error("Failed to read class file: " + path.toString());
			e.printStackTrace();
		}
		return Optional.empty();
	}
}
