/*
 * Checks what the first start of the MIDlet shows, and help screens opened from the main list and
 * from the field name screen. The checks run on the main list shared through `OnMainList`.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The first start, and help on a list and on an edit screen. */
public class StartTest extends OnMainList {

    @Test
    public void firstStartShowsTheBasicFieldsAfterTheWaitScreen() throws Exception {
        assertEquals(Arrays.asList("Length", "Mass", "Temperature", "Volume"), Phone.rows(Phone.main));
        // The wait screen followed the reading of the four basic fields.
        assertEquals(5, ((javax.microedition.lcdui.Gauge) WaitScreenHolder.getWaitScreen().get(0)).getMaxValue());
    }

    @Test
    public void helpShowsItsTextAndBackReturns() throws Exception {
        // Help opens from the main list, and BACK returns to the screen it was opened from.
        Phone.press(AppResources.cmdHelp);
        Form help = (Form) Phone.await("Help");
        assertTrue(((StringItem) help.get(0)).getText().startsWith("ELC (Expandible Linear Converter)"));
        Phone.press(AppResources.backCommand);
        Phone.await(Phone.main.getTitle());

        // ADD opens the field name screen, which has its own help text; CANCEL there then returns
        // to the main list.
        Phone.press(AppResources.cmdAdd);
        Phone.await("Measure Unit");
        Phone.press(AppResources.helpCommand);
        help = (Form) Phone.await("Help");
        assertTrue(((StringItem) help.get(0)).getText().startsWith("Here you can set the name of the conversion field."));
        Phone.press(AppResources.backCommand);
        Phone.await("Measure Unit");
        Phone.press(AppResources.cancelCommand);
        Phone.await(Phone.main.getTitle());
    }
}
