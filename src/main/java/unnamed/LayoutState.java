/*
 * A mutable bag of layout cursor values that other code reads and writes directly. toString prints
 * most of the fields for debugging. isValid and shouldRecycle are left out of the printout.
 */
package unnamed;

public final class LayoutState {
    public int scrollingOffset;
    public int available;
    public int layoutDirection;
    public int lastScrollDelta;
    public boolean isValid;
    public boolean shouldRecycle;
    public int flexLinePosition;
    public int position;
    public int offset;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LayoutState{mAvailable=");
        builder.append(this.available);
        builder.append(", mFlexLinePosition=");
        builder.append(this.flexLinePosition);
        builder.append(", mPosition=");
        builder.append(this.position);
        builder.append(", mOffset=");
        builder.append(this.offset);
        builder.append(", mScrollingOffset=");
        builder.append(this.scrollingOffset);
        builder.append(", mLastScrollDelta=");
        builder.append(this.lastScrollDelta);
        builder.append(", mItemDirection=");
        // The item direction is printed as the constant 1, because no field stores it.
        builder.append(1);
        builder.append(", mLayoutDirection=");
        // The label names are written with an m prefix, so they do not match the field names
        // exactly. Keep this in mind when searching logs.
        builder.append(this.layoutDirection);
        builder.append('}');
        return builder.toString();
    }
}
