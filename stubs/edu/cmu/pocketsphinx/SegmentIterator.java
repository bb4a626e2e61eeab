// Stand-in for PocketSphinx (edu.cmu.pocketsphinx.SegmentIterator).
package edu.cmu.pocketsphinx;

import java.util.Iterator;
import java.util.List;

public class SegmentIterator implements Iterator<Segment> {
    private final Iterator<Segment> it;

    SegmentIterator(List<Segment> segments) {
        this.it = segments.iterator();
    }

    public boolean hasNext() {
        return it.hasNext();
    }

    public Segment next() {
        return it.next();
    }
}
