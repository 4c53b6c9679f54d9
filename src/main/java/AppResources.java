import javax.microedition.lcdui.Command;

/**
 * The commands and the screens shared by all the screens of the application.
 * A command's label tells what its screen does with it.
 *
 */
public final class AppResources {

	// Edit and help screens:
	public static final Command okCommand = new Command("OK", Command.OK, 1);
	public static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);
	public static final Command helpCommand = new Command("Help", Command.HELP, 3);
	public static final Command backCommand = new Command("Back", Command.BACK, 1);

	// List screens:
	public static final Command cmdBack = new Command("Back", Command.BACK, 1);
	public static final Command cmdAdd = new Command("Add", Command.SCREEN, 2);
	public static final Command cmdHelp = new Command("Help", Command.HELP, 9);
	public static final Command cmdOptions = new Command("Options", Command.SCREEN, 3);
	public static final Command cmdDelete = new Command("Delete", Command.SCREEN, 1);
	// BACK on the options screen answers the list, which takes it as cmdCancel:
	public static final Command cmdCancel = backCommand;

	// The main list, in the order of LinearConverterScreen.onCommand:
	public static final Command cmdConvert = new Command("Convert", Command.SCREEN, 4);
	public static final Command cmdRename = new Command("Rename", Command.SCREEN, 5);
	public static final Command cmdExit = new Command("Exit", Command.EXIT, 8);
	public static final Command cmdSettings = new Command("Backup/Restore", Command.SCREEN, 6);

	// A unit list, and the unit screen:
	public static final Command cmdConvertUnit = new Command("Convert", Command.SCREEN, 4);
	public static final Command referenceCommand = new Command("Reference", Command.SCREEN, 3);

	// The settings screen:
	public static final Command backupCommand = new Command("Backup", Command.SCREEN, 3);
	public static final Command restoreCommand = new Command("Restore", Command.SCREEN, 4);

	// The shared screens:
	public static HelpScreen errorScreen;
	public static HelpScreen notFoundScreen;
	public static HelpScreen entryScreen;
	public static HelpScreen optionsScreen;
	public static SettingsScreen settingsScreen;

	/**
	 * Build the shared screens (the display must be set before)
	 */
	public static void init() {
		errorScreen = new HelpScreen(null, "Error", "The data is not correct or not complete. Use BACK to correct it.");
		notFoundScreen = new HelpScreen(null, "Error", "The entry could not be placed. Use BACK to return to it.");
		entryScreen = new HelpScreen(null, "Delete", "This unit cannot be deleted: the other units of its field are defined against it.");
		optionsScreen = new HelpScreen(null, "Options", "DELETE removes the highlighted entry, BACK returns to the list.");
		optionsScreen.addCommand(cmdDelete);
		settingsScreen = new SettingsScreen();
	}

	/**
	 * The text shown for a value: a string, number or record, and nothing for null
	 */
	public static String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * The bits of a number value
	 */
	public static long toLong(Object value) {
		return ((NumberValue)value).value;
	}

}
