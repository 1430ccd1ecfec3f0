// Stand-in for media3's FlacLibrary (decoder-flac extension, outside library).
package androidx.media3.decoder.flac;

public final class FlacLibrary {
    /** True when the native FLAC library can be loaded. */
    public static boolean isAvailable() {
        try {
            System.loadLibrary("flacJNI");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
