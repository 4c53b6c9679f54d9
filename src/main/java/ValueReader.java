import java.io.IOException;
import java.io.InputStream;

/**
 * Reads all the data as simple text appended one to the other with separator.
 * 
 *
 */
public final class ValueReader {

	// The input stream where all the data is (char by char) read:
	private InputStream input;

	
	/**
	 * Create an instance for reading the given input stream
	 */
	public ValueReader(InputStream input) throws IOException {
		if(input == null) {
			// A missing stream fails at construction rather than on the first read.
			throw new IOException();
		}
		this.input = input;
	}

	/**
	 * Read a character (any)
	 */
	private int readChar() throws IOException {
		// End of stream, -1, is returned unchanged.
		int result = this.input.read();

		// any character is read, if not already, exept for U+005C (backslash, used for escape sequence): 
		if(result != '\\') {
			return result;
		}

		// a backslash is found, retrieve the next character and process:
		this.input.mark(1);
		result = this.input.read();
		if(result != 'u') {
			// not a code, reset and return backslash:
			this.input.reset();
			return '\\';
		}

		// read the value of (four) hex-digit, marked by bit 16 as escaped, so that it is never
		// taken for a separator or a comment:
		result = 0x10000;
		// Four hex digits follow, so "00E9" gives 0x100E9. A bad digit or end of stream counts as
		// zero.
		result |= hexValue(this.input.read()) << 12;
		result |= hexValue(this.input.read()) << 8;
		result |= hexValue(this.input.read()) << 4;
		result |= hexValue(this.input.read());
		return result;
	}

	/**
	 * Return the int value corresponding to hex digit
	 */
	private static final int hexValue(int c) {
		if(c >= '0' && c <= '9') {
			return (c - '0');
		}
		else if(c >= 'A' && c <= 'F') {
			return ((c - 'A') + 10);
		}
		else if(c >= 'a' && c <= 'f') {
			return ((c - 'a') + 10);
		}
		else {
			// The character is out of bounds, return zero:
			return 0;
		}
	}
	
	
	/**
	 * Go up to the end of the line, returning the line end character read (or -1):
	 */
	private int skipLine() throws IOException {
		// disregard all lines starting with #
		int c;
		// Returns the '\n' or '\r' that ended the line, or -1 at end of stream.
		while((c = this.input.read()) != -1 && c != '\n' && c != '\r') {
		}
		return c;
	}

	/**
	 * Read a single value. Or throw exception (IOException) if fails.
	 */
	private String readField() throws IOException { 
		// read (unlimited-sized) string
		return readUntil(';');
	}

	/**
	 * Read a single value up to the given separator. Or throw exception (IOException) if fails.
	 */
	private String readUntil(char separator) throws IOException { 
		int c;
		StringBuffer buffer = new StringBuffer();

		// read (unlimited-sized) string
		do {
			// read a character:
			c = readChar();
			// A comment line is recognised only when '#' is the first character of a value. A '#'
			// later in a value is kept. Blank lines before a value are skipped.
			if(c == '#') {
				// skip all lines that start with #:
				c = skipLine();
			} 
		}
		while(c == '\n' || c == '\r');

		// End of stream before any value is an error, not an empty value.
		if(c == -1) {
			throw new IOException();
		}

		while(c != separator) {
			// A value may not span lines. A '\n' or end of stream before the separator is an
			// error.
			if((char)c == '\n' || c == -1) {
				throw new IOException();
			}
			buffer.append((char)c);
			c = readChar();
		}

		return buffer.toString();   
	}
	

	/**
	 * Read a single string value, cut to the given length. Or throw exception (IOException) if fails.
	 */
	public final String readString(int maxLength) throws IOException {
		String result = readField();

		// Longer values are cut to maxLength characters rather than rejected.
		if(result.length() > maxLength) {
			result = result.substring(0, maxLength);
		}
		return result;
	}

	/**
	 * Read a single integer value. Or throw exception (IOException) if fails.
	 */
	private int readInt() throws IOException {
		return readIntUntil(';');
	}

	/**
	 * Read a single integer value. Or throw exception (IOException) if fails.
	 */
	private int readIntUntil(char separator) throws IOException {
		String result = readUntil(separator);
		try {
			return Integer.parseInt(result);
		}
		catch(NumberFormatException nfe) {
			throw new IOException();
		}
	}
	

	/**
	 * Read a single absolute integer value. Or throw exception (IOException) if fails.
	 */
	public final int readAbsInt() throws IOException {
		// A negative value becomes positive, but Integer.MIN_VALUE stays negative because Math.abs
		// cannot represent its positive.
		return Math.abs(readInt());
	}

	/**
	 * Read a single long value. Or throw exception (IOException) if fails.
	 */
	public final long readLong() throws IOException { 
		return readLongUntil(';');
	}

	/**
	 * Read a single long value. Or throw exception (IOException) if fails.
	 */
	private long readLongUntil(char separator) throws IOException { 
		String result = readUntil(separator);
		try { 
			// Parse failures are reported as IOException, like every other format error of this
			// reader.
			return NumberValue.parse(result);
		}
		catch(NumberFormatException nfe) {
			throw new IOException();
		}
	}

	
}
