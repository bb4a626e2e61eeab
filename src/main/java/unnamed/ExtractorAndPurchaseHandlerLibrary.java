package unnamed;

// The library-only part of ExtractorAndPurchaseHandler.java, moved here verbatim: ExoPlayer's
// ExtractorsFactory, Predicate<String> and Id3Decoder.FramePredicate. Predicate and
// Util.toLowerInvariant are not in the served ExoPlayer, and the app never builds the class for
// these roles (it only uses the billing acknowledgement and the static helpers).
// It stays out of the build (see README).

import android.text.TextUtils;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.util.Predicate;
import com.google.android.exoplayer2.util.Util;

public final class ExtractorAndPurchaseHandlerLibrary implements ExtractorsFactory, Predicate<String>, Id3Decoder.FramePredicate{
    public final byte variant;
    public ExtractorAndPurchaseHandlerLibrary(final byte variant){
        this.variant = variant;
    }

    @Override
    public final Extractor[] createExtractors() {
        // Variant 0 yields fragmented MP4 and every other value yields Matroska. Each call builds
        // fresh extractors, so none is shared between streams.
        switch (this.variant){
            case 0:
                return new Extractor[] { new FragmentedMp4Extractor()};
            default:
                return new Extractor[] { new MatroskaExtractor()};
        }
    }

    @Override
    public final boolean evaluate(final String s) {
        final String mimeType = Util.toLowerInvariant(s);
        // The type is lowercased first, so "Text/VTT" passes. Empty types are rejected, as is
        // every text type but text/vtt and anything naming html or xml. "video/mp4" passes;
        // "text/plain" and "application/ttml+xml" fail.
        return !TextUtils.isEmpty(mimeType) && (!mimeType.contains("text") || mimeType.contains("text/vtt"))
                && !mimeType.contains("html") && !mimeType.contains("xml");
    }

    @Override
    public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // Rejecting every frame means no ID3 frame is decoded.
        return false;
    }
}
