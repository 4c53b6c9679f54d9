import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Describes a record that can be archived on file system, and to identify a conversion unit or a conversion field.
 * 
 *
 */
public abstract class Record {

	public int index;
	public String name;
	public boolean nameSet;

	/**
	 * Constructor with no index and an empty name
	 */
	public Record() {
		// index -1 means no index yet. nameSet stays false until setName, load or copyFrom sets
		// it.
		this.index = -1;
		this.name = "";
		this.nameSet = false;
	}

	/** 
	 * Set the name and the flag to indicate that the name has been formally set 
	 */
	public final void setName(String name) {
		this.name = name;
		this.nameSet = true;
	}

	/**
	 * Get the name
	 */
	public String toString() {
		return this.name;
	}

	/** 
	 * Build a new, empty record. The caller must ensure that the main has at 
	 * least one element, and extensions cal add any own 
	 */
	public abstract Record createEmpty(ConversionField mainList) throws IOException;

	/**
	 * Read the name of the record
	 */
	public void readFrom(DataInputStream input) throws IOException {
		this.name = input.readUTF();
	}


	/**
	 * Write the data
	 */
	public void writeTo(DataOutputStream output) throws IOException {
		output.writeUTF(this.name);
	}


	/**
	 * Load textual data
	 */
	public void load(ValueReader input) throws IOException {
		// Textual names are cut to 50 characters, the same limit as the name items of the edit
		// screens.
		setName(input.readString(50));
	}
	
	/**
	 * Save textual data
	 */
	public void save(ValueWriter output) throws IOException {
		output.writeValue(this.name);
	}

	/** 
	 * Establish the next record 
	 */
	public abstract Record getNext();
	
	/**
	 * Compare to another record by name
	 */
	public int compareByName(Record other) {
		// Case is ignored, so names differing only in case compare as equal. Both names must be
		// non-null.
		return this.name.toLowerCase().compareTo(other.name.toLowerCase());
	}

	/**
	 * Copy chosen fields
	 */
	public void copyFrom(Record source) {
		// Only the name and its flag are copied. index keeps its own value.
		this.name = source.name;
		this.nameSet = source.nameSet;
	}
	
}
