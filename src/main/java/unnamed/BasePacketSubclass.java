/*
 * Final subclass of BasePacket that adds no members or behavior.
 */
package unnamed;

public final class BasePacketSubclass extends BasePacket {
}
