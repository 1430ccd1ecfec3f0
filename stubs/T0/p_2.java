// Stand-in for media3's Extractor (obfuscated, outside library).
package T0;

public interface p_2 {
}
