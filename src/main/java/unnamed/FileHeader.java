/*
 * Holds a fixed record of two ints, major and minor, a modification time and a size, and stores it
 * as a 24-byte file in DataOutputStream's big-endian encoding. readFrom and writeTo must keep the
 * same field order, int, int, long, long. equals and hashCode use all four fields, so a header
 * read back equals the one that was written.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

final public class FileHeader {
    /**
     * The parameter order differs from the file order: modifiedTime is second here, but minor is
     * second on disk.
     */
    public FileHeader(int major, long modifiedTime, int minor, long fileSize) {
        this.major = major;
        this.minor = minor;
        this.modifiedTime = modifiedTime;
        this.size = fileSize;
    }

    public final int major;
    public final int minor;
    public final long modifiedTime;
    public final long size;

    // Reads the fields in the order writeTo writes them.
    public static FileHeader readFrom(final File file) throws IOException {
        final DataInputStream dis = new DataInputStream(new FileInputStream(file));
        try {
            // A file shorter than 24 bytes makes readInt or readLong throw EOFException; bytes
            // after the first 24 are ignored.
            final int major = dis.readInt();
            final int minor = dis.readInt();

            final long modifiedTime = dis.readLong();
            final long fileSize = dis.readLong();

            // The values are reordered to fit the constructor, which takes modifiedTime before
            // minor.
            return new FileHeader(major, modifiedTime, minor, fileSize);
        } finally {
            dis.close();
        }
    }

    public final void writeTo(final File file) throws IOException {
        // The result of delete is ignored; FileOutputStream would truncate an existing file in any
        // case.
        file.delete();
        final FileOutputStream fos = new FileOutputStream(file);
        try {
            final DataOutputStream dos = new DataOutputStream(fos);
            dos.writeInt(major);
            dos.writeInt(minor);
            dos.writeLong(modifiedTime);
            dos.writeLong(size);
        } finally {
            // Closing fos is enough, since DataOutputStream hands each value straight to the
            // underlying stream without buffering it.
            fos.close();
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        else if (o == null || !(o instanceof FileHeader)) return false;
        FileHeader header = (FileHeader)o;
        return this.minor == header.minor && this.modifiedTime == header.modifiedTime
                && this.major == header.major && this.size == header.size;
    }

    @Override
    public final int hashCode() {
        // The field order differs from equals, but both use the same four fields, so equal headers
        // get equal hashes.
        return Objects.hash(this.minor, this.modifiedTime, this.major, this.size);
    }
}
