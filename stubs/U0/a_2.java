// Stand-in for a media3 extractor (obfuscated, outside library).
package U0;

public class a_2 implements T0.p_2 {
}
