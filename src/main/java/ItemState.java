/**
 * The state of one item of an EditScreen: its kind, its value and the objects it depends on.
 *
 */
public final class ItemState {

	// -1 static, 0 text, 1 number, 3 entry:
	public byte kind;

	// the value shown by the item (String, NumberValue or Record):
	public Object value;

	// the dependent objects (for an entry: the field and the list screen to choose from):
	public Object[] extras;

	/**
	 * Constructor with the kind only
	 */
	public ItemState(byte kind) {
		this(kind, null);
	}

	/**
	 * Constructor with the kind and the dependent objects
	 */
	public ItemState(byte kind, Object[] extras) {
		this.kind = kind;
		this.extras = extras;
	}

}
