/**
 * A double precision number held as its IEEE-754 bit pattern in a long. Add, multiply, divide,
 * parse and format work on those bits in integer arithmetic, so no float or double is needed.
 */
public final class NumberValue {
    private static final long SIGN = 0x8000000000000000L;
    /** The exponent bits, which are also the pattern of positive infinity. */
    private static final long EXPONENT = 0x7FF0000000000000L;
    private static final long FRACTION = 0x000FFFFFFFFFFFFFL;
    private static final long NAN = 0x7FF8000000000000L;
    public static final long ONE = 0x3FF0000000000000L;
    private static final long TEN = 0x4024000000000000L;

    public final long value;

    public NumberValue(long value) {
        this.value = value;
    }

    /**
     * Throws NumberFormatException on text that is not a number.
     */
    public NumberValue(String text) {
        this(parse(text));
    }

    public final boolean equals(Object other) {
        return other instanceof NumberValue && ((NumberValue) other).value == value;
    }

    public final String toString() {
        return format(value);
    }

    private static boolean isNaN(long x) {
        return (x & ~SIGN) > EXPONENT;
    }

    /**
     * The significand of a finite, nonzero x as an integer with its leading bit at bit 52.
     */
    private static long significand(long x) {
        long m = (x & EXPONENT) == 0 ? x & FRACTION : (x & FRACTION) | (1L << 52);
        return m << (BitOps.numberOfLeadingZeros(m) - 11);
    }

    /**
     * The exponent e such that |x| = significand(x) * 2^e.
     */
    private static int exponent(long x) {
        int e = (int) (x >>> 52) & 0x7FF;
        return e == 0 ? -1063 - BitOps.numberOfLeadingZeros(x & FRACTION) : e - 1075;
    }

    /**
     * The double nearest to sig * 2^e (ties to even), with the given sign bit, or +0 for a zero
     * sig. sig is below 2^63;
     * when it is inexact, its bit 0 is a sticky bit at least two bits below the rounding point.
     */
    private static long pack(long sign, int e, long sig) {
        if (sig == 0)
            return 0;
        int top = 63 - BitOps.numberOfLeadingZeros(sig);
        int biased = e + top + 1023;
        if (biased >= 2047)
            return sign | EXPONENT;
        // A subnormal result counts in units of 2^-1074, a normal one keeps 53 bits.
        int shift = biased <= 0 ? -1074 - e : top - 52;
        sig = shift > 0 ? BitOps.shiftRightRound(sig, shift) : sig << -shift;
        if (biased <= 0)
            return sign | sig;
        // The leading bit of sig adds one to the exponent, and so does a rounding up to 2^53.
        long bits = ((long) (biased - 1) << 52) + sig;
        return sign | (bits > EXPONENT ? EXPONENT : bits);
    }

    public static long add(long a, long b) {
        long ma = a & ~SIGN, mb = b & ~SIGN;
        if (isNaN(a) || isNaN(b))
            return NAN;
        if (ma == EXPONENT || mb == EXPONENT)
            return ma == mb && a != b ? NAN : ma == EXPONENT ? a : b;
        if (mb == 0)
            return ma == 0 ? a & b : a;
        if (ma == 0)
            return b;
        if (ma < mb) {
            long t = a;
            a = b;
            b = t;
        }
        // Both significands move up 9 bits, so the sum fits and a shifted-out part stays sticky.
        long sa = significand(a) << 9, sb = significand(b) << 9;
        int d = exponent(a) - exponent(b);
        if (d > 0)
            sb = BitOps.shiftRightJam(sb, d);
        return pack(a & SIGN, exponent(a) - 9, (a ^ b) < 0 ? sa - sb : sa + sb);
    }

    public static long multiply(long a, long b) {
        long sign = (a ^ b) & SIGN, ma = a & ~SIGN, mb = b & ~SIGN;
        if (isNaN(a) || isNaN(b))
            return NAN;
        if (ma == EXPONENT || mb == EXPONENT)
            return ma == 0 || mb == 0 ? NAN : sign | EXPONENT;
        if (ma == 0 || mb == 0)
            return sign;
        long x = significand(a), y = significand(b);
        // The 106-bit product in 26-bit halves: x * y = high * 2^52 + low.
        long xh = x >>> 26, xl = x & 0x3FFFFFF, yh = y >>> 26, yl = y & 0x3FFFFFF;
        long mid = xh * yl + xl * yh;
        long low = xl * yl + ((mid & 0x3FFFFFF) << 26);
        long high = xh * yh + (mid >>> 26) + (low >>> 52);
        long sig = high << 8 | (low & FRACTION) >>> 44 | ((low & 0xFFFFFFFFFFFL) == 0 ? 0 : 1);
        return pack(sign, exponent(a) + exponent(b) + 44, sig);
    }

