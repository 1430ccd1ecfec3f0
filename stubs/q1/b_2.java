// Stand-in for a media3 pair (obfuscated, outside library) with values b and c.
package q1;

public class b_2 {
    public final Object b;
    public final Object c;

    public b_2(Object b, Object c) {
        this.b = b;
        this.c = c;
    }
}
