// Stand-in for Firebase components' ComponentContainer (obfuscated, outside library).
package x4;

public interface q_2 {}
