/*
 * Lists the records of one measure unit by their toString text, with auto-select on. createHandler
 * supplies a UnitEditScreen for the unit, and the one extra command opens the shared conversion
 * edit screen on the selected record, returning to this list.
 */
import javax.microedition.lcdui.Command;

public final class MeasureUnitList extends ListScreen {
    private MeasureUnit unit;

    public MeasureUnitList(Activatable a, MeasureUnit u) {
        super(a, u, u.toString(), "This is the measure unit list. It is possible ADD or DEL(ete) conversion fields. Select one to modify it.");
        unit = u;
        super.autoSelect = true;
        int c = u.getCount();
        for (int i = 0; i < c; i += 1)
            append(u.getRecord(i).toString(), null);
    }

    public final Activatable createHandler() {
        return new UnitEditScreen(this, unit);
    }

    public final Command commandAt(int index) {
        // Only index 0 maps to a command; every other index yields null.
        if (index == 0)
            return AppResources.cmdConvertUnit;
        return null;
    }

    public final void onCommand(int command) {
        // Negative command values are ignored.
        if (command < 0)
            return;
        ConversionEditScreen screen = LinearConverterScreen.getConversionScreen();
        screen.editField(unit, unit.getItem(getSelectedIndex()));
        screen.setActive(0, this, (byte) 0);
    }
}
