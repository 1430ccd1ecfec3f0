// Stand-in for media3's ExtractorsFactory (obfuscated, outside library).
package T0;

public interface s_2 {
    p_2[] a();
}
