// Stand-in for a media3 list element (obfuscated, outside library) with one value c.
package o0;

public class O_2 {
    public final Object c;

    public O_2(Object c) {
        this.c = c;
    }
}
