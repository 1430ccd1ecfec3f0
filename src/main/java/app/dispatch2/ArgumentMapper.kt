/*
 * A one-argument function whose kind picks how its untyped argument is cast and converted. Kinds 2
 * and 3 use safe casts and return null on a type mismatch, while the other kinds cast
 * unconditionally and throw ClassCastException. Kind 8 and every higher or unmatched kind report
 * whether the URI's encoded query contains "error", with a null query giving false.
 */
package app.dispatch2

import a8.Z_2
import a8.u_2

import android.content.Context
import android.net.Uri
import android.util.Log

import co.ab180.airbridge.flutter.common.AirbridgeJSON
import co.ab180.airbridge.flutter.module.AttributionInteractor
import co.ab180.airbridge.flutter.module.DeeplinkInteractor

import kotlin.jvm.functions.Function1

class ArgumentMapper(val kind: Int) : Function1<Any?, Any?>{
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> AttributionInteractor.Companion.a(p1 as Map<String, Any?>)
            1 -> DeeplinkInteractor.Companion.a(p1 as Uri)
            2 -> p1 as? u_2
            3 -> p1 as? Z_2
            4 -> {
                // The corruption is logged, and o5.k.b is returned as the value for this kind.
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", p1 as X.c_2)
                o5.k.b
            }
            5 -> AirbridgeJSON.a(p1 as Context)
            6 -> (p1 as Uri).toString()
            7 -> {
                // For ?status=x&error_code=E1&error_msg=bad, the result is Pair("E1", "bad").
                // Without a status parameter, the "error" and "error_description" values are used.
                // An absent parameter becomes a null element.
                if (((p1 as Uri).queryParameterNames).contains("status")) {
                    Pair((p1).getQueryParameter("error_code"), (p1).getQueryParameter("error_msg"))
                } else {
                    Pair((p1).getQueryParameter("error"), (p1).getQueryParameter("error_description"))
                }
            }
            else -> (p1 as Uri).encodedQuery?.contains("error") == true
        }
    }

}
