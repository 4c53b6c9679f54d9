/*
 * Keeps a reference to a Record of the table that getTable returns, either as a resolved Record or
 * as a bare integer id read from binary or text input. resolveEntry looks the id up lazily, and
 * both writers prefer the resolved record's index or name over the stored id.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class EntryReference {
  private Record entry = null;
  private int entryId  = -1;

  public final void readFrom(DataInputStream din) throws IOException {
    entryId = din.readInt();
    // Clearing the record makes the freshly read id the only reference until resolveEntry looks it
    // up.
    entry = null;
  }

  public final void writeTo(DataOutputStream dout) throws IOException {
    dout.writeInt(entry == null ? entryId : entry.index);
  }

  public final void readText(ValueReader reader) throws IOException {
    String entryName = reader.readString(50);
    try {
      entryId = Integer.parseInt(entryName);
      entry = null;
    }
    catch (NumberFormatException nfe) {
      // Text that is not an integer is taken as a record name; the "Not Defined " marker clears
      // the reference, which also resets the id to -1.
      setEntry(entryName.equals("Not Defined ") ?
               null :
               getTable().findRecord(entryName));
    }
  }

  public final void writeText(ValueWriter writer) throws IOException {
    // An entry known only by its stored id is resolved first, so its name is written.
    writer.writeValue(resolveEntry() == null ? "Not Defined " : entry.name);
  }

  public abstract ConversionField getTable();

  public final Record resolveEntry() {
    if (entry == null) entry = getTable().findRecordById(entryId);
    return entry;
  }

  public final void setEntry(Record entry) {
    this.entry = entry;
    if (entry == null) entryId = -1;
  }
}
