/*
 * Drives the emulated phone through a whole backup and restore: a Speed field with two units is
 * added, the database is written to the backup file, Speed is deleted, and the file is read back.
 * Restore adds the file's fields to those present rather than replacing them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The whole database backed up to a file and restored from it. */
public class BackupTest {

    /**
     * Runs one settings command from the main list and leaves the main list shown again.
     */
    private static void settings(javax.microedition.lcdui.Command command) throws Exception {
        Phone.choose("Length", AppResources.cmdSettings);
        Phone.await("Backup and Restore");
        Phone.press(command);
        // The wait screen is shown before the work starts, so the settings screen comes back
        // only once it is done.
        Phone.await("Backup and Restore");
        Phone.press(AppResources.okCommand);
        Phone.await(Phone.main.getTitle());
    }

    /**
     * Adds a unit to the open Speed list: item 1 takes the symbol and item 2 the proportion, typed
     * as keypad keys.
     */
    private static void addUnit(String name, String symbol, String proportion) throws Exception {
        Phone.press(AppResources.cmdAdd);
        UnitEditScreen screen = (UnitEditScreen) Phone.await("Measure Unit");
        Phone.type(screen.nameField, name);
        Phone.type((TextField) screen.get(1), symbol);
        Phone.keys((NumberInputItem) screen.get(2), proportion);
        Phone.press(AppResources.okCommand);
        Phone.await("Speed");
    }

    @Test
    public void restoreBringsBackWhatBackupWrote() throws Exception {
        Phone.start();
        Phone.addField("Speed");
        Phone.choose("Speed", List.SELECT_COMMAND);
        Phone.await("Speed");
        // With no proportion keys, this unit goes to the backup file with 1 and 0, as checked
        // below.
        addUnit("m\u00e8tre par seconde", "m/s", "");
        addUnit("n\u0153ud", "kn", "<0*514444");
        Phone.press(AppResources.cmdBack);
        Phone.await(Phone.main.getTitle());

        settings(AppResources.backupCommand);
        // The wait screen counted the five fields.
        assertEquals(6, ((Gauge) WaitScreenHolder.getWaitScreen().get(0)).getMaxValue());
        // The emulator keeps the phone's root c/ under this directory; the file is read as ASCII,
        // so a non-ASCII letter must appear escaped in it.
        String text = new String(Files.readAllBytes(new File(System.getProperty("user.home"), ".microemulator/filesystem/c/ELC.txt").toPath()), "US-ASCII");
        assertTrue(text.contains("m\\u00E8tre par seconde;m/s;1;0;"));

        Phone.choose("Speed", AppResources.cmdOptions);
        Phone.await("Options");
        Phone.press(AppResources.cmdDelete);
        Phone.await(Phone.main.getTitle());
        assertEquals(Arrays.asList("Length", "Mass", "Temperature", "Volume"), Phone.rows(Phone.main));

        settings(AppResources.restoreCommand);
        // Length was still present during the restore, so the file's copy is added beside it,
        // while the deleted Speed comes back once.
        assertEquals(2, Collections.frequency(Phone.rows(Phone.main), "Length"));
        assertEquals(1, Collections.frequency(Phone.rows(Phone.main), "Speed"));
        MeasureUnit speed = Phone.field("Speed");
        // The first unit comes back as the selected record, and the second keeps its proportion.
        assertEquals("m\u00e8tre par seconde", speed.getSelectedRecord().name);
        assertEquals("n\u0153ud", speed.getItem(1).name);
        assertEquals(NumberValue.parse("0.514444"), speed.getItem(1).proportion);
        Phone.choose("Speed", List.SELECT_COMMAND);
        assertEquals(Arrays.asList("m/s", "kn"), Phone.rows((List) Phone.await("Speed")));
    }
}
