/*
 * Holds the stateless text rules of RTSP messages. Methods are numbered by their position in
 * METHODS, header values are parsed into small value classes, and AuthInfo turns a parsed
 * challenge plus URI credentials into an Authorization value. RangeValue reads npt ranges into
 * milliseconds and RtpInfoParser splits RTP-Info into per-track timings, resolving each url
 * against the session URI. Malformed input ends as an RtspParseException.
 */
package app.rtsp

import android.net.Uri
import app.model.RtspParseException
import app.pipeline.ResponseError
import com.google.common.collect.ImmutableList
import java.net.URI
import java.security.MessageDigest
import java.util.Base64
import java.util.regex.Pattern

/** RTSP message rules: start lines, method names and the Public, Session and WWW-Authenticate headers. */
object RtspProtocol {
    /**
     * Groups: 1 the method name, 2 the request URI.
     */
    @JvmField val REQUEST_LINE_PATTERN: Pattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0")
    /**
     * Groups: 1 the numeric status code, 2 the reason phrase.
     */
    @JvmField val STATUS_LINE_PATTERN: Pattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)")
    const val LINE_BREAK = "\r\n"

    /**
     * Position fixes the number, index plus one, so parseMethod and methodName both depend on this
     * order.
     */
    private val METHODS = listOf(
        "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY",
        "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN",
    )
    /**
     * Group 1 the session id, group 2 the optional timeout in seconds after a semicolon and at
     * most one space.
     */
    private val SESSION = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?")
    /**
     * A quoted value; the group captures the text between the quotes, which may not hold a double
     * quote.
     */
    private const val QUOTED = "\"([^\"\\x00-\\x08\\x0A-\\x1f\\x7f]+)\""
    /**
     * Groups: 1 realm, 2 optional domain, 3 nonce, 4 optional opaque.
     */
    private val DIGEST = Pattern.compile("Digest realm=$QUOTED,\\s?(?:domain=\"(.+)\",\\s?)?nonce=$QUOTED(?:,\\s?opaque=$QUOTED)?")
    private val BASIC = Pattern.compile("Basic realm=$QUOTED")

    /** 1 ANNOUNCE .. 12 TEARDOWN; an unknown name is 0. */
    fun parseMethod(name: String) = METHODS.indexOf(name) + 1

    /**
     * Example: 4 gives "OPTIONS"; 0 or anything above 12 throws IllegalStateException.
     */
    fun methodName(method: Int) = METHODS.getOrNull(method - 1) ?: throw IllegalStateException()

    /** The methods a Public header lists; unknown names are left out. */
    fun parsePublicMethods(value: String?): List<Int> =
        value?.split(Regex(",\\s?"))?.map { parseMethod(it) }?.filter { it != 0 } ?: emptyList()

    /** "id;timeout=30" gives the id and 30000 ms; without a timeout, 60000 ms. */
    fun parseSessionHeader(value: String): SessionHeader {
        val m = SESSION.matcher(value)
        // The whole value must match, so "abc;timeout=30;x" is rejected.
        if (!m.matches()) throw RtspParseException.create(value, null)
        // A timeout too long for a Long throws NumberFormatException from toLong.
        return SessionHeader(m.group(1)!!, m.group(2)?.let { it.toLong() * 1000 } ?: 60_000)
    }

    /** A Digest challenge (scheme 2), else a Basic one (scheme 1). */
    fun parseAuthenticateHeader(value: String): AuthInfo {
        val digest = DIGEST.matcher(value)
        // Digest is tried first and with find, so the challenge may follow other text; an absent
        // opaque becomes empty.
        if (digest.find()) return AuthInfo(2, digest.group(1)!!, digest.group(3)!!, digest.group(4) ?: "")
        val basic = BASIC.matcher(value)
        // Basic must be the whole value and carries no nonce or opaque.
        if (basic.matches()) return AuthInfo(1, basic.group(1)!!, "", "")
        throw RtspParseException.create("Invalid WWW-Authenticate header $value", null)
    }

    fun removeUserInfo(uri: Uri): Uri {
        // A URI without user info comes back unchanged.
        if (uri.userInfo == null) return uri
        val authority = uri.encodedAuthority!!
        require("@" in authority)
        // Example: authority "u:p@host:554" becomes "host:554".
        return uri.buildUpon().encodedAuthority(authority.split("@")[1]).build()
    }

    /** "user:pass" of the URI, or null when it has no user info with a colon. */
    fun parseUserInfo(uri: Uri): UserInfo? {
        val info = uri.userInfo ?: return null
        // User info without a colon gives no credentials, so send adds no Authorization.
        if (":" !in info) return null
        // Splits at the first colon: "a:b:c" gives user "a" and password "b:c".
        return UserInfo(info.substringBefore(":"), info.substringAfter(":"))
    }

    class SessionHeader(val sessionId: String, val timeoutMs: Long)

    class UserInfo(val username: String, val password: String)

    /** A WWW-Authenticate challenge: scheme 1 Basic, 2 Digest. */
    class AuthInfo(val scheme: Int, val realm: String, val nonce: String, val opaque: String) {
        /** The Authorization header value answering this challenge for one request. */
        fun authorization(user: UserInfo, uri: Uri, method: Int): String {
            if (scheme == 1) {
                // Base64 of the bytes of "user:pass"; Kotlin's toByteArray defaults to UTF-8.
                return "Basic " + Base64.getEncoder().encodeToString("${user.username}:${user.password}".toByteArray())
            }
            // Digest response: MD5 of ha1, nonce and the MD5 of method name and URI, joined by
            // colons, all as lowercase hex.
            val ha1 = md5("${user.username}:$realm:${user.password}")
            val response = md5("$ha1:$nonce:" + md5("${methodName(method)}:$uri"))
            // Sends the same uri text that went into the hash.
            val value = "Digest username=\"${user.username}\", realm=\"$realm\", nonce=\"$nonce\", uri=\"$uri\", response=\"$response\""
            // opaque is echoed only when the challenge carried one.
            return if (opaque.isEmpty()) value else "$value, opaque=\"$opaque\""
        }

        /**
         * Each byte as two lowercase hex digits; %02x on a negative Byte still gives two, e.g. -1
         * gives ff.
         */
        private fun md5(s: String) =
            MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

/** Session timing from a Range value ("npt=start-stop"), in milliseconds. */
class RangeValue(val startMs: Long, val stopMs: Long) {
    companion object {
        /**
         * Sentinel for an unknown time, also used by RtpInfoParser for a missing rtptime.
         */
        const val TIME_UNSET = Long.MIN_VALUE + 1
        /**
         * Starts at zero with an unknown stop.
         */
        @JvmField val DEFAULT_RANGE = RangeValue(0, TIME_UNSET)
        /**
         * Accepts npt= or npt:, a start number or now, and an optional stop.
         */
        private val NPT = Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?([.\\d]+)?")

        /** "now" starts at 0; a missing stop is TIME_UNSET. A bad float is a NumberFormatException. */
        @JvmStatic
        fun parse(value: String): RangeValue {
            val m = NPT.matcher(value)
            if (!m.matches()) throw RtspParseException.create(value, null)
            // Example: "npt=1.5-3" gives start 1500 and stop 3000; seconds are read as Float
            // before scaling.
            val start = m.group(1)!!.let { if (it == "now") 0L else (it.toFloat() * 1000).toLong() }
            // "npt=now-" returns at once with start 0 and stop TIME_UNSET.
            val stop = m.group(2)?.let { (it.toFloat() * 1000).toLong() } ?: return RangeValue(start, TIME_UNSET)
            // A stop equal to the start is accepted.
            if (stop < start) throw RtspParseException.create("Expected stop time to be larger than start time", null)
            return RangeValue(start, stop)
        }
    }
}

/** Reads an RTP-Info header: per track its url, seq and rtptime. */
object RtpInfoParser {
    class TrackTiming(val uri: Uri, val sequenceNumber: Int, val rtpTime: Long)

    fun parse(sessionUri: Uri, rtpInfo: String): ImmutableList<Any> {
        val list = ImmutableList.builder<Any>()
        /**
         * Tracks are split at every comma and trimmed.
         */
        for (track in rtpInfo.split(",").map { it.trim() }) {
            var uri: Uri? = null
            var seq = -1
            // seq -1 and TIME_UNSET mark values the track did not give.
            var rtpTime = RangeValue.TIME_UNSET
            for (pair in track.split(";")) {
                try {
                    // limit 2 keeps any further = in the value; a pair without = fails on it[1]
                    // and is wrapped below.
                    val (name, value) = pair.split("=", limit = 2).let { it[0] to it[1] }
                    when (name) {
                        "url" -> uri = resolve(value, sessionUri)
                        "seq" -> seq = value.toInt()
                        "rtptime" -> rtpTime = value.toLong()
                        else -> throw RtspParseException.create(name, null)
                    }
                } catch (e: Exception) {
                    // Any failure, including an unknown name, a bad number or a rejected url, is
                    // reported with the offending pair.
                    throw RtspParseException.create(pair, e)
                }
            }
            if (uri?.scheme == null || seq == -1 && rtpTime == RangeValue.TIME_UNSET) {
                throw RtspParseException.create(track, null)
            }
            list.add(TrackTiming(uri!!, seq, rtpTime))
        }
        return list.build()
    }

    private fun resolve(url: String, sessionUri: Uri): Uri {
        // A session URI that is not rtsp throws IllegalArgumentException, which parse wraps as a
        // parse error.
        require(sessionUri.scheme == "rtsp")
        val uri = Uri.parse(url)
        if (uri.isAbsolute) return uri
        val withScheme = Uri.parse("rtsp://$url")
        if (withScheme.host!! == sessionUri.host) return withScheme
        val base = sessionUri.toString()
        return Uri.parse(URI(if (base.endsWith("/")) base else "$base/").resolve(url).toString())
    }
}

/** A 461 answer to a SETUP whose transport is not TCP. */
class UnsupportedTransportError(message: String) : ResponseError(message)
