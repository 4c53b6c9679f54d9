import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs ELC in MicroEmulator's headless phone, and uses its screens as the phone's user does:
 * commands go to the shown screen's command listener, keys to the focused number item.
 */
final class Phone {
    /** The main list of the last start. */
    static List main;

    /** Starts the MIDlet with its classes on the test's class path, and waits for the main list. */
    static List start(String... options) throws Exception {
        String[] args = new String[options.length + 5];
        System.arraycopy(options, 0, args, 0, options.length);
        System.arraycopy(new String[] {"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "ELC"}, 0, args, options.length, 5);
        Headless.main(args);
        return main = (List) await("Expandible Linear Converter");
    }

    /** Shows the main list again, as a fresh start of each test. */
    static void home() throws Exception {
        ((Activatable) main).setActive(0, null, (byte) 0);
        await(main.getTitle());
    }

    /** Adds a field through ADD on the main list. */
    static void addField(String name) throws Exception {
        press(AppResources.cmdAdd);
        type(((FieldNameScreen) await("Measure Unit")).nameField, name);
        press(AppResources.okCommand);
        await(main.getTitle());
    }

    /** The model of the main-list row with that name. */
    static MeasureUnit field(String name) {
        return MeasureUnitStore.getInstance().getUnit(rows(main).indexOf(name));
    }

    static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /** The screen shown once the phone has handled every event queued so far. */
    static Displayable screen() throws InterruptedException {
        final boolean[] done = {false};
        display().callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            for (long end = System.currentTimeMillis() + 5000; !done[0] && System.currentTimeMillis() < end;)
                done.wait(100);
        }
        return display().getCurrent();
    }

    /** Waits for a screen with the given title. */
    static Displayable await(String title) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Displayable shown = screen();
            if (shown != null && title.equals(shown.getTitle()))
                return shown;
        }
        throw new AssertionError("no screen titled " + title + ", but " + screen().getTitle());
    }

    static void press(Command command) throws Exception {
        Displayable shown = screen();
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        ((CommandListener) listener.invoke(shown)).commandAction(command, shown);
    }

    /** Presses the command of that name in the running MIDlet's AppResources. */
    static void press(String name) throws Exception {
        Class resources = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("AppResources");
        press((Command) resources.getField(name).get(null));
    }

    /** Highlights the row with that text on the shown list, and presses SELECT or the command. */
    static void choose(String row, Command command) throws Exception {
        List list = (List) screen();
        list.setSelectedIndex(rows(list).indexOf(row), true);
        press(command);
    }

    static java.util.List<String> rows(List list) {
        java.util.List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; i < list.size(); i++)
            rows.add(list.getString(i));
        return rows;
    }

    /** Replaces the text of a text field, as typing it does. */
    static void type(TextField field, String text) throws Exception {
        field.setString(text);
        ((ItemStateListener) screen()).itemStateChanged(field);
    }

    /** Presses keypad keys on a number item: digits, '*', '#', and '<' for a key that deletes. */
    static void keys(NumberInputItem item, String keys) {
        for (char key : keys.toCharArray())
            item.keyPressed(key == '*' ? Canvas.KEY_STAR : key == '#' ? Canvas.KEY_POUND : key == '<' ? -8 : Canvas.KEY_NUM0 + key - '0');
    }

    /** The text of the string item labelled so on the shown form. */
    static String shows(javax.microedition.lcdui.Form form, String label) {
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof StringItem && label.equals(item.getLabel()))
                return ((StringItem) item).getText();
        }
        throw new AssertionError("no item " + label);
    }
}
