// Stand-in for Firebase Sessions' session-configs serializer (obfuscated, outside library).
package o5;

import java.util.Collections;
import java.util.Map;

public final class k {
    private k() {}

    /** The default configs: no setting present. */
    public static final Map<String, Object> b = Collections.emptyMap();
}
