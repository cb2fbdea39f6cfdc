/*
 * Collects each utility's single instance in a static field, so callers can write, for example,
 * Utilities.stringUtility.render(...). Each field refers to the same object as that class's
 * INSTANCE constant.
 */
package tech.quarevex.cah.common.utils;

/**
 * Holder of the utility singletons.
 */
public class Utilities {
    public static final ClassUtility classUtility = ClassUtility.INSTANCE;
    public static final ImageUtility imageUtility = ImageUtility.INSTANCE;
    public static final JsonUtility jsonUtility = JsonUtility.INSTANCE;
    public static final MathUtility mathUtility = MathUtility.INSTANCE;
    public static final ResourceUtility resourceUtility = ResourceUtility.INSTANCE;
    public static final SecurityUtility securityUtility = SecurityUtility.INSTANCE;
    public static final StringUtility stringUtility = StringUtility.INSTANCE;
    public static final TimeUtility timeUtility = TimeUtility.INSTANCE;

    /**
     * Private, so the holder is never instantiated.
     */
    private Utilities() {
    }
}
