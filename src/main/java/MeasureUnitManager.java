/*
 * Keeps a static Vector of MeasureUnitList screens whose positions must match the unit positions
 * in MeasureUnitStore, and registers itself as a store listener. setActive dispatches on the code
 * c: 8 removes the screen at a position and keeps it as detached, 11 inserts either that detached
 * screen, when its model is the same unit, or a new list. Code 5 shows the screen at a position,
 * 10 and 12 open the name screen, and 0 returns to the callback.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;

public final class MeasureUnitManager implements Activatable {

    private static Vector unitScreens;
    private Activatable callback;
    private MeasureUnitList detachedScreen;
    private static FieldNameScreen nameScreen;

    /**
     * The vector is created once and shared by all managers, sized to the stored count with a
     * growth step of 2; the name screen is replaced on each construction.
     */
    public MeasureUnitManager(Display d, Activatable a) {
        if (unitScreens == null)
            unitScreens = new Vector(ConversionField.countStored(), 2);
        callback = a;
        nameScreen = new FieldNameScreen(this);
        MeasureUnitStore.getInstance().addListener(this);
    }

    public static MeasureUnitList getUnitScreen(MeasureUnit mu) {
        // The store index of the unit is used directly as the vector position, so the two orders
        // must stay in step.
        return (MeasureUnitList) unitScreens.elementAt(MeasureUnitStore.getInstance().indexOf(mu));
    }

    public static FieldNameScreen getNameScreen() {
        return nameScreen;
    }

    public final void setActive(int i, Object m, byte c) {
        switch (c) {
            case 0:
                callback.setActive(0, null, (byte) 0);
                break;
            case 8:
                detachedScreen = (MeasureUnitList) unitScreens.elementAt(i);
                unitScreens.removeElementAt(i);
                return;
            case 5:
                ((MeasureUnitList) unitScreens.elementAt(i)).setActive(0, null, (byte) 0);
                return;
            case 10:
            case 12:
                nameScreen.setActive(0, null, (byte) 10);
                return;
            case 11:
                // The detached screen is kept after reinsertion, so a later 11 for the same unit
                // could insert it again.
                if (detachedScreen != null && detachedScreen.model == m) {
                    unitScreens.insertElementAt(detachedScreen, i);
                    return;
                }
                unitScreens.insertElementAt(new MeasureUnitList(this, (MeasureUnit) m), i);
        }
    }

}
