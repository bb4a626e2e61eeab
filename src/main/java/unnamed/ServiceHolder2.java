package unnamed;

import com.quatevio.android.alexa.SpeechEventSender;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The audio part of a Recognize event. It streams the samples that the recorder writes into the
 * pipe until the recorder closes it. The recorder writes each sample with writeShort (high byte
 * first); the samples go out in the little-endian order that AUDIO_L16 declares.
 */
public final class ServiceHolder2 extends RequestBody {

    public final SpeechEventSender sender;

    public ServiceHolder2(SpeechEventSender sender) {
        this.sender = sender;
    }

    @Override
    public final MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        try {
            while (true) {
                sink.writeShortLe(this.sender.audioStream.readShort());
            }
        } catch (EOFException e) {
            // The recorder closed the pipe: the audio is complete.
        }
    }
}
