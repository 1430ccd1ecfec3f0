// Stand-in for a media3 object (obfuscated, outside library) whose s() holds a list in b.
package L0;

import java.util.List;

public class A_2 {
    private final B0.q_2.Info info;

    public A_2(List<?> list) {
        info = new B0.q_2.Info(list);
    }

    public B0.q_2.Info s() {
        return info;
    }
}
