/**
 * Holder of the wait screen 
 *
 */
public final class WaitScreenHolder {

// the screens:
	
	// a dummy wait screen to indicate progress:
	private static WaitScreen waitScreen;
	
	/** 
	 * Set the wait screen, in case this is not assigned yet:
	 */
	public static void setWaitScreen(WaitScreen waitScreen) {
		if(WaitScreenHolder.waitScreen == null) {
			// Only the first wait screen is kept, so later calls do not replace it.
			WaitScreenHolder.waitScreen = waitScreen;
		}
	}


	/**
	 * get the wait screen (assumed to be set before):
	 */
	public static WaitScreen getWaitScreen() {
		return WaitScreenHolder.waitScreen;
	}

}
