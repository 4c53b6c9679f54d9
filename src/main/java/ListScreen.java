import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List screen backed by a ConversionField. pickerMode true means the full command set is removed and
 * the list serves as a picker for a temporary listener.
 */
public abstract class ListScreen extends List
    implements Activatable, CommandListener
{
  private static Display display;

  public ConversionField model;

  /** Number of subclass commands returned by commandAt(). */
  private int commandCount;

  /** Handler created on demand by createHandler(). */
  private Activatable handler;

  /** The listener of this screen. */
  public Activatable listener;

  private Activatable previousListener;

  private int pickerIndex;

  /** Flag indicating commands have been removed. */
  private boolean pickerMode = true;

  /** If true, a record is always kept selected. */
  public boolean autoSelect;

  private HelpScreen helpScreen;

  public ListScreen(Activatable listener, ConversionField model,
                    String title, String helpText) {
    super(title, List.IMPLICIT);
    this.listener = listener;
    this.model = model;
    // Counts subclass commands by calling commandAt until it returns null. This runs inside the
    // superclass constructor, so overrides must end with null and must not rely on subclass
    // fields.
    for (commandCount = 0; commandAt(commandCount) != null; ++commandCount) ;
    addCommand(AppResources.cmdAdd);
    addCommand(AppResources.cmdBack);
    if (helpText != null) {
      addCommand(AppResources.cmdHelp);
      helpScreen = new HelpScreen(null, "Help", helpText);
    }
    addCommands();
    setCommandListener(this);
    model.attachScreen(this);
  }

  private final void addCommands() {
    if (pickerMode) {
      addCommand(AppResources.cmdBack);
      addCommand(AppResources.cmdOptions);
      addCommand(AppResources.cmdAdd);
      for (int i = 0; i < commandCount; ++i) {
        addCommand(commandAt(i));
      }
      pickerMode = false;
    }
  }

  private final void removeCommands() {
    if (!pickerMode) {
      removeCommand(AppResources.cmdBack);
      removeCommand(AppResources.cmdOptions);
      removeCommand(AppResources.cmdAdd);
      for (int i = 0; i < commandCount; ++i) {
        removeCommand(commandAt(i));
      }
      pickerMode = true;
    }
  }

  /** Creates the handler for the records of this list. */
  public abstract Activatable createHandler();

  public final static void setDisplay(Display d) {
    // The first display passed in is kept; later calls are ignored.
    if (display == null) display = d;
  }

  /** After a change on a list item, call this to update the delegate model. */
  public final void updateSelectedItem() {
    if (model.getCount() > 0) {
      int index = getSelectedIndex();
      Record curItem = model.getSelectedRecord();
      if (curItem != null) {  // refresh the text of the previous selection
        set(model.indexOf(curItem), curItem.toString(), null);
      }
      // select the record under the cursor, or deselect it if already selected
      model.setSelectedRecord(model.getRecord(index) == curItem &&
                                     !autoSelect ?
                              null :
                              model.getRecord(index));
    }
  }

  /**
   * Code 11 inserts a row, 6 rewrites one, 8 deletes one, 0 shows this screen, 2 selects a row,
   * and 3 enters picker mode. Code 23 and unlisted codes do nothing.
   */
  public final void setActive(int index, Object item, byte msgType) {
    switch (msgType) {
      case 11:
        insert(index, item.toString(), null);
        break;
      case 6:
        set(index, item.toString(), null);
        break;
      case 8:
        delete(index);
        break;
      case 0:
        // With autoSelect, the first row is selected before showing, so a record stays selected.
        if (autoSelect && model.getSelectedRecord() == null && size() != 0) {
          setSelectedIndex(0, true);
          updateSelectedItem();
        }
        if (item != null && item != this) {  // item points to caller
          listener = (Activatable)item;
        }
        display.setCurrent(this);  // reattach self
        break;
      case 2:
        setSelectedIndex(index, true);
        break;
      case 3:
        if (autoSelect && model.getSelectedRecord() == null && size() != 0) {
          setSelectedIndex(0, true);
          updateSelectedItem();
        }
        // Saves the current listener and the caller's index, so SELECT in picker mode can answer
        // and then restore both.
        previousListener = listener;
        listener = (Activatable)item;
        pickerIndex = index;
        removeCommands();
        display.setCurrent(this);
        break;
      case 23:
        break;
    }
  }

  public final void commandAction(Command command, Displayable displayable) {
    int index = getSelectedIndex();
    if (command == SELECT_COMMAND) {
      // With no row selected, SELECT is ignored.
      if (index < 0) return;
      if (pickerMode) {
        // Picker mode returns the chosen record with the saved index, then restores the listener
        // and the full command set.
        listener.setActive(pickerIndex, model.getRecord(index),
                           (byte) 4);
        listener = previousListener;
        addCommands();
      }
      else {
        // The handler is created on first use and reused afterwards.
        if (handler == null) handler = createHandler();
        handler.setActive(index, model.getRecord(index),
                                (byte) 5);
      }
    }
    else if (command == AppResources.cmdBack) {
      listener.setActive(0, null, (byte) 0);
    }
    else if (command == AppResources.cmdHelp) {
      helpScreen.setActive(0, this, (byte) 0);
    }
    else if (command == AppResources.cmdAdd) {
      if (handler == null) handler = createHandler();
      handler.setActive(0, null, (byte) 10);
    }
    else if (command == AppResources.cmdOptions) {
      AppResources.optionsScreen.setActive(0, this, (byte) 24);
    }
    else if (command == AppResources.cmdDelete) {
      if (index < 0) return;
      // For the currently selected record, entryScreen is opened instead.
      if (model.getRecord(index) == model.getSelectedRecord()) {
        AppResources.entryScreen.setActive(0, this, (byte) 0);
      }
      else if (model.deleteUnit(index)) {
        display.setCurrent(this);
      }
    }
    else if (command == AppResources.cmdCancel) {
      display.setCurrent(this);
    }
    else {
      // Remaining commands are matched by identity against the subclass commands, and their index
      // is passed to onCommand.
      for (int i = 0; i < commandCount; ++i) {
        if (commandAt(i) == command) {
          onCommand(i);
          break;
        }
      }
    }
  }

  /**
   * To be overridden by descendants: returns the subclass command at the
   * given index, or null past the last one.
   */
  public Command commandAt(int index) {
    return null;
  }
  public void onCommand(int index) {}
}
