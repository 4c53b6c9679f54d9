import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The midlet to process values and convert them amones a set of measure fields and units
 * 
 *
 */
public class ELC extends MIDlet implements Activatable {

	private MeasureUnitStore store;
	private LinearConverterScreen converterScreen;

	/** 
	 * Constructor.
	 * It set the display and resources for all the (derived) screens. 
	 */
	public ELC() {
		// EditScreen keeps only the first display it is given, and WaitScreen and HelpScreen reach
		// the display through EditScreen.getDisplay, so this must run before any screen is shown.
		ListScreen.setDisplay(Display.getDisplay(this));
		EditScreen.setDisplay(Display.getDisplay(this));
	
		AppResources.init();
	}

	/** 
	 * Start the application. Install the graphic user interface and read measure units list from file system
	 */
	public void startApp() {
		// store is null only until the first start has assigned it, so a startApp after pauseApp
		// does not rebuild the screens or reload the data.
		if (store == null) {
		// Install the wait screen as the default for the getWaitScreen method
			WaitScreenHolder.setWaitScreen(new WaitScreen());

		// Initialise the wait screen (as there is no active screen) 
			ConversionField.setState(-1);
			// Action 0 with a null caller shows the wait screen and keeps its previous listener.
			WaitScreenHolder.getWaitScreen().setActive(0, null, (byte)0);
			
			try {
				// The measure unit converter application:
				store = new MeasureUnitStore("fields");
				converterScreen = new LinearConverterScreen(this, "ELC (Expandible Linear Converter) is given AS IT IS, WITHOUT ANY warranty. This is the list of basic conversion fields, it is possible to add other fields and conversion units. Select on a conversion field to see all its measure units. It is possible to RENAME, ADD or DEL(ete) conversion fields. Use CONVERT button on a convert field to open the conversion screen. EXIT to exit the program. BACKUP and RESTORE let back up or restore the entire database to a PC thru USB calbe (tested only on Motorola phones).");

				// load all the data (measure units for all the active fields):
				store.load();
			}
			catch (Throwable e) {
				// Any failure while building the screens or loading the units ends the
				// application. destroyApp still tries to save and ignores errors from saving.
				destroyApp(true);
				return;
			}

			// Activate a screen, 
			converterScreen.setActive(0, this, (byte)0);
		}
	}

	/**
	 * Pause the application. Ignored.
	 */
	public void pauseApp() { }

	/**
	 * Destroy the application. Save all the data and leave.
	 */
	public void destroyApp(boolean unconditional) {
		ConversionField.setState(-3);
		// The wait screen stays shown while saving, with converterScreen as the screen to return
		// to.
		WaitScreenHolder.getWaitScreen().setActive(0, converterScreen, (byte)0);
		try {
			store.save();
			store.flush();
		}
		catch (Throwable e) {}
		notifyDestroyed();
	}

	/** 
	 * Manage the back command from a screen, called to destroy the application
	 */
	public void setActive(int value, Object caller, byte action) {
		// Every value and action ends the application, so any screen returning here exits.
		destroyApp(true);
	}
	
}
