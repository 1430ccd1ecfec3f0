// Stand-in for Firebase components' ComponentFactory (obfuscated, outside library).
package x4;

public interface c_2 {
    Object e(q_2 container);
}
