/*
 * Acts as the root ConversionField whose records are MeasureUnit objects, each with its own store.
 * The constructor sets the static instance, so getInstance returns the latest constructed store,
 * or null before any. load finds unit stores by name, save and flush walk all units, and transfer
 * backs units up or restores them through ValueWriter and ValueReader while driving the wait
 * screen.
 */
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public final class MeasureUnitStore extends ConversionField {
    private static MeasureUnitStore instance;

    public static MeasureUnitStore getInstance() {
        return instance;
    }

    public MeasureUnitStore(String name) throws RecordStoreException {
        super(name, new MeasureUnit(), false);
        instance = this;
    }

    public final boolean deleteUnit(int index) {
        // The unit is fetched before removal so its store can still be destroyed afterwards; if
        // destroy fails the unit is already removed yet false is returned.
        ConversionField field = getUnit(index);
        if (!super.deleteUnit(index))
            return false;
        try {
            field.destroy();
            return true;
        }
        catch (RecordStoreException e) {
            return false;
        }
    }

    public final void load() throws RecordStoreException {
        int l;
        // With no stored names at all, defaults are created and no scan happens.
        if ((l = countStored()) == 0) {
            createDefaults();
            return;
        }
        String[] names = storedNames();
        for (int i = 0; i < l; i++)
            if (names[i].charAt(0) == 'f' && !names[i].equals(storeName))
                try {
                    attach(new MeasureUnit(names[i]));
                }
                catch (Throwable e) {
                    // A name that fails to load still advances the counter, so new units never
                    // reuse its number.
                    MeasureUnit.advanceCounter(names[i]);
                }
        MeasureUnit field;
        l = getCount();
        // byteSize is reset and rebuilt as the sum of each unit's byteSize after loading.
        byteSize = 0;
        for (int i = 0; i < l; i++) {
            (field = getUnit(i)).load();
            byteSize += field.byteSize;
        }

        addRecord("\0");
    }

    public final void save() throws RecordStoreException {
        boolean failed = false;
        MeasureUnit field;
        int l = getCount();
        byteSize = 0;
        // A failing unit does not stop the loop, so every unit gets a save attempt; byteSize then
        // counts only the units that saved, and one generic exception reports any failure.
        for (int i = 0; i < l;) {
            try {
                (field = getUnit(i)).save();
                byteSize += field.byteSize;
            }
            catch (RecordStoreException ex) {
                failed = true;
            }
            i++;
        }
        if (failed)
            throw new RecordStoreException();
    }

    public final void flush() throws RecordStoreException {
        int l;
        boolean failed = false;
        l = getCount();
        // Every unit is flushed even after a failure, and a single exception is thrown at the end.
        for (int i = 0; i < l; i++) {
            try {
                getUnit(i).flush();
            }
            catch (RecordStoreException r) {
                failed = true;
            }
        }

        if (failed)
            throw new RecordStoreException();
    }

    public final void transfer(ValueWriter w, ValueReader r) throws IOException {
        // With r null the units are written out after a count line; with w null the count is read
        // and that many fresh units are created, each taking a new id; with both non-null c stays
        // 0 and nothing is transferred.
        int c = 0;
        MeasureUnit[] fields = null;
        if (r == null) {
            WaitScreenHolder.getWaitScreen().setActive(0, "Backing up " + this, (byte) 15);
            w.writeNewLine();
            w.writeIntLine(c = getCount());
            w.writeNewLine();
        }
        else {
            if (w == null) {
                WaitScreenHolder.getWaitScreen().setActive(0, "Restoring " + this, (byte) 15);
                c = r.readAbsInt();
                fields = new MeasureUnit[c];
                for (int i = 0; i < c; fields[i++] = (MeasureUnit) newInstance(this));
            }
        }
        WaitScreenHolder.getWaitScreen().setActive(0, null, (byte) 17);
        WaitScreenHolder.getWaitScreen().setActive(c, null, (byte) 16);
        // On backup the existing units are written; on restore the fresh array is filled instead.
        for (int i = 0; i < c; i++)
            (fields == null ? getUnit(i) : fields[i]).transfer(w, r);
        // Restored units are attached only after all of them have been read, so a read error
        // attaches none.
        for (int i = 0; fields != null && i < c; i++)
            attach(fields[i]);
    }

    public final MeasureUnit getUnit(int i) {
        return (MeasureUnit) getRecord(i);
    }

    public final byte getType() {
        return 1;
    }
}
