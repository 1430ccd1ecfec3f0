// Stand-in for a media3 holder (obfuscated, outside library) with one value a.
package M0;

public class h_2 {
    public final Object a;

    public h_2(Object a) {
        this.a = a;
    }
}
