/*
 * Adds and edits units through the unit edit screen and types numbers with the keypad helper
 * `Phone.keys`. On that screen, item 1 is the symbol text field, items 2 and 3 are the proportion
 * and displacement number items, and item 4 names the reference unit. Each test opens a field's
 * unit list from the main list, works on the edit screen, and checks the rows and the
 * `ConversionUnit` values left in the model.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Units added and edited on the unit screen, numbers typed on the keypad. */
public class UnitsTest extends OnMainList {
    /** Opens the field's unit list, then the unit screen by ADD or by SELECT on a row. */
    private static UnitEditScreen unitScreen(String field, String row) throws Exception {
        // With no row given, ADD opens an empty unit screen; otherwise SELECT on that unit's row
        // opens it filled.
        Phone.choose(field, List.SELECT_COMMAND);
        Phone.await(field);
        if (row == null)
            Phone.press(AppResources.cmdAdd);
        else
            Phone.choose(row, List.SELECT_COMMAND);
        return (UnitEditScreen) Phone.await("Measure Unit");
    }

    /**
     * Key strings follow `Phone.keys`: '<' deletes, '*' is the point, '#' gives the minus and
     * exponent marks. For example, "<0*01" turns the default "1" into "0.01".
     */
    private static void fill(UnitEditScreen screen, String name, String symbol, String proportion, String displacement) throws Exception {
        Phone.type(screen.nameField, name);
        Phone.type((TextField) screen.get(1), symbol);
        Phone.keys((NumberInputItem) screen.get(2), proportion);
        Phone.keys((NumberInputItem) screen.get(3), displacement);
    }

    @Test
    public void addedUnitsAreListedAndTheFirstIsTheBase() throws Exception {
        Phone.addField("Speed");
        MeasureUnit speed = Phone.field("Speed");
        UnitEditScreen screen = unitScreen("Speed", null);
        assertEquals("1", ((NumberInputItem) screen.get(2)).getText());
        assertEquals("0", ((NumberInputItem) screen.get(3)).getText());
        // The first unit ignores the typed factors.
        fill(screen, "metre per second", "m/s", "<2", "5");
        Phone.press(AppResources.okCommand);
        List units = (List) Phone.await("Speed");
        assertEquals(Arrays.asList("m/s"), Phone.rows(units));
        assertEquals(NumberValue.parse("1"), speed.getItem(0).proportion);
        assertEquals(0, speed.getItem(0).displacement);
        assertEquals("metre per second", speed.getSelectedRecord().name);

        Phone.press(AppResources.cmdAdd);
        // "<0*01" deletes the default 1 and types 0.01, and the empty string leaves the
        // displacement at its default.
        fill((UnitEditScreen) Phone.await("Measure Unit"), "centimetre per second", "cm/s", "<0*01", "");
        Phone.press(AppResources.okCommand);
        Phone.await("Speed");
        assertEquals(Arrays.asList("cm/s", "m/s"), Phone.rows(units));
        // cm/s now comes first both in the list and as item 0 of the model.
        assertEquals(NumberValue.parse("0.01"), speed.getItem(0).proportion);
    }

    @Test
    public void anEmptyNameShowsTheErrorScreenAndKeepsTheValues() throws Exception {
        UnitEditScreen screen = unitScreen("Mass", null);
        // The name is left empty while the other items are filled, so OK must fail and the typed
        // values must survive the error screen.
        fill(screen, "", "st", "<6*35029318", "");
        Phone.press(AppResources.okCommand);
        Phone.await("Error");
        Phone.press(AppResources.backCommand);
        Phone.await("Measure Unit");
        assertEquals("st", ((TextField) screen.get(1)).getString());
        assertEquals("6.35029318", ((NumberInputItem) screen.get(2)).getText());
        Phone.press(AppResources.cancelCommand);
        // CANCEL adds nothing, so Mass keeps its 5 units.
        assertEquals(5, ((List) Phone.await("Mass")).size());
    }

    @Test
    public void selectShowsAUnitsValuesAndOkStoresTheChanges() throws Exception {
        UnitEditScreen screen = unitScreen("Length", "yd");
        assertEquals("yard", screen.nameField.getString());
        assertEquals("yd", ((TextField) screen.get(1)).getString());
        assertEquals("0.9144", ((NumberInputItem) screen.get(2)).getText());
        assertEquals("0", ((NumberInputItem) screen.get(3)).getText());
        assertEquals("m", ((TextField) screen.get(4)).getString());

        Phone.type((TextField) screen.get(1), "yard");
        // Two deletes shorten "0.9144" to "0.91".
        Phone.keys((NumberInputItem) screen.get(2), "<<");
        Phone.press(AppResources.okCommand);
        List units = (List) Phone.await("Length");
        assertTrue(Phone.rows(units).contains("yard"));
        // The unit is still found by its name "yard", while its symbol changed to "yard" as well.
        assertEquals(NumberValue.parse("0.91"), ((ConversionUnit) Phone.field("Length").findRecord("yard")).proportion);
    }

    @Test
    public void aUnitGivenAgainstAnotherUnitGetsItsFactorsAgainstTheBase() throws Exception {
        UnitEditScreen screen = unitScreen("Temperature", null);
        // Rankine: x R = x - 459.67 F
        fill(screen, "Rankine", "R", "", "<#459*67");
        // The reference command shows the field's unit list so a unit can be picked; choosing F
        // returns to the edit screen with F in item 4.
        Phone.press(AppResources.referenceCommand);
        Phone.await("Temperature");
        Phone.choose("F", List.SELECT_COMMAND);
        Phone.await("Measure Unit");
        assertEquals("F", ((TextField) screen.get(4)).getString());
        Phone.press(AppResources.okCommand);
        Phone.await("Temperature");

        ConversionUnit rankine = (ConversionUnit) Phone.field("Temperature").findRecord("Rankine");
        // An offset of -459.67 given in F is carried through F's own factors. The result shares
        // Fahrenheit's proportion and has a displacement of -273.15 against the base.
        assertEquals(((ConversionUnit) Phone.field("Temperature").findRecord("Fahrenheit")).proportion, rankine.proportion);
        assertEquals("-273.15", NumberValue.format(rankine.displacement));
    }

    @Test
    public void theKeypadTypesDigitsPointMinusAndExponentAndDeletes() throws Exception {
        UnitEditScreen screen = unitScreen("Length", null);
        NumberInputItem proportion = (NumberInputItem) screen.get(2);
        // '<' clears the default "1", then "1*5" gives "1.5", and the three '#' presses give "E-"
        // before the 3.
        Phone.keys(proportion, "<1*5###3");
        assertEquals("1.5E-3", proportion.getText());
        assertEquals(new NumberValue(NumberValue.parse("0.0015")), screen.getValue(proportion));
        // Text that is no number leaves the value as it was.
        Phone.keys(proportion, "<");
        assertEquals("1.5E-", proportion.getText());
        // "1.5E-" is no number, so `getValue` still returns the last good value, 0.0015.
        assertEquals(new NumberValue(NumberValue.parse("0.0015")), screen.getValue(proportion));
        Phone.press(AppResources.cancelCommand);
        Phone.await("Length");
    }
}
