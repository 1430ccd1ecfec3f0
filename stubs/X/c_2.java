// Stand-in for androidx.datastore's CorruptionException (obfuscated, outside library).
package X;

import java.io.IOException;

public class c_2 extends IOException {
    public c_2(String message, Throwable cause) {
        super(message, cause);
    }
}
