/*
 * Mutable holder with no behaviour: a ten-byte scratch array plus public counter fields.
 */
package unnamed;

public final class ParserState {

    public int tag;
    public final byte[] scratch = new byte[10];
    public long lastValue;
    public boolean ready;
    public int depth;
    public int offset;
    public int limit;
}
