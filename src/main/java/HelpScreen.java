import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

/**
 *  Shows a static full screen page, including image and help.
 */
public final class HelpScreen extends Form implements Activatable, CommandListener {

	// the caller to be recalled when the keys are set:
	private Activatable listener;

	// the name of the image to show (if any):
	private String imageName;
	
	// the help text, appended after the image or by itself;
	// assigned to null as soon as done:
	private String helpText;


	/**
	 * Constructor, the caller and the string:
	 */
	public HelpScreen(Activatable listener, String title, String helpText) {
		// No image, so only the text is placed on first activation.
		this(listener, title, helpText, null);
	}

	/**
	 * Constructor, the caller, the string and the image name:
	 */
	public HelpScreen(Activatable listener, String title, String helpText, String imageName) {
		
		super(title);

		this.listener = listener;
		
		this.imageName = imageName;
		this.helpText = helpText;

		// add also the key command buttons, one for all:
		addCommand(AppResources.backCommand);

		setCommandListener(this);
		
	}

	/**
	 * Perform a few actions: 
	 * 
	 * 1) action == initialise: sets the caller screen to get back to (it could be null or same as active screen).
	 * 2) action == 24: sets the given command listener.
	 * 
	 * If the image and text are not already placed, add them:
	 */
	public final void setActive(int value, Object caller, byte action) {
		if(action == 0) {
			if(caller != null && caller != this) {
				// A null caller, or this screen itself, keeps the current listener.
				this.listener = (Activatable)caller;
			}
		}
		else if(action == 24) {
			if(caller != null) {
				// Action 24 hands BACK to another listener, so commandAction here no longer runs
				// after it.
				setCommandListener((CommandListener)caller);
			}
		}

		// place the iamge, if any, and reset:
		Image image;
		if(this.imageName != null) {
			try {
				// The image is read from "/" + name + ".png". On failure imageName stays set, so
				// the next activation tries again.
				image = Image.createImage("/" + this.imageName  + ".png");
				append(image);

				get(size() - 1).setLabel(this.imageName);
				get(size() - 1).setLayout(Item.LAYOUT_CENTER);

				// Cleared only after success, so the image is appended at most once.
				this.imageName = null;
			}
			catch(IOException ioe) {
				// Do not set anything at all.
			}
		}
		
		// place the help text, if any, and reset:
		if(this.helpText != null) {
			// The text is appended on the first activation only, so later activations do not
			// duplicate it.
			append(this.helpText);
			this.helpText = null;
		}

		EditScreen.getDisplay().setCurrent(this);
	}

	/**
	 * The back command, go back
	 */
	public final void commandAction(Command command, Displayable displayable) {
		// Any command returns to the listener, so a listener must have been set.
		this.listener.setActive(0, null, (byte)0);
	}

}
