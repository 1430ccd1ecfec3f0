/*
 * A single adapter class implements several callback interfaces, and the constructor's kind
 * integer picks which branch each overridden method runs. A kind that matches no branch falls
 * through to the else branch, so any integer is accepted but it silently selects the default
 * behaviour. In apply, kinds 1 and 13 build a nested DispatchAdapter(15) and hand it to r_2.w, so
 * that the nested adapter's kind 15 branch serves as the callback. The companion's decodeBitmap is
 * independent of kind and reports every decode failure as D0.d_2.
 */
package app.dispatch

import A1.e_2

import B0.q_2

import G4.O0_2

import L0.A_2

import T0.p_2
import T0.s_2

import W3.I_2
import W3.r_2

import android.graphics.Bitmap
import android.view.View

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.internal.auth.g_2
import com.google.firebase.datatransport.TransportRegistrar

import io.flutter.util.ViewUtils

import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService

import o0.C_2
import o0.O_2

/**
 * Dispatches one of several small callbacks; [kind] selects which one runs.
 */
class DispatchAdapter(val kind: Int) : V3.e_2, r0.c_2, s_2, W2.e_2, x4.c_2, PurchasesUpdatedListener, ViewUtils.ViewVisitor {

    /**
     * Kind 0 yields an e_2 and every other kind yields a U0.a_2, each in a fresh one-element array
     * per call.
     */
    override fun a(): Array<p_2> {
        return when (kind) {
            0 -> arrayOf<p_2>(e_2())
            else -> arrayOf<p_2>(U0.a_2())
        }
    }

    /**
     * Only kind 14 ignores its argument. Every other kind casts t to ExecutorService and shuts it
     * down, so a non-executor argument throws ClassCastException.
     */
    override fun accept(t: Any?) {
        when (kind) {
            14 -> {
                // no action for this kind
            }
            else -> (t as ExecutorService).shutdown()
        }
    }

    override fun apply(t: Any?): Any? {
        when (kind) {
            1 -> {
                val q = t as q_2
                // q.a() runs before q.f0.b is read, and the result is passed through r_2.w with
                // the kind 15 adapter.
                q.a()
                return I_2.v(r_2.w(q.f0.b, DispatchAdapter(15)))
            }
            10 -> {
                val holder = t as M0.h_2
                return I_2.A(holder.a)
            }
            11 -> {
                val payload = t as O0_2
                // The string produced by H4.a_2.a.j is encoded as UTF-8 bytes.
                return H4.a_2.a.j(payload).toByteArray(Charset.forName("UTF-8"))
            }
            12 -> {
                val p = t as p_2
                return p.javaClass.simpleName
            }
            13 -> {
                val a: A_2 = t as A_2
                return I_2.v(r_2.w(a.s().b, DispatchAdapter(15)))
            }
            // This branch is what the nested DispatchAdapter(15) instances created in kinds 1 and
            // 13 execute.
            15 -> return (t as O_2).c
            // Kind 18 reads field b, and every unmatched kind, including 0, reads field c of a
            // q1.b_2.
            18 -> return (t as q1.b_2).b
            else -> return (t as q1.b_2).c
        }
    }

    /**
     * Looks up an optional media3 extractor constructor by reflection. For kind 24 this is
     * the FLAC extractor, or null when the FLAC library is not available.
     */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Any kind other than 24 loads the MIDI class and returns its no-argument constructor. A
     * missing class throws ClassNotFoundException instead of returning null, and asSubclass throws
     * if the class is not a p_2.
     */
    fun getExtractorConstructor(): Constructor<*>? {
        when (kind) {
            24 -> {
                val m = Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable")
                // Comparing true == result treats a null or non-Boolean return as unavailable. The
                // returned constructor takes a single int.
                if (true == m.invoke(null)) {
                    return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(p_2::class.java).getConstructor(Int::class.javaPrimitiveType)
                }
                return null
            }
            else -> return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(p_2::class.java).getConstructor()
        }
    }

    override fun e(q: x4.q_2): Any? {
        return when (kind) {
            // Kinds 20 and 21 map to c and b, and any other kind maps to a.
            20 -> TransportRegistrar.c(q)
            21 -> TransportRegistrar.b(q)
            else -> TransportRegistrar.a(q)
        }
    }

    /**
     * Every kind takes the same path.
     */
    override fun run(view: View): Boolean {
        when (kind) {
            else -> return ViewUtils.a(view)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        // purchase updates are ignored
    }

    companion object {
        @JvmStatic
        @Throws(D0.d_2::class)
        fun decodeBitmap(n: Int, array: ByteArray?): Bitmap {
            try {
                return g_2.i(n, array)
            } catch (ex: C_2) {
                // A C_2 failure is rewrapped with both lengths in the message, and an IOException
                // is wrapped directly, so callers only see D0.d_2.
                throw D0.d_2("Could not decode image data with BitmapFactory. (data.length = ${array!!.size}, input length = $n)", ex)
            } catch (ex2: IOException) {
                throw D0.d_2(ex2)
            }
        }
    }
}
