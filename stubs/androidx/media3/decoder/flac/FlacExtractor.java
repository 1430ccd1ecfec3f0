// Stand-in for media3's FlacExtractor (decoder-flac extension, outside library).
package androidx.media3.decoder.flac;

public class FlacExtractor implements T0.p_2 {
    public final int flags;

    public FlacExtractor(int flags) {
        this.flags = flags;
    }
}
