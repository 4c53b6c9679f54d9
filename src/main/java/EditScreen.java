import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Generic values editor to add, read or edit records
 * 
 *
 */
public abstract class EditScreen extends Form implements Activatable, CommandListener, ItemStateListener {

	// the common display:
	private static Display display;

	// the caller to get back:
	private Activatable caller;

	// the field to be edited:
	public ConversionField mainField;

	// the mode the caller has set (5 edit, 10 add):
	private byte callerState;
	/**
	 * Record and list index given by action 5. OK in edit mode uses them to update and replace the
	 * entry.
	 */
	private Record callerEntry;
	private int callerIndex;
	
	// current number of commands
	private int commandCount;
	
	// Set or got items, to get or set:
	private Vector items;

	// the associated help screen (is any):
	private HelpScreen helpScreen;

	// the name field to use:
	public TextField nameField;

	/**
	 * Construct with caller and title:
	 */
	public EditScreen(Activatable caller, String title, String helpText) {
		// Without a main field there is no name item, and OK simply returns to the caller.
		this(caller, null, title, helpText);
	}

	/**
	 * Construct with caller, field and title:
	 */
	public EditScreen(Activatable caller, ConversionField mainField, String title, String helpText) {

		// the main constructor:
		super(title);

		// establish the items vector with initial size and increment:
		this.items = new Vector(2, 2);

		// Set the main field:
		this.caller = caller;
		this.mainField = mainField;

		// When present, the name item is always item 0, because it is added before any subclass
		// item.
		if(mainField != null) {
			// If a main field is set, add the name. Otherwise do nothing
			this.nameField = new TextField("Name", null, 50, 0);
			addItem(this.nameField, new ItemState((byte)0, null));
		}

		// Set the commands and their actions. standard are Ok ad Cancel:
		commandCount = 0;

		// add all the specific commands:
		for(;(getCommand(commandCount) != null); commandCount++) {
			// getCommand runs during this superclass constructor, before subclass fields are set,
			// so overrides must not use them. Indices run from 0 up to the first null.
			addCommand(getCommand(commandCount));
		}

		// add Ok and Cancel:
		addCommand(AppResources.okCommand);
		// OK and Cancel follow the specific commands, so the specific commands keep indices 0 to
		// commandCount-1.
		addCommand(AppResources.cancelCommand);

		// add the help command (if help text is given):
		if(helpText != null) {
			addCommand(AppResources.helpCommand);
			// The help screen returns to this screen on BACK.
			this.helpScreen = new HelpScreen(this, "Help", helpText);
		}

		// Listen for events to this form, make it to listen to image change (items):
		setCommandListener(this);
		setItemStateListener(this);
	}

	/**
	 * Can edit screen offered be cancelled (can the edit screen cancel?)
	 */
	public static boolean canLeave() {
		return true;
	}

