/*
 * Closable source that can also return a TableSnapshot from getTable.
 */
package unnamed;

public interface TableProvider
extends ClosableSource {
    public TableSnapshot getTable();
}
