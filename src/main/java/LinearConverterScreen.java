/*
 * Shows the measure unit store as a list with four extra commands, mapped by index 0 to 3 onto
 * convert, rename, exit and settings. onCommand dispatches them, passing the selected row to the
 * conversion or name screen, and createHandler supplies the MeasureUnitManager that handles record
 * selections and additions.
 */
import javax.microedition.lcdui.Command;

/**
 * List of the conversion fields with four extra commands: Convert, Rename, Exit and Backup/Restore.
 */
public final class LinearConverterScreen extends ListScreen {
  /**
   * Static, so every new instance replaces it, and getConversionScreen returns the latest one.
   */
  private static ConversionEditScreen conversionScreen;

  private MeasureUnitManager unitManager;

  public LinearConverterScreen(Activatable listener, String helpText) {
    super(listener, MeasureUnitStore.getInstance(),
          "Expandible Linear Converter", helpText);
    unitManager = new MeasureUnitManager(EditScreen.getDisplay(), this);
    conversionScreen = new ConversionEditScreen(this);
    // Drops the back command that the base constructor added, so this list offers Exit instead.
    removeCommand(AppResources.cmdBack);
  }

  public static ConversionEditScreen getConversionScreen() {
    return conversionScreen;
  }

  public final Command commandAt(int index) {
    switch (index) {
      case 0:
        return AppResources.cmdConvert;
      case 1:
        return AppResources.cmdRename;
      case 2:
        return AppResources.cmdExit;
      case 3:
        return AppResources.cmdSettings;
    }
    // Returning null past index 3 stops the counting loop in the ListScreen constructor, so the
    // command count is four.
    return null;
  }

  public final void onCommand(int index) {
    int selectedIndex = getSelectedIndex();
    switch (index) {
      case 0:
        // Convert needs a selected row.
        if (selectedIndex < 0) return;
        conversionScreen.editField(selectedIndex);
        conversionScreen.setActive(0, this, (byte) 0);
        return;
      case 1:
        // Rename passes the selected index and its unit to the shared name screen with message
        // type 5.
        MeasureUnitManager.getNameScreen().setActive(selectedIndex,
            MeasureUnitStore.getInstance().getUnit(selectedIndex), (byte) 5);
        return;
      case 2:
        // Exit sends message type 1 to the current listener.
        super.listener.setActive(0, null, (byte) 1);
        return;
      case 3:
        AppResources.settingsScreen.setActive(0, this, (byte) 0);
        return;
    }
  }

  public final Activatable createHandler() {
    return unitManager;
  }
}
