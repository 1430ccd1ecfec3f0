// Stand-in for media3's BitmapUtil.decode (obfuscated, outside library).
package com.google.android.gms.internal.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import o0.C_2;

public class g_2 {
    /** Decodes the first length bytes of data; fewer bytes give an EOFException, undecodable ones a C_2. */
    public static Bitmap i(int length, byte[] data) throws IOException {
        byte[] input = new byte[length];
        new DataInputStream(new ByteArrayInputStream(data)).readFully(input);
        Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, length);
        if (bitmap == null) {
            throw new C_2("Could not decode image data");
        }
        return bitmap;
    }
}
