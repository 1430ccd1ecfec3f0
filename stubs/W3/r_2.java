// Stand-in for Guava Lists.transform (obfuscated copy, outside library).
package W3;

import com.google.common.collect.Lists;
import java.util.List;

public class r_2 {
    public static List<Object> w(List<?> list, V3.e_2 fn) {
        return Lists.transform(list, fn::apply);
    }
}
