import javax.microedition.lcdui.StringItem;

/**
 * The conversion screen: a value typed in one unit of a field, shown converted to every unit
 * of the field
 *
 */
public final class ConversionEditScreen extends EditScreen {

	// the field and the unit the value is typed in:
	private MeasureUnit field;
	private ConversionUnit from;

	// the typed value:
	private NumberInputItem valueField;

	/**
	 * Constructor with caller
	 */
	public ConversionEditScreen(Activatable caller) {
		super(caller, "Convert", "Type a value in the first unit: every unit of the conversion field shows it converted.\nTo insert number use the numberic keypad, press * for decimal point; pres # one time for minus and two times for E (means *10^); press select or cancel to delete a character.\nUse OK or CANCEL to go back.");
	}

	/**
	 * Lay the screen out for the given field, typing in the given unit
	 */
	public final void editField(MeasureUnit field, ConversionUnit from) {
		this.field = field;
		this.from = from;
		deleteAll();
		setTitle(field.toString());

		// A field without units has no base unit either:
		this.valueField = new NumberInputItem(AppResources.toText(from), 15, this);
		addItem(this.valueField, new ItemState((byte)1));

		int count = field.getCount();
		for(int i=0; i<count; i++) {
			addItem(new StringItem(field.getItem(i).toString(), null), new ItemState((byte)-1));
		}
	}

	/**
	 * Lay the screen out for the field at the given index of the store, typing in its base unit
	 */
	public final void editField(int index) {
		MeasureUnit selected = MeasureUnitStore.getInstance().getUnit(index);
		editField(selected, (ConversionUnit)selected.getSelectedRecord());
	}

	/**
	 * Convert the typed value to every unit: x * p + d in the base unit, then (base - d) / p
	 */
	public final void onChanged() {
		if(this.from == null) {
			return;
		}
		long base = NumberValue.add(NumberValue.multiply(getLongValue(this.valueField), this.from.proportion), this.from.displacement);
		int count = this.field.getCount();
		for(int i=0; i<count; i++) {
			ConversionUnit unit = this.field.getItem(i);
			// the items follow the value field in the order of the units:
			setValue(get(i + 1), new NumberValue(NumberValue.divide(NumberValue.add(base, unit.displacement ^ Long.MIN_VALUE), unit.proportion)));
		}
	}

	// There is no main field, so no entry is ever loaded, built or updated:

	public final void resetEntry() { }

	public final void loadEntry(Record entry) { }

	public final Record buildEntry() {
		return null;
	}

	public final Record updateEntry(Record entry) {
		return null;
	}
}
