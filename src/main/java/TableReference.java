/**
 * Supplies EntryReference with a table that can be set only once; later setTable calls are
 * ignored.
 */
public final class TableReference extends EntryReference {
  private ConversionField table;

  public final ConversionField getTable() { return table; }

  public final void setTable(ConversionField tbl) {  // set only once
    if (table == null) table = tbl;
  }
}