	/**
	 * Called on any command. This base version takes care of CANCEL and OK, additional commands must be
	 * inplemented on other methods
	 */
	public final void commandAction(Command command, Displayable displayable) {

		int i;		
		// Commands are matched by identity with the shared AppResources objects.
		if(command == AppResources.cancelCommand) {
			// Cancel, ignoring changes:
			this.caller.setActive(0, null, (byte)0);
		}
		else if(command == AppResources.helpCommand) {
			this.helpScreen.setActive(0, this, (byte)0);
		}
		else if(command == AppResources.okCommand) {
			if(this.mainField == null) {
				// accept changes only for non-edit screens:
				if(canLeave()) {
					// nothing to do, go back to caller:
					this.caller.setActive(0, null, (byte)0);
				}
			}
			else if(this.changed == false) {
				// Return with no action:
				this.caller.setActive(0, null, (byte)0);
			}
			else { 
				Record result;
				// callerState is set only by actions 5, 10 and 12. Before any of them it is 0, and
				// the entry is updated without checking the result.
				switch(this.callerState) {
					case 0:
					{
						// Update the entry from the values without caring about the result:
						updateEntry(this.callerEntry);
						break;
					}
					case 5:
					{
						// Update the entry from the values only if correct:
						result = updateEntry(this.callerEntry);
						// A null result keeps this screen and its values behind the error screen,
						// so the user can correct them.
						if(result == null) {
							// Report wrong data
							AppResources.errorScreen.setActive(0, this, (byte)0);
							return;
						}
						// The caller first gets the new index with action 2, then action 0 after
						// the switch, so it is activated twice.
						i = this.mainField.replaceEntry(result, this.callerIndex);
						if(i == -1) {
							// Report the entry could not be placed
							AppResources.notFoundScreen.setActive(0, this, (byte)0);
							return;
						}
						// return the index of the entry:
						this.caller.setActive(i, null, (byte)2);
						break;
					}
					case 10:
					{
						// Add entry, if data is correct, to main field
						result = buildEntry();
						if(result == null) {
							// Report wrong data
							AppResources.errorScreen.setActive(0, this, (byte)0);
							return;
						}
						// -1 means the field could not place the entry. The screen stays open
						// behind the not-found screen.
						i = this.mainField.addEntry(result);
						if(i == -1) {
							// Report the entry could not be placed
							AppResources.notFoundScreen.setActive(0, this, (byte)0);
							return;
						}
						// return the index of the entry:
						this.caller.setActive(i, null, (byte)2);
						break;
					}
					default:
					{
						// Unknown states stay on this screen without returning.
						return;
					}
				}

				// get back to caller:
				this.caller.setActive(0, null, (byte)0);
			}
		}
		else {
			// try to find the ovveded command:
			for(i=0; i<this.commandCount; i++) {
				// The loop stops at the first match, so i stays below commandCount only when a
				// specific command was found.
				if(getCommand(i) == command) {
					onCommandIndex(i);
					break;
				}
			}
			// No specific command matched, so any other command returns to the caller.
			if(i == this.commandCount) {
				// standard commands:
				if(canLeave()) {
					// get back to the caller:
					caller.setActive(0, null, (byte)0);
				}
			}
		}
	}

	/**
	 * Associate the current screen to a screen caller,
	 * and initialise the screen in the requested mode
	 */
	public final void setActive(int callerIndex, Object callerEntry, byte callerState) {
		switch(callerState) {
			case 0:
				// establish caller:
				if(callerEntry != null && callerEntry != this) {
					// A null caller, or this screen itself, keeps the current caller.
					this.caller = (Activatable)callerEntry;
				}
				break;

			case 4: // An entry has been chosen for the item at the given index
				// Action 4 stores the chosen entry in the item only when acceptEntry returns
				// false. The screen counts as changed either way.
				if(acceptEntry(callerIndex, (Record)callerEntry) == false) {
					setValue(get(callerIndex), (Record)callerEntry);
					onChanged();
				}
				this.changed = true;
				break;
	
			case 5: // Edit entry
				// load the entry values, save caller data:
				this.changed = false;
				this.callerState = callerState;
				this.callerEntry = (Record)callerEntry;
				// The index is passed to replaceEntry on OK to place the updated entry.
				this.callerIndex = callerIndex;
				loadEntry(this.callerEntry);
				break;
			
			case 10: // Add entry
				// Go into add mode, save caller data
				this.changed = false;
				this.callerState = callerState;
				// Add mode starts from the subclass defaults. callerEntry is left as it was.
				resetEntry();
				break;
			
			case 12: // Add an entry starting from the values of the given one
				// Copy mode counts as changed, so OK adds the copy even without edits. It then
				// behaves like add mode.
				this.changed = true;
				this.callerState = 10;
				loadEntry((Record)callerEntry);
				break;
			
		}
		
		// Activate myself:
		display.setCurrent(this);
	}
	
	/**
	 * Initialise the display
	 */
	public static final void setDisplay(Display display) {
		// Only the first display is kept. Later calls are ignored.
		if(EditScreen.display == null) {
			EditScreen.display = display;
		}
	}

	/**
	 * Get the common display:
	 */
	public static final Display getDisplay() {
		return EditScreen.display;
	}

	/**
	 * Load the values from the edited entry, and set field in other modes
	 */
	public abstract void loadEntry(Record entry);

	/**
	 * Build an entry from the values given. Returns null if data is wrong
	 */
	public abstract Record buildEntry();

	/**
	 * Update the given entry with new values taken from the edit controls.
	 * Returns null in case data is wrong
	 */
	public abstract Record updateEntry(Record entry);

