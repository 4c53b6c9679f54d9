import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;

/**
 * Screen to back up the entire database to a text file, or to restore it from that file
 *
 */
public final class SettingsScreen extends EditScreen implements Runnable {

	// the backup file, through JSR-75 (root c/ of the phone's file system):
	public static final String BACKUP_URL = "file:///c/ELC.txt";

	// the command to run in the background, 0 for backup and 1 for restore:
	private int action;

	/**
	 * Constructor (the caller is given on activation)
	 */
	public SettingsScreen() {
		super(null, "Backup and Restore", "BACKUP writes all the conversion fields and their units to the file " + BACKUP_URL + ", RESTORE reads that file and adds the fields it holds.\nUse OK or CANCEL to go back.");
	}

	/**
	 * The two commands, Backup and Restore
	 */
	public final Command getCommand(int index) {
		switch(index) {
			case 0:
				return AppResources.backupCommand;
			case 1:
				return AppResources.restoreCommand;
		}
		return null;
	}

	/**
	 * Show the wait screen and run the command in the background
	 */
	public final void onCommandIndex(int index) {
		this.action = index;
		WaitScreenHolder.getWaitScreen().setActive(0, this, (byte)0);
		new Thread(this).start();
	}

	/**
	 * Back up or restore, then come back to this screen (or show the error screen)
	 */
	public final void run() {
		FileConnection file = null;
		try {
			file = (FileConnection)Connector.open(BACKUP_URL);
			if(this.action == 0) {
				if(file.exists()) {
					file.truncate(0);
				}
				else {
					file.create();
				}
				OutputStream output = file.openOutputStream();
				MeasureUnitStore.getInstance().transfer(new ValueWriter(output), null);
				output.close();
			}
			else {
				// The whole file is read first, as the reader needs mark and reset on its stream:
				byte[] data = new byte[(int)file.fileSize()];
				DataInputStream input = file.openDataInputStream();
				input.readFully(data);
				input.close();
				MeasureUnitStore.getInstance().transfer(null, new ValueReader(new ByteArrayInputStream(data)));
			}
			file.close();
			WaitScreenHolder.getWaitScreen().setActive(0, null, (byte)18);
		}
		catch(Throwable t) {
			AppResources.errorScreen.setActive(0, this, (byte)0);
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
