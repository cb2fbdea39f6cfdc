package tech.quarevex.cah.common.utils;

import java.lang.reflect.Field;
import java.util.Optional;

import tech.quarevex.cah.common.log.Logger;

/**
 * The utility to deal with enum instance.
 * 
 *
 */
public class EnumUtility {

    private Logger logger = Logger.getLogger();

    public static final EnumUtility INSTANCE = new EnumUtility();

    private EnumUtility() {
    }

    /**
     * Get the enum instance from the enum type by enum field name and its
     * value.
     * 
     * @param cls
     * @param fieldName
     * @param fieldValue
     * @return
     */
    public <T extends Enum<T>, V> Optional<T> fetchOptionalByEnumField(Class<T> cls, String fieldName, V fieldValue) {
        Field f;
        try {
            // getField finds only public fields, inherited ones included, unlike the
            // getDeclaredField lookup in BeanUtility.
            f = cls.getField(fieldName);
        } catch (NoSuchFieldException | SecurityException e) {
            logger.warn("Failed to find the enum " + cls.getSimpleName() + " instance by field name: " + fieldName
                    + " and field value: " + fieldValue);
            e.printStackTrace();
            return Optional.empty();
        }
        // Constants are scanned in declaration order, and the first match wins. A null fieldValue
        // throws NullPointerException.
        for (T t : cls.getEnumConstants()) {
            try {
                if (fieldValue.equals(f.get(t))) {
                    return Optional.of(t);
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                logger.warn("Failed to find the enum " + cls.getSimpleName() + " instance by field name: " + fieldName
                        + " and field value: " + fieldValue);
                e.printStackTrace();
                return Optional.empty();
            }
        }
        logger.warn("Failed to find the enum " + cls.getSimpleName() + " instance by field name: " + fieldName
                + " and field value: " + fieldValue);
        return Optional.empty();
    }

    /**
     * Get the enum instance from the enum type by enum field name and its
     * value.
     * 
     * @param cls
     * @param fieldName
     * @param fieldValue
     * @return
     */
    public <T extends Enum<T>, V> T fetchByEnumField(Class<T> cls, String fieldName, V fieldValue) {
        // Optional.get throws NoSuchElementException when no constant matched.
        return fetchOptionalByEnumField(cls, fieldName, fieldValue).get();
    }

}