	/**
	 * Set initial state: 
	 */
	public abstract void resetEntry();

	/**
	 * Associate the selected command to its action. Otherwise return null
	 * (so that standard actions are performed):
	 */
	public Command getCommand(int index) {
		// Returning null at index 0 means the screen has no specific commands.
		return null;
	}

	/**
	 * Process the selected command. Must be implemented from derived class, standard commands are already processd
	 */
	public void onCommandIndex(int index) { 
	}

	/**
	 * Handle the entry chosen for the item at the given index.
	 * If false is returned, the entry is set as the value of the item
	 */
	public boolean acceptEntry(int alternative, Record entry) {
		// The default accepts nothing, so every chosen entry becomes the item's value.
		return false;
	}



// Methods to manage editable fields:

	/**
	 * Show the value of the given state in a text, number or string item
	 */
	private static void showItem(Item item, ItemState state) {
		if(item instanceof TextField) {
			((TextField)item).setString(AppResources.toText(state.value));
		}
		else if(item instanceof NumberInputItem) {
			((NumberInputItem)item).setText(AppResources.toText(state.value));
		}
		else if(item instanceof StringItem) {
			((StringItem)item).setText(AppResources.toText(state.value));
		}
	}

	/**
	 * Append the given item to this form, and set its type
	 */
	public final int addItem(Item item, ItemState state) {
		// items holds one ItemState per form item at the same index. Every add and delete must
		// change both.
		this.items.addElement(state);
		showItem(item, state);
		return append(item);
	}

	/**
	 * Delete the item at the given index
	 */
	public final void delete(int itemNum) {
		this.items.removeElementAt(itemNum);
		super.delete(itemNum);
	}

	/**
	 * Delete all items
	 */
	public final void deleteAll() {
		this.items.removeAllElements();
		super.deleteAll();
	}
	
	/**
	 * Get the item state for the given item
	 */
	public final ItemState getItemState(Item item) {
		// An item not on the form gives index -1, and elementAt then throws.
		return (ItemState)this.items.elementAt(indexOfItem(item));
	}

	/**
	 * Get data at the given index
	 */
	public final Object getValueAt(int itemNum) {
		return ((ItemState)this.items.elementAt(itemNum)).value;
	}

	/**
	 * Get the value set to the given item
	 */
	public final Object getValue(Item item) {
		return getValueAt(indexOfItem(item));
	}
	
	/**
	 * Get the long value set to the given number input item (no check)
	 */
	public final long getLongValue(Item item) {
		return AppResources.toLong(getValue(item));
	}
	
	/**
	 * Get the value set to the given item
	 */
	public final String getStringValue(Item item) {
		return (String)getValue(item);
	}

	/**
	 * Get the entry value set to the given item
	 */
	public final Record getEntryValue(Item item) {
		return (Record)getValue(item);
	}


	/**
	 * Set the value of an item at given index
	 */
	private final void setValueAt(Item item, int itemNum, Object value) {
		((ItemState)this.items.elementAt(itemNum)).value = value;
		
		if(item instanceof TextField) {
			((TextField)item).setString(AppResources.toText(value));
		}
		else if(item instanceof NumberInputItem) {
			((NumberInputItem)item).setText(AppResources.toText(value));
		}
		else if(item instanceof StringItem) {
			((StringItem)item).setText(AppResources.toText(value));
		}
	}

	/**
	 * Set the long value of an item at given index
	 */
	private final void setLongValueAt(Item item, int itemNum, long value) {
		ItemState current = (ItemState)this.items.elementAt(itemNum);
		// Long values are stored as NumberValue, while setValueAt stores the object as given.
		current.value = new NumberValue(value);
		
		if(item instanceof NumberInputItem) {
			((NumberInputItem)item).setText(NumberValue.format(value));
		}
	}

	/**
	 * Set the long value of the given item
	 */
	public final void setLongValue(Item item, long value) {
		setLongValueAt(item, indexOfItem(item), value);
	}

	/**
	 * Set the value of the given item
	 */
	public final void setValue(Item item, Object value) {
		setValueAt(item, indexOfItem(item), value);
	}
	
	/**
	 * Is the given field editable by the user?
	 */
	public boolean isEditable(Item item) {
		return true;
	}

