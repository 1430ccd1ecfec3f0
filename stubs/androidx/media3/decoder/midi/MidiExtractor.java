// Stand-in for media3's MidiExtractor (decoder-midi extension, outside library).
package androidx.media3.decoder.midi;

public class MidiExtractor implements T0.p_2 {
}
