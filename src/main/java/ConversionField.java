import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * A list of records kept sorted by name, shown by its list screen and followed by its listeners
 * (code 11 on insert, 8 on removal, with the index). It is kept in a record store of its own:
 * the header (the selected record, and what extensions add) in the first record, then one record
 * per entry.
 */
public abstract class ConversionField extends Record {

    /** The application state: -1 while starting, -3 while closing. */
    private static int state;

    /** Set when the entries or the header differ from what the record store holds. */
    protected boolean dirty;

    /** The size of the record store, in bytes. */
    protected int byteSize;

    protected final String storeName;
    private RecordStore store;
    private final Record prototype;
    private final Vector entries = new Vector(8, 8);
    private final Vector listeners = new Vector(2, 2);
    private final TableReference selected = new TableReference();

    /**
     * Opens (creates) the record store and reads the header, if there is one.
     */
    public ConversionField(String storeName, Record prototype) throws RecordStoreException {
        this(storeName, prototype, true);
    }

    /**
     * With open false no record store is opened.
     */
    public ConversionField(String storeName, Record prototype, boolean open) throws RecordStoreException {
        this.storeName = storeName;
        this.prototype = prototype;
        selected.setTable(this);
        if (open) {
            store = RecordStore.openRecordStore(storeName, true);
            byteSize = store.getSize();
            if (store.getNumRecords() > 0)
                try {
                    readFromStream(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
                }
                catch (IOException e) {
                    throw new RecordStoreException(e.toString());
                }
        }
    }

    public static void setState(int s) {
        state = s;
    }

    public static int countStored() {
        String[] names = storedNames();
        return names == null ? 0 : names.length;
    }

    public static String[] storedNames() {
        return RecordStore.listRecordStores();
    }

    public final int getCount() {
        return entries.size();
    }

    public final Record getRecord(int index) {
        return (Record) entries.elementAt(index);
    }

    public final int indexOf(Record r) {
        return entries.indexOf(r);
    }

    public final Record findRecord(String name) {
        for (int i = 0; i < getCount(); i++)
            if (getRecord(i).name.equals(name))
                return getRecord(i);
        return null;
    }

    public final Record findRecordById(int index) {
        for (int i = 0; i < getCount(); i++)
            if (getRecord(i).index == index)
                return getRecord(i);
        return null;
    }

    /**
     * The selected record: the one all the others are defined against.
     */
    public final Record getSelectedRecord() {
        return selected.resolveEntry();
    }

    public final void setSelectedRecord(Record r) {
        selected.setEntry(r);
        dirty = true;
    }

    public final void attachScreen(ListScreen screen) {
        addListener(screen);
    }

    public final void addListener(Activatable listener) {
        listeners.addElement(listener);
    }

    private void announce(int index, Record r, int code) {
        for (int i = 0; i < listeners.size(); i++)
            ((Activatable) listeners.elementAt(i)).setActive(index, r, (byte) code);
    }

    /**
     * Inserts the record at its place by name, and returns that index.
     */
    public final int attach(Record r) {
        int i = 0;
        while (i < getCount() && getRecord(i).compareByName(r) <= 0)
            i++;
        entries.insertElementAt(r, i);
        announce(i, r, 11);
        return i;
    }

    /**
     * Inserts a new record, to be saved; returns its index.
     */
    public final int addEntry(Record r) {
        dirty = true;
        return attach(r);
    }

    /**
     * Removes the record at the index and inserts the given one; returns its new index.
     */
    public final int replaceEntry(Record r, int index) {
        remove(index);
        return addEntry(r);
    }

    private void remove(int index) {
        Record r = getRecord(index);
        entries.removeElementAt(index);
        dirty = true;
        announce(index, r, 8);
    }

    public boolean deleteUnit(int index) {
        remove(index);
        return true;
    }

    /**
     * Renames this field (as typed in an entry item).
     */
    public final void rename(String text) {
        setName(text);
    }

    /**
     * A new record of the kind this field holds.
     */
    public Record newInstance(ConversionField field) {
        try {
            return prototype.createEmpty(field);
        }
        catch (IOException e) {
            return null;
        }
    }

    public final Record createEmpty(ConversionField field) {
        return newInstance(field);
    }

    /**
     * A field has no next record.
     */
    public final Record getNext() {
        return null;
    }

    public void readFromStream(DataInputStream in) throws IOException {
        selected.readFrom(in);
    }

    public void writeToStream(DataOutputStream out) throws IOException {
        selected.writeTo(out);
    }

    /**
     * Reads the selected record by its name, so the entries must be there already.
     */
    public void readFields(ValueReader r) throws IOException {
        selected.readText(r);
    }

    public void writeFields(ValueWriter w) throws IOException {
        selected.writeText(w);
    }

    /**
     * Reads the entries from the record store, then saves if anything is to be saved.
     */
    public void load() throws RecordStoreException {
        try {
            for (int id = 2; id < store.getNextRecordID(); id++) {
                Record r = prototype.createEmpty(this);
                r.readFrom(new DataInputStream(new ByteArrayInputStream(store.getRecord(id))));
                r.index = id - 2;
                attach(r);
            }
        }
        catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
        if (dirty)
            save();
    }

    /**
     * Writes the header and the entries anew, if they changed. Each entry is numbered by its
     * position, the number the header refers to.
     */
    public void save() throws RecordStoreException {
        if (!dirty)
            return;
        // The selected record is resolved by its old number before the entries are renumbered.
        getSelectedRecord();
        for (int i = 0; i < getCount(); i++)
            getRecord(i).index = i;
        flush();
        try {
            RecordStore.deleteRecordStore(storeName);
        }
        catch (RecordStoreNotFoundException e) {
            // nothing to replace
        }
        store = RecordStore.openRecordStore(storeName, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            writeToStream(out);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
            for (int i = 0; i < getCount(); i++) {
                bytes.reset();
                getRecord(i).writeTo(out);
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
            }
        }
        catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
        byteSize = store.getSize();
        dirty = false;
    }

    /**
     * Closes the record store.
     */
    public void flush() throws RecordStoreException {
        if (store != null)
            store.closeRecordStore();
        store = null;
    }

    /**
     * Closes and deletes the record store.
     */
    public final void destroy() throws RecordStoreException {
        flush();
        RecordStore.deleteRecordStore(storeName);
    }

    /**
     * Adds a record holding the text to the record store of this name.
     */
    public final void addRecord(String text) throws RecordStoreException {
        RecordStore rs = RecordStore.openRecordStore(storeName, true);
        byte[] data = text.getBytes();
        rs.addRecord(data, 0, data.length);
        rs.closeRecordStore();
    }

    /**
     * Writes this field as text (r null) or reads it (w null): the entries, then the header.
     * One wait-screen step.
     */
    public void transfer(ValueWriter w, ValueReader r) throws IOException {
        if (r == null) {
            w.writeIntLine(getCount());
            for (int i = 0; i < getCount(); i++) {
                getRecord(i).save(w);
                w.writeNewLine();
            }
            writeFields(w);
            w.writeNewLine();
        }
        else {
            for (int i = r.readAbsInt(); i > 0; i--) {
                Record entry = prototype.createEmpty(this);
                entry.load(r);
                attach(entry);
            }
            readFields(r);
            dirty = true;
        }
        WaitScreenHolder.getWaitScreen().setActive(0, null, (byte) 17);
    }

    /**
     * The basic fields of a first start, read from the data file in the backup format.
     */
    public final void createDefaults() throws RecordStoreException {
        try {
            transfer(null, new ValueReader(getClass().getResourceAsStream("/defaults.txt")));
        }
        catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }
}
