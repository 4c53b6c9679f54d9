/*
 * Checks the static IEEE-754 arithmetic of `NumberValue`, which works on raw `long` bit patterns,
 * by comparing it with Java's own double arithmetic. It also checks `parse` and `format`, and the
 * two shift helpers of `BitOps` at a shift of zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;

import org.junit.Test;

/** The IEEE-754 arithmetic of NumberValue on long bits, against Java's doubles. */
public class NumberValueTest {

    private static long bits(double d) {
        return Double.doubleToRawLongBits(d);
    }

    private static double value(long bits) {
        return Double.longBitsToDouble(bits);
    }

    /** The same bits, or both NaN (Java keeps a NaN operand's payload). */
    private static void same(double expected, long actual) {
        // Bits are compared unless both sides are NaN; if only the expected value is NaN, the bits
        // still differ and the assertion fails.
        if (!Double.isNaN(expected) || !Double.isNaN(value(actual)))
            assertEquals(bits(expected), actual);
    }

    @Test
    public void addRoundsToNearestEvenAndKeepsTheSignRules() {
        assertEquals(bits(0.30000000000000004), NumberValue.add(bits(0.1), bits(0.2)));
        // 2^53 + 1 lies exactly halfway between 2^53 and 2^53 + 2, and the tie goes to the even
        // mantissa, 2^53.
        assertEquals(bits(9007199254740992.0), NumberValue.add(bits(9007199254740992.0), bits(1)));
        // 2^53 + 3 lies halfway between 2^53 + 2 and 2^53 + 4, and the even mantissa is 2^53 + 4.
        assertEquals(bits(9007199254740996.0), NumberValue.add(bits(9007199254740992.0), bits(3)));
        assertEquals(bits(-2), NumberValue.add(bits(5), bits(-7)));
        // Under round-to-nearest, x + (-x) gives +0, not -0.
        assertEquals(bits(0.0), NumberValue.add(bits(1), bits(-1)));
        assertEquals(bits(-0.0), NumberValue.add(bits(-0.0), bits(-0.0)));
        // Two subnormal halves add up to the smallest normal, so the carry must move into the
        // exponent.
        assertEquals(bits(Double.MIN_NORMAL), NumberValue.add(bits(Double.MIN_NORMAL / 2), bits(Double.MIN_NORMAL / 2)));
        assertTrue(Double.isNaN(value(NumberValue.add(bits(Double.POSITIVE_INFINITY), bits(Double.NEGATIVE_INFINITY)))));
    }

    @Test
    public void multiplyAndDivideRoundOverflowAndUnderflow() {
        assertEquals(bits(0.30000000000000004), NumberValue.multiply(bits(0.1), bits(3)));
        assertEquals(bits(-1), NumberValue.multiply(bits(-2), bits(0.5)));
        assertEquals(bits(Double.POSITIVE_INFINITY), NumberValue.multiply(bits(1e300), bits(1e10)));
        // The product 1e-310 is subnormal, so the result has to be denormalised rather than
        // flushed to zero.
        assertEquals(bits(1e-310), NumberValue.multiply(bits(1e-300), bits(1e-10)));
        assertTrue(Double.isNaN(value(NumberValue.multiply(bits(0), bits(Double.POSITIVE_INFINITY)))));
        assertEquals(bits(1.0 / 3), NumberValue.divide(bits(1), bits(3)));
        assertEquals(bits(-0.1), NumberValue.divide(bits(-1), bits(10)));
        assertEquals(bits(Double.NEGATIVE_INFINITY), NumberValue.divide(bits(-1), bits(0)));
        assertTrue(Double.isNaN(value(NumberValue.divide(bits(0), bits(0)))));
        // 2^-1022 / 2^52 = 2^-1074, the smallest subnormal.
        assertEquals(bits(Double.MIN_VALUE), NumberValue.divide(bits(Double.MIN_NORMAL), bits(4503599627370496.0)));
    }

    @Test
    public void arithmeticMatchesJavasDoubles() {
        Random random = new Random(7);
        for (int i = 0; i < 200000; i++) {
            // Even rounds take b as arbitrary bits, which covers NaN, infinities and subnormals.
            // Odd rounds make b a fraction of a between -0.5a and 0.5a, so the magnitudes are
            // close and additions cancel.
            long a = random.nextLong(), b = i % 2 == 0 ? random.nextLong() : bits((random.nextDouble() - 0.5) * value(a));
            same(value(a) + value(b), NumberValue.add(a, b));
            same(value(a) * value(b), NumberValue.multiply(a, b));
            same(value(a) / value(b), NumberValue.divide(a, b));
        }
    }

    @Test
    public void shiftsByZeroLoseNoBits() {
        assertEquals(6, BitOps.shiftRightJam(6, 0));
        assertEquals(-6, BitOps.shiftRightRound(-6, 0));
    }

    @Test
    public void parseTakesTheKeypadFormsAndRejectsTheRest() {
        // Includes a 21-digit integer that must round and 1E-320, which is subnormal.
        String[] texts = {"12", "-0.5", ".5", "1.5E-3", "2E3", "0", "-40", "0.1", "123456789012345678901", "1E-320"};
        for (String text : texts)
            assertEquals(text, bits(Double.parseDouble(text)), NumberValue.parse(text));
        for (String text : new String[] {"", "-", ".", "E3", "1E", "1E-", "1-2", "1.2.3", "--1", "1E3.5"}) {
            try {
                NumberValue.parse(text);
                fail(text);
            }
            catch (NumberFormatException expected) {
                // no number
            }
        }
    }

    @Test
    public void formatFitsFifteenCharactersAndParsesBack() {
        // 1/3 keeps thirteen 3s to fill 15 characters, the negative loses one digit to its sign,
        // and 99999.9999999999999 rounds up to 100000.
        double[] values = {0.0254, 2.54, 212, -40, 1609.344, 1.0 / 3, -1.0 / 3, 1e20, -1.5e-10, 123456789012345.0, 0.00012345678901234, 99999.9999999999999, 0, 4.9e-324};
        String[] texts = {"0.0254", "2.54", "212", "-40", "1609.344", "0.3333333333333", "-0.333333333333", "1E20", "-1.5E-10", "123456789012345", "0.000123456789", "100000", "0", "4.94065646E-324"};
        for (int i = 0; i < values.length; i++)
            assertEquals(texts[i], NumberValue.format(bits(values[i])));
        Random random = new Random(3);
        for (int i = 0; i < 20000; i++) {
            // Magnitudes span roughly 10^-300 to 10^299. Each text must fit 15 characters and
            // parse back within a relative error of 1e-7.
            double d = (random.nextDouble() - 0.5) * Math.pow(10, random.nextInt(600) - 300);
            String text = NumberValue.format(bits(d));
            assertTrue(text, text.length() <= 15);
            assertEquals(text, 1, value(NumberValue.parse(text)) / d, 1e-7);
        }
        assertEquals("Infinity", NumberValue.format(bits(Double.POSITIVE_INFINITY)));
    }
}
