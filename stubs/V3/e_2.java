// Stand-in for Guava's Function (obfuscated copy, outside library).
package V3;

public interface e_2 {
    Object apply(Object t);
}
