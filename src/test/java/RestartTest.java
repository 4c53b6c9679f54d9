import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.app.Headless;

/** EXIT saves everything, and the next starts show the same data. */
public class RestartTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void exitSavesAndTheNextStartsShowTheSameData() throws Exception {
        // The record stores are files under user.home, so that they outlast the phone.
        System.setProperty("user.home", home.getRoot().getPath());
        Phone.start("--rms", "file");
        Phone.addField("Speed");
        Phone.choose("Speed", List.SELECT_COMMAND);
        Phone.await("Speed");
        Phone.press(AppResources.cmdAdd);
        UnitEditScreen screen = (UnitEditScreen) Phone.await("Measure Unit");
        Phone.type(screen.nameField, "knot");
        Phone.type((TextField) screen.get(1), "kn");
        Phone.press(AppResources.okCommand);
        Phone.await("Speed");
        Phone.press(AppResources.cmdBack);
        Phone.await(Phone.main.getTitle());
        Phone.press(AppResources.cmdExit);

        for (int start = 2; start <= 3; start++) {
            // A new phone on the same record stores, with the MIDlet's classes loaded anew.
            Headless.main(new String[] {"--rms", "file", "ELC"});
            List main = (List) Phone.await("Expandible Linear Converter");
            assertEquals(Arrays.asList("Length", "Mass", "Speed", "Temperature", "Volume"), Phone.rows(main));
            Phone.choose("Speed", List.SELECT_COMMAND);
            assertEquals(Arrays.asList("kn"), Phone.rows((List) Phone.await("Speed")));
            // knot is still the unit the others are defined against: it can't be deleted.
            Phone.press("cmdOptions");
            Phone.await("Options");
            Phone.press("cmdDelete");
            Phone.await("Delete");
            Phone.press("backCommand");
            Phone.await("Speed");
            Phone.press("cmdBack");
            Phone.await(main.getTitle());
            Phone.press("cmdExit");
        }
    }
}
