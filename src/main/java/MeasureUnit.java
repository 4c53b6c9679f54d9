/*
 * Represents one named measure unit that is itself a ConversionField holding ConversionUnit
 * records, kept under a store name of the form "f" plus a number. The static nextId is shared by
 * every instance: constructors that make a new unit take nextId as their index and increment it,
 * while loading an existing name or calling advanceCounter moves nextId past that number so new
 * names never repeat a seen one. The name is written after the superclass data in both the stream
 * and field formats.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public final class MeasureUnit extends ConversionField {

    private String name;

    private static int nextId;

    public MeasureUnit() throws RecordStoreException {
        super(null, new ConversionUnit(), false);
    }

    public MeasureUnit(String storeName) throws RecordStoreException {
        super(storeName, new ConversionUnit());
        // The number after the leading character becomes the index, so "f12" gives index 12 and
        // lifts nextId to 13 if it was 12 or lower.
        index = Integer.parseInt(storeName.substring(1));
        if (index >= nextId) nextId = index + 1;

    }

    /**
     * The flag only gives this constructor its own signature; it allocates a fresh id without
     * naming or loading, as newInstance needs for restores.
     */
    private MeasureUnit(boolean dummy) throws RecordStoreException {
        super("f" + Integer.toString(nextId), new ConversionUnit());
        index = nextId;
        nextId++;
    }

    public MeasureUnit(boolean dummy, String n) throws RecordStoreException {
        super("f" + Integer.toString(nextId), new ConversionUnit());
        index = nextId;
        nextId++;
        name = n;
        // Marking dirty before load means the new name is stored on the next save.
        dirty = true;
        load();
    }

    public final void changeName(String n) {
        name = n;
        dirty = true;
    }

    public final ConversionUnit getItem(int index) {
        return (ConversionUnit) getRecord(index);
    }


    public static void advanceCounter(String name) {
        int i;
        if ((i = Integer.parseInt(name.substring(1))) >= nextId) nextId = i + 1;
    }

    public final String toString() {
        if (name == null)
            return "Measure Unit";
        return name;
    }

    public final void readFromStream(DataInputStream in) throws IOException {
        super.readFromStream(in);
        name = in.readUTF();
    }

    public final void writeToStream(DataOutputStream out) throws IOException {
        super.writeToStream(out);
        // Writing toString() rather than name means an unset name is stored as "Measure Unit" and
        // read back as that text.
        out.writeUTF(toString());
    }

    /**
     * The argument is ignored; each call consumes a new id, and a store failure is reported as
     * null rather than thrown.
     */
    public final Record newInstance(ConversionField rs) {
        try {
            return new MeasureUnit(true);
        }
        catch (RecordStoreException e) {
            return null;
        }
    }

    public final void readFields(ValueReader r) throws IOException {
        super.readFields(r);
        try {
            name = r.readString(50);
        }
        catch (IOException ex) {
            // A unit whose name cannot be read is destroyed before the error is rethrown; if
            // destroy itself fails, its message replaces the original exception.
            try {
                destroy();
            }
            catch (RecordStoreException e) {
                throw new IOException(e.getMessage());
            }
            throw ex;
        }
    }

    public final void writeFields(ValueWriter w) throws IOException {
        super.writeFields(w);
        w.writeValue(toString());
    }

    /**
     * Comparison is case-insensitive, so "Meter" and "meter" compare equal; the argument must be a
     * MeasureUnit.
     */
    public final int compareByName(Record rs) {
        return name.toLowerCase().compareTo(((MeasureUnit) rs).name.toLowerCase());
    }

    public final byte getType() {
        return 2;
    }
}
