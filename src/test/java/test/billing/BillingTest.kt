/*
 * Covers the billing bridge: the store-country lookup through the engine's messenger, the
 * conversion of product details and purchase data into Pigeon messages, user-choice callbacks, and
 * replies whose first element is the converted billing result. The fake BillingClient is scripted
 * with answer before each call, Pending captures Pigeon replies, and Answers captures
 * method-channel results. Response code 7 is used throughout so that it can be spotted as 7L in
 * every converted message.
 */
package test.billing

import app.analytics.CallbackAdapter
import app.dispatch.DispatchAdapter
import app.plugin.bridge.NativeCallbackHandler
import billing.*
import com.android.billingclient.api.*
import com.android.billingclient.api.ProductDetails.*
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.klleon.almigo.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val result = BillingResult(7, "owned")

    @Test
    fun storeCountryIsAnsweredAndTheConnectionEnds() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Scripts the setup result, the config result and the config, sends getStoreCountry, and
        // checks that no connection stays open whether or not the lookup succeeded; answer starts
        // as "none" so a missing reply can be told apart from a null one.
        fun ask(setup: Int, config: Int): Any? {
            BillingClient.answer(BillingResult(setup, ""), BillingResult(config, ""), BillingConfig("KR"))
            var answer: Any? = "none"
            activity.flutterEngine!!.dartExecutor.binaryMessenger.send("store_country", MethodCall("getStoreCountry")) { answer = it }
            assertEquals(0, BillingClient.getOpenConnections())
            return answer
        }
        // The country is returned only when both results are 0; a nonzero config result or a
        // nonzero setup result answers null.
        assertEquals("KR", ask(0, 0))
        assertNull(ask(0, 6))
        assertNull(ask(3, 0))
        val answers = Answers()
        // A mode-0 handler answers notImplemented for a method it does not handle.
        NativeCallbackHandler(activity, 0).onMethodCall(MethodCall("getPrice"), answers)
        assertEquals(listOf("notImplemented"), answers.got)
    }

    @Test
    fun productDetailsAreCachedAndConverted() {
        // Recurrence modes 1, 2 and 3 are expected to convert to infinite, finite and
        // non-recurring, in that order.
        val phases = listOf(1, 2, 3).map {
            PricingPhase().apply { recurrenceMode = it; billingPeriod = "P1M"; formattedPrice = "$1"; priceCurrencyCode = "USD" }
        }
        val offer = SubscriptionOfferDetails().apply {
            basePlanId = "base"; offerToken = "tok"; offerTags = listOf("t")
            pricingPhases = PricingPhases().apply { pricingPhaseList = phases }
            installmentPlanDetails = InstallmentPlanDetails().apply { installmentPlanCommitmentPaymentsCount = 12 }
        }
        val sub = ProductDetails().apply {
            productId = "sub"; productType = "subs"; title = "T"; name = "N"; description = "D"; subscriptionOfferDetails = listOf(offer)
        }
        val manager = BillingManager()
        val pending = Pending()
        // Each product is cached by its id in the manager before the converted reply is sent.
        CallbackAdapter(0, manager, pending.reply).onProductDetailsResponse(result, listOf(sub))
        assertSame(sub, manager.productDetailsCache["sub"])
        val response = pending.first() as ProductDetailsResponseInfo
        assertEquals(7L, response.billingResult!!.responseCode)
        val info = response.productDetails!!.single()
        assertEquals(ProductType.SUBS, info.productType)
        val converted = info.subscriptionOfferDetails!!.single()
        assertEquals(listOf(RecurrenceKind.INFINITE_RECURRING, RecurrenceKind.FINITE_RECURRING, RecurrenceKind.NON_RECURRING),
            converted.pricingPhases!!.map { it.recurrenceMode })
        assertEquals(12L, converted.installmentPlanDetails!!.commitmentPaymentsCount)

        val empty = Pending()
        // A null product list converts to an empty list.
        CallbackAdapter(0, manager, empty.reply).onProductDetailsResponse(result, null)
        assertEquals(emptyList<Any>(), (empty.first() as ProductDetailsResponseInfo).productDetails)
        val untitled = Pending()
        sub.title = null
        // Without a title the conversion throws IllegalStateException, and no reply is sent.
        assertThrows(IllegalStateException::class.java) { CallbackAdapter(0, manager, untitled.reply).onProductDetailsResponse(result, listOf(sub)) }
        assertTrue(untitled.sent.isEmpty())
    }

    @Test
    fun userChoiceIsSentAndFailedRepliesAreHandled() {
        val channel = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling"
        val messenger = BinaryMessenger()
        var sent: Any? = null
        // The handler replies with a three-element error list, which the adapter treats as a
        // failed call.
        messenger.setMessageHandler(channel) { m, reply -> sent = m; reply(listOf("busy", "try later", null)) }
        val details = UserChoiceDetails().apply {
            externalTransactionToken = "ext"; products = listOf(UserChoiceDetails.Product().apply { id = "p"; type = "inapp" })
        }
        // The user-choice details are sent wrapped in a one-element list.
        CallbackAdapter(0, null, CallbackApi(messenger)).userSelectedAlternativeBilling(details)
        val info = (sent as List<*>).single() as UserChoiceInfo
        assertEquals("ext", info.externalTransactionToken)
        assertEquals(ProductType.INAPP, info.products!!.single().type)
        messenger.setMessageHandler(channel, null)
        // With no handler registered, the send fails with "channel-error"; both failures are
        // logged under the plugin tag with a ChannelError, in the order they happened.
        CallbackAdapter(0, null, CallbackApi(messenger)).userSelectedAlternativeBilling(details)
        val errors = ShadowLog.getLogsForTag("InAppPurchasePlugin").map { it.throwable as ChannelError }
        assertEquals(listOf("busy", "channel-error"), errors.map { it.code })
    }

    @Test
    fun billingRepliesStartWithTheConvertedResult() {
        // Runs one callback on a mode-0 handler that wraps a new Pending reply, and returns the
        // first element of the single list that was replied.
        fun first(call: (NativeCallbackHandler) -> Unit): Any? = Pending().also { call(NativeCallbackHandler(it.reply, 0)) }.first()
        listOf<(NativeCallbackHandler) -> Unit>(
            { it.onAcknowledgePurchaseResponse(result) }, { it.onConsumeResponse(result, "t") },
            { it.onAlternativeBillingOnlyAvailabilityResponse(result) }, { it.onAlternativeBillingOnlyInformationDialogResponse(result) }
        ).forEach { assertEquals(7L, (first(it) as BillingResultMessage).responseCode) }
        // A null purchase history converts to an empty purchase list.
        assertEquals(emptyList<Any>(), (first { it.onPurchaseHistoryResponse(result, null) } as PurchaseHistoryMessage).purchases)
        val record = PurchaseHistoryRecord(5, "tok", "sig", listOf("p"), null, "{}", 2)
        val history = first { it.onPurchaseHistoryResponse(result, mutableListOf(record)) } as PurchaseHistoryMessage
        assertEquals(2L, history.purchases!!.single().quantity)
        val query = first { it.onQueryPurchasesResponse(result, mutableListOf()) } as PurchaseQueryMessage
        assertEquals(7L, query.billingResult!!.responseCode)
        // A null token and a null billing config both convert to empty strings.
        assertEquals("", (first { it.onAlternativeBillingOnlyTokenResponse(result, null) } as AltTokenMessage).externalTransactionToken)
        assertEquals("", (first { it.onBillingConfigResponse(result, null) } as BillingConfigMessage).countryCode)
        val unsigned = Pending()
        val bad = PurchaseHistoryRecord(5, "tok", null, listOf("p"), null, "{}", 2)
        // A history record with a null signature makes the conversion throw, and no reply is sent.
        assertThrows(IllegalStateException::class.java) { NativeCallbackHandler(unsigned.reply, 0).onPurchaseHistoryResponse(result, mutableListOf(bad)) }
        assertTrue(unsigned.sent.isEmpty())
    }

    @Test
    fun purchaseUpdatesAreIgnored() {
        val purchases = mutableListOf(Purchase())
        // Mode 29 leaves the purchase list untouched.
        DispatchAdapter(29).onPurchasesUpdated(result, purchases)
        assertEquals(1, purchases.size)
    }
}
