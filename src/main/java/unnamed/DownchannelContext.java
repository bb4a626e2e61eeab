package unnamed;

import java.util.HashMap;

/**
 * What the parser of one response needs to pair audio parts with their directives.
 */
public final class DownchannelContext {

    public final int messageID;
    public final Object alexaUtils;
    public final Object directivesAwaitingAudio;
    public final Object audioAwaitingDirectives;

    public DownchannelContext(int messageID, Object alexaUtils, HashMap directivesAwaitingAudio,
            HashMap audioAwaitingDirectives) {
        this.messageID = messageID;
        this.alexaUtils = alexaUtils;
        this.directivesAwaitingAudio = directivesAwaitingAudio;
        this.audioAwaitingDirectives = audioAwaitingDirectives;
    }
}
