// Stand-in for a media3 player object (obfuscated, outside library): a() is its thread check, f0.b its list.
package B0;

import java.util.List;

public class q_2 {
    public final Info f0;
    public int checks;

    public q_2(List<?> list) {
        f0 = new Info(list);
    }

    public void a() {
        checks++;
    }

    public static class Info {
        public final List<?> b;

        public Info(List<?> b) {
            this.b = b;
        }
    }
}
