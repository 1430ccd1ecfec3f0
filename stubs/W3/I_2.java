// Stand-in for Guava ImmutableList's static factories (obfuscated copy, outside library).
package W3;

import com.google.common.collect.ImmutableList;

public class I_2 {
    /** ImmutableList.copyOf. */
    public static Object v(Object items) {
        return ImmutableList.copyOf((Iterable<?>) items);
    }

    /** ImmutableList.of. */
    public static Object A(Object item) {
        return ImmutableList.of(item);
    }
}
