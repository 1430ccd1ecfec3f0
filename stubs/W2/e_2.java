// Stand-in for DataTransport's Transformer (obfuscated, outside library).
package W2;

public interface e_2 {
    Object apply(Object t);
}
