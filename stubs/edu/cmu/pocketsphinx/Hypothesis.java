// Stand-in for PocketSphinx (edu.cmu.pocketsphinx.Hypothesis).
package edu.cmu.pocketsphinx;

/**
 * Text only; PocketSphinx's Hypothesis also gives scores.
 */
public class Hypothesis {
    private final String hypstr;

    Hypothesis(String hypstr) {
        this.hypstr = hypstr;
    }

    public String getHypstr() {
        return hypstr;
    }
}
