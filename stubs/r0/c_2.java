// Stand-in for media3's Consumer (obfuscated, outside library).
package r0;

public interface c_2 {
    void accept(Object t);
}
