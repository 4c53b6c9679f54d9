/*
 * Drives the main list of conversion fields and the unit lists under it through the `Phone`
 * helpers, then checks both the shown rows and the `MeasureUnit` and `MeasureUnitStore` models
 * behind them. All tests in the class share one running MIDlet, started once by `OnMainList`, and
 * each test begins on the main list. Nothing resets the data between tests, so fields added,
 * renamed or deleted by one test stay for the rest. For that reason the assertions look rows up by
 * name with `indexOf` and `contains` rather than by a fixed position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Fields and units listed, added, renamed and deleted, and the model under them. */
public class FieldsTest extends OnMainList {
    /**
     * Returns a copy sorted case-insensitively, so comparing it with the shown rows checks that
     * the list keeps its rows in name order.
     */
    private static java.util.List<String> sorted(java.util.List<String> rows) {
        java.util.List<String> sorted = new ArrayList<String>(rows);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        return sorted;
    }

    @Test
    public void selectShowsTheUnitsOfAField() throws Exception {
        // `choose` highlights the row and then sends SELECT to the screen's command listener.
        Phone.choose("Length", List.SELECT_COMMAND);
        List units = (List) Phone.await("Length");
        // The unit list of a field is titled with the field's name and shows one row per unit
        // symbol.
        assertEquals(Arrays.asList("cm", "ft", "in", "km", "m", "mi", "mm", "yd"), Phone.rows(units));
        Phone.press(AppResources.cmdBack);
        Phone.await(Phone.main.getTitle());
    }

    @Test
    public void anAddedFieldTakesItsPlaceByNameWithNoUnits() throws Exception {
        Phone.addField("Area");
        // The test counts on "Area" sorting before every other row on the main list, which puts it
        // at index 0.
        assertEquals(0, Phone.rows(Phone.main).indexOf("Area"));
        assertEquals(sorted(Phone.rows(Phone.main)), Phone.rows(Phone.main));
        Phone.choose("Area", List.SELECT_COMMAND);
        // A new field's unit list is empty.
        assertEquals(0, ((List) Phone.await("Area")).size());
    }

    @Test
    public void renameMovesTheRowAndTellsTheListsOfTheRemovalAndTheInsert() throws Exception {
        Phone.addField("Angle");
        final java.util.List<Object> notices = new ArrayList<Object>();
        // The listener appends a code, an index and a record for each notice, so `notices` keeps
        // the calls in the order they arrived.
        MeasureUnitStore.getInstance().addListener(new Activatable() {
            public void setActive(int index, Object record, byte code) {
                notices.addAll(Arrays.asList(code, index, record));
            }
        });
        int from = Phone.rows(Phone.main).indexOf("Angle");
        // The model is taken before the rename, so the test can check that both notices carry this
        // same field object.
        MeasureUnit angle = MeasureUnitStore.getInstance().getUnit(from);
        Phone.choose("Angle", AppResources.cmdRename);
        // Rename reuses the field name screen titled "Measure Unit", filled with the current name.
        FieldNameScreen names = (FieldNameScreen) Phone.await("Measure Unit");
        assertEquals("Angle", names.nameField.getString());
        Phone.type(names.nameField, "Zenith");
        Phone.press(AppResources.okCommand);
        Phone.await(Phone.main.getTitle());

        int to = Phone.rows(Phone.main).indexOf("Zenith");
        // Exactly two notices are expected, in this order: code 8 with the old index, then code 11
        // with the new index, both for the same field.
        assertEquals(Arrays.<Object>asList((byte) 8, from, angle, (byte) 11, to, angle), notices);
        assertFalse(Phone.rows(Phone.main).contains("Angle"));
        assertEquals(sorted(Phone.rows(Phone.main)), Phone.rows(Phone.main));
    }

    @Test
    public void deletingAFieldDestroysItsRecordStore() throws Exception {
        Phone.addField("Depth");
        MeasureUnit depth = MeasureUnitStore.getInstance().getUnit(Phone.rows(Phone.main).indexOf("Depth"));
        // A field's record store is named "f" followed by its index, so index 5 gives "f5".
        String store = "f" + depth.index;
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains(store));

        options("Depth", AppResources.cmdDelete);
        Phone.await(Phone.main.getTitle());
        assertFalse(Phone.rows(Phone.main).contains("Depth"));
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains(store));
    }

    /**
     * Opens the Options screen for a row, then presses the given command there.
     */
    private static void options(String row, Command command) throws Exception {
        Phone.choose(row, AppResources.cmdOptions);
        Phone.await("Options");
        Phone.press(command);
    }

    @Test
    public void aUnitIsDeletedButNotTheOneTheOthersAreDefinedAgainst() throws Exception {
        Phone.choose("Volume", List.SELECT_COMMAND);
        List units = (List) Phone.await("Volume");
        options("gal", AppResources.cmdDelete);
        Phone.await("Volume");
        assertEquals(Arrays.asList("m3", "l", "ml"), Phone.rows(units));

        // Deleting "l" shows a "Delete" screen instead of removing the row, and BACK there leaves
        // all three rows in place.
        options("l", AppResources.cmdDelete);
        Phone.await("Delete");
        Phone.press(AppResources.backCommand);
        Phone.await("Volume");
        assertEquals(Arrays.asList("m3", "l", "ml"), Phone.rows(units));

        // BACK on the options screen returns to the list and deletes nothing.
        options("ml", AppResources.backCommand);
        Phone.await("Volume");
        assertEquals(3, units.size());
    }

    @Test
    public void theSelectedUnitSurvivesASaveAndALoad() throws Exception {
        // Builds a field in memory, outside the lists, with two units: pascal with factor 1 and
        // bar with factor 1E5.
        MeasureUnit field = new MeasureUnit(true, "Pressure");
        field.addEntry(new ConversionUnit("pascal", "Pa", NumberValue.parse("1"), 0));
        field.addEntry(new ConversionUnit("bar", "bar", NumberValue.parse("1E5"), 0));
        field.setSelectedRecord(field.findRecord("pascal"));
        // Saves and flushes before a second `MeasureUnit` reads the same store "f" plus index, so
        // the load sees what was written.
        field.save();
        field.flush();

        MeasureUnit again = new MeasureUnit("f" + field.index);
        again.load();
        // A backup straight after the load names the selected unit.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        again.transfer(new ValueWriter(text), null);
        // The backup's last line ends with the selected unit's name, then the field's name, then
        // CRLF.
        assertTrue(text.toString().endsWith("pascal;Pressure;\r\n"));
        assertEquals("Pressure", again.toString());
        // Item 0 is bar even though pascal was added first.
        assertEquals("bar", again.getItem(0).name);
        assertEquals("pascal", again.getSelectedRecord().name);

        // A field made by newInstance has no name yet, and is saved under its shown one.
        MeasureUnit nameless = (MeasureUnit) MeasureUnitStore.getInstance().newInstance(null);
        nameless.setSelectedRecord(null);
        nameless.save();
        assertEquals("Measure Unit", new MeasureUnit("f" + nameless.index).toString());
    }
}
