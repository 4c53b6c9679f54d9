/**
 * Interface where all screen are derived 
 *
 */
public interface Activatable {

	/**
	 * Receives command to an active form
	 */
	public void setActive(int value, Object caller, byte action);

}
