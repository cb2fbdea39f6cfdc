package tech.quarevex.cah.common.utils;

/**
 * The utility to deal with the other util classes.
 * <p>
 * This is for utility improvement and development.
 * 
 *
 */
public class MiscUtility {
    /**
     * Has no members besides this singleton instance.
     */
    public static final MiscUtility INSTANCE = new MiscUtility();

    private MiscUtility() {
    }

}
