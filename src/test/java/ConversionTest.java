/*
 * Checks the conversion screen reached two ways: from the main list it types in the field's base
 * unit, from a unit list in the chosen unit, and each unit row shows the typed value converted.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** A value typed in one unit, shown in every unit of its field. */
public class ConversionTest extends OnMainList {

    @Test
    public void theMainListConvertsFromTheBaseUnitOfAField() throws Exception {
        Phone.choose("Temperature", AppResources.cmdConvert);
        ConversionEditScreen screen = (ConversionEditScreen) Phone.await("Temperature");
        NumberInputItem value = (NumberInputItem) screen.get(0);
        assertEquals("C", value.getLabel());
        // After these keys every row, the typed unit included, shows 100 C converted.
        Phone.keys(value, "100");
        assertEquals("212", Phone.shows(screen, "F"));
        assertEquals("373.15", Phone.shows(screen, "K"));
        assertEquals("100", Phone.shows(screen, "C"));
        // "100-" is no number: nothing changes.
        Phone.keys(value, "#");
        assertEquals("212", Phone.shows(screen, "F"));
        // OK leaves without storing anything, as the conversion screen builds no entry.
        Phone.press(AppResources.okCommand);
        Phone.await(Phone.main.getTitle());
    }

    @Test
    public void aUnitListConvertsFromTheSelectedUnit() throws Exception {
        Phone.choose("Length", List.SELECT_COMMAND);
        Phone.await("Length");
        Phone.choose("in", AppResources.cmdConvertUnit);
        ConversionEditScreen screen = (ConversionEditScreen) Phone.screen();
        NumberInputItem value = (NumberInputItem) screen.get(0);
        assertEquals("in", value.getLabel());
        Phone.keys(value, "1");
        assertEquals("0.0254", Phone.shows(screen, "m"));
        assertEquals("2.54", Phone.shows(screen, "cm"));
        assertEquals("1", Phone.shows(screen, "in"));
        Phone.press(AppResources.okCommand);
        // Converting leaves the Length list with its eight rows.
        assertEquals(8, ((List) Phone.await("Length")).size());
    }
}
