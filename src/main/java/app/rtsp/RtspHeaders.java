/*
 * Wraps the header map a HeaderBuilder produced and answers lookups by canonical name. headerValue
 * first maps any casing of a known name to its NAMES spelling, then asks HeaderMap for that exact
 * key and takes the last value. Keys exposes the live key set as a single-method interface, so
 * each iterate call starts a fresh iterator.
 */
package app.rtsp;

import app.plugin.bridge.HeaderBuilder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** RTSP message headers: canonical names, each with its values in arrival order. */
public final class RtspHeaders {
    /**
     * Canonical spellings matched case-insensitively by normalizeName; adding a name here changes
     * which keys lookups reach.
     */
    private static final String[] NAMES = {
        "Accept", "Allow", "Authorization", "Bandwidth", "Blocksize", "Cache-Control", "Connection",
        "Content-Base", "Content-Encoding", "Content-Language", "Content-Length", "Content-Location",
        "Content-Type", "CSeq", "Date", "Expires", "Location", "Proxy-Authenticate", "Proxy-Require",
        "Public", "Range", "RTP-Info", "RTCP-Interval", "Scale", "Session", "Speed", "Supported",
        "Timestamp", "Transport", "User-Agent", "Via", "WWW-Authenticate"
    };

    public final HeaderMap entries;

    public RtspHeaders(HeaderBuilder builder) {
        entries = new HeaderMap(builder.getValues());
    }

    public HeaderMap asMap() {
        return entries;
    }

    /** The last value of the header, or null when it is absent. */
    public String headerValue(String name) {
        // Example: headerValue("cseq") looks up the key "CSeq".
        List<String> values = entries.valuesFor(normalizeName(name));
        // With two Session values the second is returned.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** The canonical spelling of a known header name (any case); other names are kept as they are. */
    public static String normalizeName(String name) {
        for (String known : NAMES) {
            if (known.equalsIgnoreCase(name)) return known;
        }
        return name;
    }

    /** Header name to values, in insertion order. */
    public static final class HeaderMap {
        private final Map<String, ? extends List<String>> map;

        HeaderMap(Map<String, ? extends List<String>> map) {
            this.map = map;
        }

        /** The values stored under exactly this name. */
        public List<String> valuesFor(String name) {
            List<String> values = map.get(name);
            // An absent name gives an empty list, never null.
            return values == null ? Collections.emptyList() : values;
        }

        public Keys keys() {
            return map.keySet()::iterator;
        }
    }

    /** The header names, in insertion order. */
    public interface Keys {
        Iterator<String> iterate();
    }
}
