// Stand-in for PocketSphinx (edu.cmu.pocketsphinx.Decoder), which no registry serves. It loads no
// native library and has no acoustic model: audio whose peak rises above SPEECH_LEVEL counts as
// speech, and once a buffer rises above LEVEL in an utterance the keyphrase is the hypothesis,
// with one segment over the loud frames. lookupWord answers from the "-dict" file when it can be
// read, else from a small word list.
package edu.cmu.pocketsphinx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Decoder {
    public static final int LEVEL = 16384;
    public static final int SPEECH_LEVEL = 2000;
    private static final String[][] WORDS = {
        {"alexa", "AH L EH K S AH"}, {"amazon", "AE M AH Z AA N"}, {"computer", "K AH M P Y UW T ER"},
        {"echo", "EH K OW"}, {"hey", "HH EY"}, {"ok", "OW K EY"}, {"okay", "OW K EY"},
        {"hello", "HH AH L OW"}, {"hi", "HH AY"}, {"jarvis", "JH AA R V IH S"}, {"listen", "L IH S AH N"},
        {"assistant", "AH S IH S T AH N T"}, {"wake", "W EY K"}, {"up", "AH P"}, {"voice", "V OY S"},
    };

    private final Config config;
    private final Map<String, String> keyphrases = new HashMap<String, String>();
    private String search;
    private boolean inSpeech;
    private int frames;
    private int hitStart = -1;
    private int hitEnd = -1;

    public Decoder(Config config) {
        this.config = config;
    }

    public static Config defaultConfig() {
        return new Config();
    }

    public Config getConfig() {
        return config;
    }

    public void setKeyphrase(String name, String keyphrase) {
        keyphrases.put(name, keyphrase);
        if (search == null) search = name;
    }

    public void setSearch(String name) {
        search = name;
    }

    public void startUtt() {
        inSpeech = false;
        frames = 0;
        hitStart = -1;
        hitEnd = -1;
    }

    public void endUtt() {
    }

    public int processRaw(short[] data, long length, boolean noSearch, boolean fullUtt) {
        int peak = 0;
        for (int i = 0; i < length && i < data.length; i++) {
            peak = Math.max(peak, Math.abs((int) data[i]));
        }
        int samplesPerFrame = Math.max(1, (int) (config.getFloat("-samprate") / Math.max(1, config.getInt("-frate"))));
        int n = (int) (length / samplesPerFrame);
        inSpeech = peak > SPEECH_LEVEL;
        if (peak > LEVEL) {
            if (hitStart < 0) hitStart = frames;
            hitEnd = frames + n;
        }
        frames += n;
        return n;
    }

    public boolean getInSpeech() {
        return inSpeech;
    }

    public Hypothesis hyp() {
        String phrase = keyphrases.get(search);
        return hitStart < 0 || phrase == null ? null : new Hypothesis(phrase);
    }

    public SegmentList seg() {
        String phrase = keyphrases.get(search);
        if (hitStart < 0 || phrase == null) return new SegmentList(Collections.<Segment>emptyList());
        List<Segment> list = new ArrayList<Segment>();
        list.add(new Segment(phrase, hitStart, hitEnd));
        return new SegmentList(list);
    }

    public int nFrames() {
        return frames;
    }

    /** The pronunciation of word, or null when it is not known. */
    public String lookupWord(String word) {
        String dict = config.getString("-dict");
        if (dict != null && new File(dict).canRead()) {
            try (BufferedReader r = new BufferedReader(new FileReader(dict))) {
                for (String line; (line = r.readLine()) != null;) {
                    String[] parts = line.trim().split("\\s+", 2);
                    if (parts.length == 2 && parts[0].equals(word)) return parts[1];
                }
            } catch (IOException e) {
                // Falls back to the word list.
            }
        }
        for (String[] w : WORDS) {
            if (w[0].equals(word)) return w[1];
        }
        return null;
    }
}
