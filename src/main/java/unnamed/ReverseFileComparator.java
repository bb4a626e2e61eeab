/*
 * Reverses a FileComparatorBase's order by swapping the two files before passing them to it.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

public final class ReverseFileComparator extends FileComparatorBase implements Serializable {
    public final FileComparatorBase delegate;

    public ReverseFileComparator(FileComparatorBase delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Swapping rather than negating the result avoids overflow when the delegate returns
        // Integer.MIN_VALUE. If the delegate puts a before b, this puts b before a.
        return this.delegate.compare((File) obj2, (File) obj);
    }

    @Override
    public final String toString() {
        return super.toString().concat("[" + this.delegate.toString() + "]");
    }
}
