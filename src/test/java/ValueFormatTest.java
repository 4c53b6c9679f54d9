import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/** The text format of backups: values ended by ';', escapes, comments and line ends. */
public class ValueFormatTest {

    private static ValueReader reader(String text) throws IOException {
        return new ValueReader(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
    }

    @Test
    public void charactersFromU0080AndTheFormatsOwnAreEscapedAndReadBack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ValueWriter writer = new ValueWriter(bytes);
        writer.writeValue("#n\u0153ud \u00e9t\u00e9; a\\u0062");
        writer.writeLong(NumberValue.parse("-1.5E-3"));
        writer.writeNewLine();
        assertEquals("\\u0023n\\u0153ud \\u00E9t\\u00E9\\u003B a\\u005Cu0062;-0.0015;\r\n", bytes.toString("ISO-8859-1"));

        ValueReader reader = reader(bytes.toString("ISO-8859-1"));
        assertEquals("#n\u0153ud \u00e9t\u00e9; a\\u0062", reader.readString(50));
        assertEquals(NumberValue.parse("-0.0015"), reader.readLong());
    }

    @Test
    public void commentAndBlankLinesBeforeAValueAreSkipped() throws IOException {
        ValueReader reader = reader("# a comment\r\n\r\n12;\n# another; with a separator\n\n-3;x#y;");
        assertEquals(12, reader.readAbsInt());
        assertEquals(3, reader.readAbsInt());
        assertEquals("x#y", reader.readString(50));
    }

    @Test
    public void aValueBrokenByALineEndOrTheEndOfTheFileIsAnError() throws IOException {
        for (String text : new String[] {"ab\ncd;", "ab", "", "# only a comment\n", "1.5.2;"}) {
            try {
                reader(text).readLong();
                fail(text);
            }
            catch (IOException expected) {
                // the format error
            }
        }
    }
}
