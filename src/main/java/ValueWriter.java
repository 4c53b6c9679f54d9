import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves all the data as simple text appended one to the other with separator.
 * 
 *
 */
public final class ValueWriter {

	// The output stream where all the data is (char by char) written:
	private OutputStream output;

	/**
	 * Create an instance for writing to the given output stream
	 */
	public ValueWriter(OutputStream output) throws IOException {
		if(output == null) {
			// A missing stream fails at construction rather than on the first write.
			throw new IOException();
		}
		this.output = output;
	}

	/**
	 * Write a character (any)
	 */
	private void writeChar(char value) throws IOException {
		// any character from U+0080 to U+FFFF, and the separator, backslash and comment characters
		// of the format, are written in ASCII escape sequence:
		if(value >= 0x0080 || value == ';' || value == '\\' || value == '#') {
			this.output.write('\\');
			this.output.write('u');
			this.output.write(hexDigit(value >> 12));
			this.output.write(hexDigit(value >> 8));
			this.output.write(hexDigit(value >> 4));
			this.output.write(hexDigit(value));
		}
		else {
			this.output.write(value);
		}
	}

	/**
	 * Return the hex digit corresponding to the given int
	 * (its bits from 0 to 3)
	 */
	private static final char hexDigit(int value) {
		// Only the low four bits are used, so callers pass shifted values without masking.
		int digit = value & 0x000F;
		char result;

		if(digit < 10) {
			result = (char)('0' + digit);
		}
		else {
			result = (char)('A' + (digit - 10));
		}
		return result; 
	}

	/**
	 * Write an escaped string
	 */
	private void writeEscaped(String text) throws IOException {
		int count = text.length();

		for(int i=0; i<count; i++) {
			writeChar(text.charAt(i));
		}
	}


	/**
	 * Write a single value, followed by the separator.
	 */
	public final void writeValue(String value) throws IOException { 
		writeEscaped(value);
		// Every value ends with ';', the separator ValueReader reads up to, written unescaped.
		this.output.write(';');
	}
	
	/**
	 * Write a single integer.
	 */
	private void writeInt(int value) throws IOException { 
		writeValue(String.valueOf(value));
	}
	
	/**
	 * Write a single integer and a new line.
	 */
	public final void writeIntLine(int value) throws IOException { 
		writeInt(value);
		writeNewLine();
	}
	
	
	/**
	 * Add a new line.
	 */
	public final void writeNewLine() throws IOException { 
		// Both line-break characters are below U+0080, so they are written unchanged.
		writeEscaped("\r\n");
	}

	/**
	 * Write a single long value.
	 */
	public final void writeLong(long value) throws IOException {
		writeValue(NumberValue.format(value));
	}

	
}
