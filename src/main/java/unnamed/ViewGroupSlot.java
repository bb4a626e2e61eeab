/*
 * Passes an ArrayMapView and an index straight to SlotBase, adding nothing.
 */
package unnamed;

public final class ViewGroupSlot extends SlotBase {
    public ViewGroupSlot(ArrayMapView map, int index) { super(map, index); }
}
