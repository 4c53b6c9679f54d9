import javax.microedition.lcdui.Item;

/**
 * Screen to edit the name of a conversion field:
 */
public final class FieldNameScreen extends EditScreen {

	/**
	 * Constructor with caller
	 */
	public FieldNameScreen(Activatable caller) {
		// The store instance is passed as the main field, so the screen gets a name item and OK
		// follows the edit or add paths of EditScreen.
		super(caller, MeasureUnitStore.getInstance(), "Measure Unit", "Here you can set the name of the conversion field. \nUse CANCEL to discart the change, OK to accept it.");

		this.nameField.setLabel("Name");
		this.nameField.setMaxSize(50);
	}

	/**
	 * Set default values
	 */
	public final void resetEntry() {
		setValue(this.nameField, "");
	}


	/**
	 * Load the values from an entry:
	 */
	public final void loadEntry(Record entry) {
		setValue(this.nameField, entry.toString());
	}


	/**
	 * Build an entry (from the values given). Only if values are correct
	 * (otherwise null is returned)
	 */
	public final Record buildEntry() {
		try {
			return new MeasureUnit(true, getStringValue(this.nameField));
		}
		catch(Throwable t) {
			// Any failure while building the MeasureUnit is reported as wrong data by returning
			// null.
			return null;
		}
	}


	/**
	 * Update the given entry with the new name taken from the
	 * edit control
	 */
	public final Record updateEntry(Record result) {
		((MeasureUnit)result).changeName(getStringValue(this.nameField));
		// Always returns the given object, never null, so renaming never shows the error screen.
		return result;
	}

	/**
	 * All fields are editable
	 */
	public final boolean isEditable(Item item) {
		return true;
	}
	
}
