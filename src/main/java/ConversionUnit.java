import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Describes a conversion unit, one measure unit respect to the reference unit of its conversion field
 * 
 *
 */
public final class ConversionUnit extends Record {

	// Public Fields:
	public long proportion;				// proportion to reference unit
	public long displacement;			// displacement from reference unit
	public String symbol;				// conversion unit symbol


	/**
	 * Constructor with default data
	 */
	public ConversionUnit() {
		// nothing to do
	}

	/**
	 * Constructor setting name, symbol, proportion and displacement
	 */
	public ConversionUnit(String name, String symbol, long proportion, long displacement) {
		setName(name);
		this.symbol = symbol;
		this.proportion = proportion;
		this.displacement = displacement;
	}

	/** 
	 * Build a new conversion unit
	 */
	public final Record createEmpty(ConversionField field) throws IOException {
		return new ConversionUnit();
	}


	// Overridable Record methods:

	/**
	 * There is no next record
	 */
	public final Record getNext() {
		// A unit never has a successor, so walking records through getNext stops at a unit.
		return null;
	}


	/**
	 * Read name, symbol, proportion and displacement
	 */
	public final void readFrom(DataInputStream input) throws IOException {
		// Binary order is name, symbol, proportion, then displacement. readFrom and writeTo must
		// change together, or every later value is misread.
		super.readFrom(input);
		this.symbol = input.readUTF();
		this.proportion = input.readLong();
		this.displacement = input.readLong();
	}


	/**
	 * Write name, symbol, proportion and displacement
	 */
	public final void writeTo(DataOutputStream output) throws IOException {
		super.writeTo(output);
		output.writeUTF(this.symbol);
		output.writeLong(this.proportion);
		output.writeLong(this.displacement);
	}


	/**
	 * Load textual data 
	 */
	public final void load(ValueReader input) throws IOException {
		super.load(input);
		// Symbols longer than 15 characters are cut, the same limit as the symbol field of
		// UnitEditScreen.
		this.symbol = input.readString(15);
		this.proportion = input.readLong();
		this.displacement = input.readLong();
	}
	
	/**
	 * Save textual data 
	 */
	public final void save(ValueWriter output) throws IOException {
		// Textual order matches load: name, symbol, proportion, displacement, each ended by the
		// separator.
		super.save(output);
		output.writeValue(this.symbol);
		output.writeLong(this.proportion);
		output.writeLong(this.displacement);
	}

	/**
	 * Copy chosen fields
	 */
	public final void copyFrom(Record source) {
		super.copyFrom(source);
		ConversionUnit current = (ConversionUnit)source;

		// The source symbol must not be null here, since the copy is built from it.
		this.symbol = new String(current.symbol);
		this.proportion = current.proportion;
		this.displacement = current.displacement;
	}
	
	
	/**
	 * Get the symbol, or the name if there is no symbol
	 */
	public final String toString() {
		String result;
		// A null or empty symbol falls back to the record name.
		if(this.symbol != null &&  this.symbol.length() > 0) {
			result = this.symbol;
		}
		else {
			result = super.toString();
		}
		return result;
	}
	
	
}