    public static long divide(long a, long b) {
        long sign = (a ^ b) & SIGN, ma = a & ~SIGN, mb = b & ~SIGN;
        if (isNaN(a) || isNaN(b) || ma == mb && (ma == 0 || ma == EXPONENT))
            return NAN;
        if (ma == EXPONENT || mb == 0)
            return sign | EXPONENT;
        if (ma == 0 || mb == EXPONENT)
            return sign;
        long x = significand(a), y = significand(b), q = 0;
        // 62 quotient bits by long division; the remainder becomes the sticky bit.
        for (int i = 0; i < 62; i++) {
            q <<= 1;
            if (x >= y) {
                x -= y;
                q |= 1;
            }
            x <<= 1;
        }
        return pack(sign, exponent(a) - exponent(b) - 61, x == 0 ? q : q | 1);
    }

    private static long pow10(int n) {
        long result = ONE;
        for (long square = TEN; n > 0; n >>= 1, square = multiply(square, square))
            if ((n & 1) != 0)
                result = multiply(result, square);
        return result;
    }

    /**
     * x * 10^k; powers of ten up to 10^22 are exact.
     */
    private static long scale(long x, int k) {
        for (; k > 300; k -= 300)
            x = multiply(x, pow10(300));
        for (; k < -300; k += 300)
            x = divide(x, pow10(300));
        return k < 0 ? divide(x, pow10(-k)) : multiply(x, pow10(k));
    }

    /**
     * The integer nearest to a nonnegative x below 2^62.
     */
    private static long round(long x) {
        int e = exponent(x);
        return e >= 0 ? significand(x) << e : BitOps.shiftRightRound(significand(x), -e);
    }

    /**
     * Parses "12", "-0.5", ".5", "1.5E-3" or "2E3"; throws NumberFormatException on other text.
     */
    public static long parse(String text) {
        int length = text.length(), i = 0, digits = 0, e10 = 0;
        long mantissa = 0;
        boolean point = false;
        if (length > 0 && text.charAt(0) == '-')
            i++;
        for (; i < length; i++) {
            char c = text.charAt(i);
            if (c == '.' && !point) {
                point = true;
            }
            else if (c >= '0' && c <= '9') {
                digits++;
                // 18 digits fit a long; further ones only move the point.
                if (mantissa < 100000000000000000L) {
                    mantissa = mantissa * 10 + (c - '0');
                    if (point)
                        e10--;
                }
                else if (!point) {
                    e10++;
                }
            }
            else {
                break;
            }
        }
        if (digits == 0 || i < length && text.charAt(i) != 'E')
            throw new NumberFormatException(text);
        if (i < length)
            e10 += Integer.parseInt(text.substring(i + 1));
        return (text.charAt(0) == '-' ? SIGN : 0) | scale(pack(0, 0, mantissa), e10);
    }

    /**
     * The significant digits that fit 15 characters in the layout of decimal exponent e10:
     * plain for exponents from -4 up to the room, otherwise with an E.
     */
    private static int precision(int e10, int room) {
        if (e10 >= 0 && e10 < room)
            return Math.max(e10 + 1, room - 1);
        if (e10 < 0 && e10 >= -4)
            return room - 1 + e10;
        return room - 2 - String.valueOf(e10).length();
    }

    /**
     * Text of at most 15 characters that parses back to x at that precision.
     */
    public static String format(long x) {
        if (isNaN(x))
            return "NaN";
        String sign = x < 0 ? "-" : "";
        x &= ~SIGN;
        if (x == EXPONENT)
            return sign + "Infinity";
        if (x == 0)
            return "0";
        int room = 15 - sign.length();
        // floor(log10(x)) or one less: log10(2) is about 78913 / 2^18.
        int e10 = (exponent(x) + 52) * 78913 >> 18, count = 0;
        long digits = 0;
        for (int pass = 0; pass < 3; pass++) {
            count = precision(e10, room);
            digits = round(scale(x, count - 1 - e10));
            if (digits >= round(pow10(count)))
                e10++;
            else if (digits < round(pow10(count - 1)))
                e10--;
            else
                break;
        }
        String text = Long.toString(digits);
        int end = text.length();
        while (end > 1 && text.charAt(end - 1) == '0')
            end--;
        if (e10 >= 0 && e10 < room)
            return sign + text.substring(0, e10 + 1) + (end > e10 + 1 ? "." + text.substring(e10 + 1, end) : "");
        if (e10 < 0 && e10 >= -4)
            return sign + "0." + "000".substring(0, -e10 - 1) + text.substring(0, end);
        return sign + text.charAt(0) + (end > 1 ? "." + text.substring(1, end) : "") + "E" + e10;
    }
}
