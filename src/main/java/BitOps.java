/** Bit helpers for 64-bit values: leading zero count and shifts with sticky or rounded low bits. */
public final class BitOps {
    /**
     * Only static helpers, so it is never instantiated.
     */
    private BitOps() {
    }

    private static int countLeadingZeros(int value) {
        // Any negative int has bit 31 set, so it has no leading zeros.
        if (value <= 0) {
            if (value == 0)
                return 32;
            return 0;
        }
        int n = 0;
        // Narrows by 16, then 8 bits, then one bit at a time. Example: 1 gives 16, then 24, then
        // 31.
        if ((value & -65536) == 0) {
            n = 16;
            value <<= 16;
        }
        if ((value & -16777216) == 0) {
            n += 8;
            value <<= 8;
        }
        while (value > 0) {
            n++;
            value <<= 1;
        }
        return n;
    }

    public static int numberOfLeadingZeros(long li) {
        int n = countLeadingZeros((int) (li >> 32));
        // When the high word is all zero, the count continues into the low word. Example: 1L gives
        // 63.
        if (n == 32)
            return countLeadingZeros((int) li) + 32;
        return n;
    }

    public static long shiftRightJam(final long value, final int shift) {
        if (shift >= 64) {
            return (value == 0) ? 0 : 1;
        }

        final long shifted = value >>> shift;
        // The lost bits are moved to the top. Any nonzero lost bit sets bit 0 as a sticky flag.
        // Example: 0b1010 shifted by 2 gives 0b11.
        if (shift == 0 || value << (64 - shift) == 0) {
            return shifted;
        } else {
            return shifted | 1;
        }
    }

    public static long shiftRightRound(final long value, final int shift) {
        if (shift > 64) {
            return 0;
        } else {
            final long shifted;

            long whole; // part of value that gets shifted away
            if (shift == 64) {
                whole = value;
                shifted = 0;
            } else {
                whole = shift == 0 ? 0 : value << (64 - shift);
                shifted = value >>> shift;
            }
            // A negative value here means the lost part is at least half. Exactly half (MIN_VALUE)
            // rounds up only when the result is odd, which rounds ties to even. Example: 6 shifted
            // by 2 gives 2, and 2 shifted by 2 gives 0.
            if ((whole < 0)
                && ((whole != Long.MIN_VALUE) || ((shifted & 1) == 1))) {
                return shifted + 1;
            } else {
                return shifted;
            }
        }
    }

}
