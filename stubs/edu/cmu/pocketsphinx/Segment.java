// Stand-in for PocketSphinx (edu.cmu.pocketsphinx.Segment): one recognised word and its frames.
package edu.cmu.pocketsphinx;

/**
 * Word and frames only; PocketSphinx's Segment also carries its scores.
 */
public class Segment {
    private final String word;
    private final int startFrame;
    private final int endFrame;

    Segment(String word, int startFrame, int endFrame) {
        this.word = word;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public String getWord() {
        return word;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }
}