	/**
	 * Note change in the given coordinate (called on any change event)
	 */
	public void onChanged() { }

	// set when the user has changed any item:
	private boolean changed;
	
	/**
	 * Established ther index of item, -1 if it is not found
	 */
	private final int indexOfItem(Item item) {
		// Assumes the form has at least one item, because get(0) is read before the size is
		// checked.
		int size = size();
		int index = 0;
		
		while(item != get(index)) {
			if(++index == size) {
				// item does not exist
				return -1;
			}
		}
		return index;
	}

	
	/**
	 * Process insertions, deletion or other changes into the list
	 */
	public final void itemStateChanged(Item item) {
		// indicate the state that something has chaged: announce that something that has changed:
		this.changed = true;

		// establish the index to process:
		int itemNum = indexOfItem(item);
		// Events from items not on this form are ignored.
		if(itemNum == -1) {
			return;
		}

		// establish the type of element that has changed:
		ItemState state = (ItemState)this.items.elementAt(itemNum);
		if(state == null) {
			return;
		}

		String text;
		String oldText;
		switch(state.kind) {
			case -1:
				// do nothing, there are image items but no operations can be done on them
				return;

			case 0: // text item
				// retrieve the new text. If editable, set the new text. Otherwise restore the old text:
				text = ((TextField)item).getString();
				// A text item that is not editable is reset to its stored value, so the user's
				// typing is discarded.
				if(isEditable(item) == false) {
					((TextField)item).setString((String)state.value);
				}
				else {
					state.value = text;
				}
	
				// announce that something has changed in the item:
				onChanged();
				return;
	
			case 1: // number item
				NumberValue number = null;

				// Return if values are wrong or data does not correspond:
				try {
					// Text that does not parse leaves the stored value unchanged and does not call
					// onChanged.
					number = new NumberValue(((NumberInputItem)item).getText());
				}
				catch(Throwable t){
					return;
				}

				// if the retrieved value is different, set the new value. Otherwise restore
				// old value. In case of success, adjust dependent items:
				if(number.equals(state.value)) { 
					// nothing to do, number has not been modified:
				}
				else if(isEditable(item) == false) {
					// restore old value:
					((NumberInputItem)item).setText(state.value.toString());
				}
				else{
					// set the new current number, and make dependent items to follow:
					state.value = number;

					// adjust the item's dependence:
					if(state.extras != null && state.extras.length > 0) {
						((StringItem)state.extras[0]).setText(number.toString());					
					}
				}
				
				// things can have recalculated, so let me warn:
				onChanged();
				return;


			case 3: // entry item
				text = ((TextField)item).getString();
				// The entry item shows the entry's text. Only a change to that text opens the list
				// screen.
				oldText = AppResources.toText(state.value); // the text of the entry.
				if(text.equals(oldText) == false) {
					// Text has changed: if editable, rename through the field and open the list screen
					if(isEditable(item) == true) {
						((ConversionField)(state.extras[0])).rename(text);

						// With two extras the list screen opens with action 3. A third extra gives
						// the action as a Byte.
						if(state.extras.length <= 2) {
							((ListScreen)state.extras[1]).setActive(indexOfItemAt(item), this, (byte)3);
							return;
						}
						((ListScreen)state.extras[1]).setActive(indexOfItemAt(item), this, ((Byte)state.extras[2]).byteValue());
					}

					// restore the text, as it is original or shown by the field:					
					((TextField)item).setString(AppResources.toText(state.value));
				}
				break;
		}
	}
	
	/**
	 * Open the list screen of the entry shown by the given item
	 */
	public final void refreshDependent(Item item) {
		// Only entry items, kind 3, have a list screen to open.
		if(getItemState(item).kind != 3) {
			return;
		}
		((ListScreen)(getItemState(item).extras[1])).setActive(indexOfItemAt(item), this, (byte)3);
	}
	
	/**
	 * Established ther index of item, the form size if it is not found
	 */
	private final int indexOfItemAt(Item item) {
		int size;
		int index;
		// Returns size() when the item is absent, unlike indexOfItem, which returns -1.
		for(index=0, size=size() ; index < size && item != get(index); index++);
		return index;
	}

	
}
