/*
 * Holds seven header values that are set once in the constructor; kind is narrowed to a byte and
 * the values array is stored exactly as it is passed.
 */
package unnamed;

public final class ParsedHeader {
    public final int[] values;
    public final int extra;
    public final int length;
    public final int flags;
    public final byte kind;
    public final int count;
    public final int offset;
    public ParsedHeader(int offset, int kind, int length, int flags, int[] values, int extra, int count) {
        this.offset = offset;
        this.values = values;
        // Only the low 8 bits survive, so a kind of 300 (0x12C) is stored as 44.
        this.kind = (byte)kind;
        this.length = length;
        this.flags = flags;
        this.extra = extra;
        this.count = count;
    }
}
