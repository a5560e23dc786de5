package com.mivevia.payments;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A sum of money kept at its currency's number of fraction digits.
 */
public final class Amount implements java.io.Serializable {
    public final BigDecimal value;

    public Amount(BigDecimal value, int fractionScale) {
        this.value = value.setScale(fractionScale, RoundingMode.HALF_UP);
    }

    /** The server's decimal text; a malformed text throws NumberFormatException. */
    public static Amount parse(String text, int fractionScale) {
        return new Amount(new BigDecimal(text), fractionScale);
    }

    /** An amount no payment can have is negative. */
    public boolean isValid() {
        return value.signum() >= 0;
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}
