// Stand-in for PocketSphinx (edu.cmu.pocketsphinx.SegmentList).
package edu.cmu.pocketsphinx;

import java.util.List;

public class SegmentList implements Iterable<Segment> {
    private final List<Segment> segments;

    SegmentList(List<Segment> segments) {
        this.segments = segments;
    }

    public SegmentIterator iterator() {
        return new SegmentIterator(segments);
    }
}
