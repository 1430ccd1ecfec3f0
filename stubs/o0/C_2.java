// Stand-in for media3's ParserException (obfuscated, outside library).
package o0;

import java.io.IOException;

public class C_2 extends IOException {
    public C_2(String message) {
        super(message);
    }
}
