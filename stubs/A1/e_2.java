// Stand-in for a media3 extractor (obfuscated, outside library).
package A1;

public class e_2 implements T0.p_2 {
}
