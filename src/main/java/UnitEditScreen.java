import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class UnitEditScreen extends EditScreen {

	// the field to be edited:
	private NumberInputItem proportionField;
	private NumberInputItem displacementField;
	private TextField referenceField;

	// the symbol to be edited:
	private TextField symbolField;

	/**
	 * Constructor with measure unit to edit and caller
	 */
	public UnitEditScreen(Activatable caller, MeasureUnit mainField) {
		// The base constructor adds the name item first, so the items below follow it.
		super(caller, mainField, "Measure Unit", "Here you can define a measure unit respect to a unit already defined. The first unit added is self defining (no data is required). The other units are defined by the following equation: this unit * proprotion + displacement = measure unit already defined.\nTo insert number use the numberic keypad, press * for decimal point; pres # one time for minus and two times for E (means *10^); press select or cancel to delete a character.\nUse CANCEL to discart the change, OK to accept it.");

		this.nameField.setLabel("Name");
		this.nameField.setMaxSize(50);

		this.symbolField = new TextField("Symbol (if any)", null, 15, 0);
		this.proportionField = new NumberInputItem("Proportion", 15, this);
		this.displacementField = new NumberInputItem("Displacement", 15, this);
		this.referenceField = new TextField("with respect to", null, 50, 0);

		// Item kinds: 0 is text, 1 is number and 3 is entry. EditScreen.itemStateChanged handles
		// each kind by this value.
		addItem(this.symbolField, new ItemState((byte)0));
		addItem(this.proportionField, new ItemState((byte)1));
		addItem(this.displacementField, new ItemState((byte)1));

		// extras[0] is the field renamed when the reference text is typed. extras[1] is the list
		// screen that picks the unit. Two extras make it open with action 3.
		Object extras[] = new Object[2];
		extras[0] = mainField;
		extras[1] = MeasureUnitManager.getUnitScreen(mainField);

		addItem(this.referenceField, new ItemState((byte)3, extras));
	}


	/**
	 * Set default values
	 */
	public final void resetEntry() {
		Record defaultReference = mainField.getSelectedRecord();
	
		setValue(this.nameField, "");
		setValue(this.symbolField, "");
		// proportion one and no displacement:
		setLongValue(this.proportionField, NumberValue.ONE);
		setLongValue(this.displacementField, 0L);
		setValue(this.referenceField, defaultReference);
	}


	/**
	 * Load the values from an entry:
	 */
	public final void loadEntry(Record entry) {
		ConversionUnit cu = (ConversionUnit)entry;

		setValue(this.nameField, cu.name);
		setValue(this.symbolField, cu.symbol);
		setLongValue(this.proportionField, cu.proportion);
		setLongValue(this.displacementField, cu.displacement);
 		// The reference is always shown as the base unit, so the loaded factors are read as
 		// relative to it.
 		setValue(this.referenceField, mainField.getSelectedRecord());
	}


	/**
	 * Build a measure unit (from the values given). Only if values are correct
	 * (otherwise null is returned)
	 */
	public final Record buildEntry() {
		ConversionUnit result;

		// verify data:
		if(getStringValue(this.nameField).length() == 0) {
			return null;
		}
		else if(getValue(this.referenceField) == null && mainField.getCount() > 0) {
			return null;
		}
		
		// The first unit ignores the typed factors and gets the fixed proportion and zero
		// displacement.
		if(mainField.getCount() == 0) {
			// the very first unit is by definition the measure unit itself:
			result = new ConversionUnit(getStringValue(this.nameField), getStringValue(this.symbolField), NumberValue.ONE, 0L);
		}
		else {
			// Must run before the factors are read. It writes the converted factors back into the
			// items, so the screen then shows them relative to the base unit.
			recalculateFactors();
			result = new ConversionUnit(getStringValue(this.nameField), getStringValue(this.symbolField), getLongValue(this.proportionField), getLongValue(this.displacementField));
		}

		return result;
	}


	/**
	 * Update the given entry with new values taken from the
	 * edit controls. Only if values are correct
	 */
	public final Record updateEntry(Record entry) {
		Object recordReference;
		
		// Verify data:
		if((recordReference = getValue(this.referenceField)) == entry) {
			// the reference is the entry itself
			return null;
		}
		else if(recordReference == null && mainField.getCount() > 0) {
			return null;
		}

		// data ok, update:
		return buildEntry();
	}

	/**
	 * Calculate all dependent factors with respect to the selected target unit
	 */
	private void recalculateFactors() {
		long tp, td;
		long cp, cd;

		// retrieve the selected target unit:
		ConversionUnit targetUnit = (ConversionUnit)getEntryValue(this.referenceField);

		// check change of reference unit:
		if(mainField.getSelectedRecord()== targetUnit) {
			// There is no change of reference unit, all good:
			return;
		}

		// proportion and displacement of the target unit:
		tp = targetUnit.proportion;
		td = targetUnit.displacement;

		// proportion and displacement of this unit
		cp = getLongValue(this.proportionField);
		cd = getLongValue(this.displacementField);

		// recalculate all units:
		setLongValue(this.proportionField, NumberValue.multiply(cp, tp));
		setLongValue(this.displacementField, NumberValue.add(NumberValue.multiply(cd, tp), td));
	}

	/**
	 * All fields are editable, except the reference while the field has no unit
	 */
	public final boolean isEditable(Item item) {
		// While the field has no unit, the reference text cannot be edited and reverts on any
		// change.
		if((item == this.referenceField) && mainField.getCount() == 0) {
			// The fields are the conversion unit for (convert) the given field, and must be locked if theres is no unit:
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Associate the selected command to its action. Otherwise return null
	 * (so that standard actions are performed):
	 */
	public final Command getCommand(int index) {
		if(index == 0) {
			// The only specific command, index 0, opens the unit list for the reference item.
			return AppResources.referenceCommand;
		}
		else {
			return null;
		}
	}

	/**
	 * Process the selected command. Must be implemented from derived class, standard commands are already processd
	 */
	public final void onCommandIndex(int index) { 
		// With no units there is nothing to pick as reference.
		if(mainField.getCount() == 0) {
			// Nothing to do, the conversion unit is the measure field itself
			return;
		}
		refreshDependent(this.referenceField);
	}

}
