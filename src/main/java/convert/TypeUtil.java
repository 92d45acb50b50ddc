/*
 * Number-to-string helpers. Doubles go through BigDecimal, so 1.0E-4 gives "0.0001" rather than an
 * exponent.
 */
package convert;

import java.math.BigDecimal;

public class TypeUtil {

    /**
     * Plain digits, without a trailing ".0": 2500.0 gives "2500".
     */
    public static String toStr(double value) {
        // NaN and the infinities have no BigDecimal form, so BigDecimal.valueOf throws
        // NumberFormatException for them.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String toStr(int value) {
        return String.valueOf(value);
    }
}
