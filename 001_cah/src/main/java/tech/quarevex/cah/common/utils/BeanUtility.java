package tech.quarevex.cah.common.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import tech.quarevex.cah.common.log.Logger;

/**
 * The utility to deal with java bean in the list.
 * 
 *
 */
public class BeanUtility {
    private Logger logger = Logger.getLogger();

    public static final BeanUtility INSTANCE = new BeanUtility();

    private BeanUtility() {
    }

    /**
     * Get a java bean from the list by provided field name and its value.
     * <p>
     * If the bean does not exist, a empty optional will be returned.
     * 
     * @param beans
     * @param fieldName
     * @param fieldValue
     * @return
     */
    public <T, V> Optional<T> fetchOptionalByBeanField(List<T> beans, String fieldName, V fieldValue) {
        // An empty list returns empty without logging; a null list throws NullPointerException.
        if (beans.isEmpty()) {
            return Optional.empty();
        }
        // The field is resolved on the first element's runtime class only. getDeclaredField does
        // not see inherited fields.
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) (beans.get(0).getClass());
        Field f;
        try {
            f = cls.getDeclaredField(fieldName);
            // Lets private fields be read.
            f.setAccessible(true);
        } catch (NoSuchFieldException | SecurityException e) {
            logger.warn("Failed to find java bean " + cls.getSimpleName() + " by field name: " + fieldName);
            e.printStackTrace();
            return Optional.empty();
        }
        for (T t : beans) {
            try {
                // A null fieldValue throws NullPointerException. Equality is the searched value's
                // equals, so an Integer 1 does not match a Long 1. Elements of another class fail
                // the read, are logged and are skipped.
                if (fieldValue.equals(f.get(t))) {
                    // The first match wins, and later duplicates are ignored.
                    return Optional.of(t);
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                logger.warn("Failed to find java bean " + cls.getSimpleName() + " by field name: " + fieldName
                        + " and field value: " + fieldValue);
                e.printStackTrace();
            }
        }
        logger.warn("Failed to find java bean " + cls.getSimpleName() + " by field name: " + fieldName
                + " and field value: " + fieldValue);
        return Optional.empty();
    }

    /**
     * Get a java bean from the list by provided field name and its value.
     * <p>
     * If the bean does not exist, a {@link java.util.NoSuchElementException}
     * will be thrown.
     * 
     * @param beans
     * @param fieldName
     * @param fieldValue
     * @return
     */
    public <T, V> T fetchByBeanField(List<T> beans, String fieldName, V fieldValue) {
        // Optional.get throws NoSuchElementException when no bean matched.
        return fetchOptionalByBeanField(beans, fieldName, fieldValue).get();
    }

    /**
     * Get a java bean from the list by provided fields name and its value.
     * <p>
     * If the bean does not exist, a {@link java.util.NoSuchElementException}
     * will be thrown.
     * 
     * @param beans
     * @param fieldMap
     * @return
     */
    public <T> T fetchByBeanFields(List<T> beans, Map<String, Object> fieldMap) {
        return fetchOptionalByBeanFields(beans, fieldMap).get();
    }

    /**
     * Get a java bean from the list by provided fields name and its value.
     * <p>
     * If the bean does not exist, a empty optional will be returned.
     * 
     * @param beans
     * @param fieldMap
     * @return
     */
    public <T> Optional<T> fetchOptionalByBeanFields(List<T> beans, Map<String, Object> fieldMap) {
        if (beans.isEmpty()) {
            return Optional.empty();
        }
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) (beans.get(0).getClass());
        List<FieldPair> fieldPairs = new ArrayList<>();
        // Every key must name a declared field; a single unknown name makes the whole lookup
        // empty.
        for (Map.Entry<String, Object> entry : fieldMap.entrySet()) {
            try {
                Field f = cls.getDeclaredField(entry.getKey());
                f.setAccessible(true);
                fieldPairs.add(new FieldPair(f, entry.getValue()));
            } catch (NoSuchFieldException | SecurityException e) {
                logger.warn("Failed to find java bean " + cls.getSimpleName() + " by field name: " + entry.getKey());
                e.printStackTrace();
                return Optional.empty();
            }
        }

        // All pairs must match. An empty fieldMap matches the first bean.
        for (T t : beans) {
            boolean isMatch = true;
            for (FieldPair fieldPair : fieldPairs) {
                try {

                    // A null expected value in the map throws NullPointerException.
                    if (!fieldPair.value.equals(fieldPair.field.get(t))) {
                        isMatch = false;
                        break;
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    // A read failure counts only as a mismatch for this bean.
                    e.printStackTrace();
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                return Optional.of(t);
            }
        }
        logger.warn("Failed to find java bean " + cls.getSimpleName() + " by multiple fields");
        return Optional.empty();
    }

    /**
     * Pairs each resolved Field with its expected value, so reflection lookup runs once per call
     * instead of once per bean.
     */
    static class FieldPair {
        final Field field;
        final Object value;

        public FieldPair(Field field, Object value) {
            this.field = field;
            this.value = value;
        }
    }
}
