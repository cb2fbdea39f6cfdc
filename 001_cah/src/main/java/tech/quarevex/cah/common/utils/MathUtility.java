package tech.quarevex.cah.common.utils;

import java.text.DecimalFormat;

/**
 * The utility to deal with mathematics calculation.
 * 
 *
 */
public class MathUtility {
    public static final MathUtility INSTANCE = new MathUtility();

    private MathUtility() {
    }

    /**
     * Round the float value half up to the given scale.
     * 
     * @param f
     * @param scale
     * @return
     */
    public float round(float f, int scale) {
        // x is 10^scale as an int, so scale must stay within 0..9. A negative scale rounds to a
        // whole number.
        int x = 1;
        for (int i = 0; i < scale; i++) {
            x *= 10;
        }
        // Ties round toward positive infinity: 2.5 becomes 3 and -2.5 becomes -2. round(3.14159f,
        // 2) gives 314 / 100 = 3.14 as the nearest float.
        f = Math.round(f * x);
        return f / x;
    }

    /**
     * Round the double value half up to the given scale.
     * 
     * @param d
     * @param scale
     * @return
     */
    public double round(double d, int scale) {
        int x = 1;
        for (int i = 0; i < scale; i++) {
            x *= 10;
        }
        d = Math.round(d * x);
        return d / x;
    }

    /**
     * Convert double value to percentage format.
     * 
     * @param d
     * @return
     */
    public String convertPercentage(double d) {
        // Trailing zeros are dropped: 0.5 gives "50%" and 0.1234 gives "12.34%".
        DecimalFormat df = new DecimalFormat("##.##%");
        return df.format(d);
    }

}
