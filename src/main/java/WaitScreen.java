import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

/**
 * Indicate the user to wait until the program is bussey with a command to complete 
 *
 */
public final class WaitScreen extends Form implements Activatable {

	// the caller to be recalled when the command is finished:
	private Activatable listener;

	// the guage to indicate progress:
	private Gauge progressGauge;
	
	// the message to be displayed:
	private StringItem messageItem;

	// Constructor
	public WaitScreen() {
		super("Wait please...");

		// establish the components:
		this.progressGauge = new Gauge("", false, 1, 0);
		this.messageItem = new StringItem("", "");

		// add to the form:
		append(this.progressGauge);
		append(this.messageItem);
	}


	/**
	 * Possible commands:
	 * 1) initialise, and indicate the screen to go when done or null
	 * 2) set the message to be diplayed;
	 * 3) pre-initialise the progress gauge with value as the limit;
	 * 4) increase progress;
	 * 5) reset all, and indicate the screen to go
	 */
	public final void setActive(int value, Object caller, byte action) {
		switch(action) {
			case 0: // initialise
				// The listener persists across calls. A null caller, or this screen itself, keeps
				// the previous one, so action 18 returns to the last real caller.
				if (caller != null && caller != this) {
					// caller is the screen to go; 
					// I will assume proper thru-graph execution and return only to this scereen:
					this.listener = (Activatable)caller;
				}

				// activate myself
				EditScreen.getDisplay().setCurrent(this);
				break;

			case 15: // set the message
				this.messageItem.setText((String)caller);
				break;
			
			case 16: // preset the gauge limit
				this.progressGauge.setValue(0);
				// The limit is one above value. With value 4 the maximum is 5, so four action-17
				// steps leave the gauge one short of full.
				this.progressGauge.setMaxValue(value+1);
				break;
			
			case 17:  // increase progress
				this.progressGauge.setValue(this.progressGauge.getValue()+1);
				break;

			case 18: // go back and reset
				// Needs an earlier action 0 with a real caller. The listener is activated before
				// the gauge and message are cleared.
				this.listener.setActive(0, null, (byte)0);
				this.progressGauge.setValue(0);
				this.messageItem.setText("");
				break;
		}
	}
	
}
