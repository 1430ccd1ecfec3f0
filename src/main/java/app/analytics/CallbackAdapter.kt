/*
 * Adapts one object to many callback interfaces: Play Billing listeners, Flutter channel replies,
 * task listeners and continuations, and item factories. The constructor's kind picks a branch, and
 * payload and extra carry that branch's context, cast to whatever the branch expects. Billing
 * results are converted into the plugin's info types and sent to Dart over Pigeon channels, and
 * the reply to such a send comes back into another instance of this class. Task completions are
 * routed to a plugin, a callback, an error reporter or a MethodChannel result. A mismatched
 * payload or extra type fails with a ClassCastException at the cast.
 */
package app.analytics

import android.content.Intent
import android.graphics.Point
import billing.BillingCodec
import billing.BillingManager
import billing.BillingResultMapper
import billing.CallbackApi
import billing.ChannelError
import billing.InstallmentPlanInfo
import billing.OneTimeOfferInfo
import billing.PricingPhaseInfo
import billing.ProductDetailsInfo
import billing.ProductDetailsResponseInfo
import billing.RecurrenceKind
import billing.SubscriptionOfferInfo
import billing.UserChoiceInfo
import billing.UserChoiceProductInfo
import billing.WrappedReply
import callback.ResultCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.UserChoiceBillingListener
import com.android.billingclient.api.UserChoiceDetails
import com.google.android.gms.internal.measurement.G1_2
import com.google.common.collect.ImmutableList
import dispatch.EventDispatcher
import errors.ErrorReporter
import events.EventData
import format.StorageOptions
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import listeners.IndexedEventListener
import messaging.IntentReceiver
import messaging.RequestRegistry
import replies.ReplyHandler
import selection.ItemOptions
import selection.ItemSource
import selection.LabeledItem
import selection.ViewportItem
import tasks.TaskContinuation
import tasks.TaskListener
import tasks.TaskResult
import util.ListenerCall
import util.NumberUtils
import java.util.Collections

/**
 * Only createItems and onComplete read kind. The other callbacks use payload and extra as fixed
 * types, so an instance built for one interface should only receive that interface's calls.
 */
class CallbackAdapter(
    val kind: Int,
    val payload: Any?,
    val extra: Any?
) : TaskListener,
    ListenerCall,
    UserChoiceBillingListener,
    BasicMessageChannel.Reply<Any?>,
    ProductDetailsResponseListener,
    ItemSource,
    BillingConfigResponseListener,
    TaskContinuation {

    /**
     * Forwards an event to the listener with the dispatcher's index and id, so payload must be an
     * EventDispatcher and extra the EventData being reported.
     */
    override fun accept(listener: Any?) {
        val eventListener = listener as IndexedEventListener
        val dispatcher = payload as EventDispatcher
        val data = extra as EventData
        eventListener.onEvent(dispatcher.index, dispatcher.id, data)
    }

    /**
     * Builds one item per entry of group, in entry order. supports[i] is paired with entry i, so
     * supports must be at least group.length long.
     */
    override fun createItems(index: Int, group: StorageOptions, supports: IntArray): ImmutableList<Any> {
        return when (kind) {
            // Kind 24 marks an entry suitable only if it is no larger than the smallest entry that
            // fills the viewport. Here extra is an IntArray indexed by the group index.
            24 -> {
                val mixedMimeTypeSupport = (extra as IntArray)[index]
                val options = payload as ItemOptions
                val viewportWidth = options.viewportWidth
                val viewportHeight = options.viewportHeight
                // Smallest pixel count among the entries that still cover the viewport (within 2%).
                var maxPixels = Int.MAX_VALUE
                // A viewport dimension of Int.MAX_VALUE means no bound, so maxPixels stays at
                // Int.MAX_VALUE and every entry is marked suitable.
                if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
                    for (i in 0 until group.length) {
                        val entry = group.entries[i]
                        val width = entry.width
                        if (width > 0) {
                            val height = entry.height
                            if (height > 0) {
                                val boundWidth: Int
                                val boundHeight: Int
                                // When the viewport may rotate and the entry's landscape-ness
                                // differs from the viewport's, the bounds are swapped. A 1080x1920
                                // viewport is then tested against a 1920x1080 entry as 1920 wide
                                // and 1080 high.
                                if (options.viewportOrientationMayChange &&
                                    (width > height) != (viewportWidth > viewportHeight)
                                ) {
                                    boundHeight = viewportWidth
                                    boundWidth = viewportHeight
                                } else {
                                    boundWidth = viewportWidth
                                    boundHeight = viewportHeight
                                }
                                // Cross-multiplying compares aspect ratios without division, and
                                // the point is the entry scaled to fit the bounds. For a 1920x1080
                                // viewport and a 3840x2160 entry both products are 4147200, so the
                                // point is (1920, 4147200 / 3840) = (1920, 1080).
                                val scaledWidth = width * boundHeight
                                val scaledHeight = height * boundWidth
                                val point = if (scaledWidth >= scaledHeight) {
                                    Point(boundWidth, NumberUtils.divide(scaledHeight, width))
                                } else {
                                    Point(NumberUtils.divide(scaledWidth, height), boundHeight)
                                }
                                val pixels = width * height
                                // The 2% slack lets an entry slightly smaller than the fitted size
                                // still count as covering. In the example, 3840 >= 1881 and 2160
                                // >= 1058, so maxPixels becomes 8294400. A 1280x720 entry fails
                                // because 1280 < 1881.
                                if (width >= (point.x * 0.98f).toInt() &&
                                    height >= (point.y * 0.98f).toInt() &&
                                    pixels < maxPixels
                                ) {
                                    maxPixels = pixels
                                }
                            }
                        }
                    }
                }
                val builder = ImmutableList.builder<Any>()
                for (i in 0 until group.length) {
                    val pixelCount = group.entries[i].pixelCount()
                    // An entry whose pixel count is -1 is suitable only when no bound was found.
                    // Otherwise the entry needs a known count at or below maxPixels.
                    val suitable = maxPixels == Int.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels
                    val support = supports[i]
                    // mixedMimeTypeSupport is taken once per group from extra[index]; support varies
                    // per entry.
                    builder.add(ViewportItem(index, group, i, options, support, mixedMimeTypeSupport, suitable))
                }
                builder.build()
            }

            else -> {
                // Any other kind builds LabeledItems that carry extra as an optional label, with
                // no suitability check.
                val builder = ImmutableList.builder<Any>()
                for (i in 0 until group.length) {
                    val support = supports[i]
                    val options = payload as ItemOptions
                    val label = extra as String?
                    builder.add(LabeledItem(index, group, i, options, support, label))
                }
                builder.build()
            }
        }
    }

    /**
     * Each kind group expects different payload and extra types. Kinds 0 to 9 hand the task to the
     * AnalyticsPlugin with extra as the callback. The next two groups take the callback from
     * payload and an ErrorReporter from extra.
     */
    override fun onComplete(task: TaskResult) {
        when (kind) {
            0, 1, 3, 4, 6, 7, 8, 9 -> {
                val callback = extra as CompletionCallback
                (payload as AnalyticsPlugin).handleVoidTask(task, callback)
            }

            // Kinds 2 and 5 go to handleTaskResult instead of handleVoidTask, with the task and
            // callback passed unchanged.
            2, 5 -> {
                val callback = extra as CompletionCallback
                (payload as AnalyticsPlugin).handleTaskResult(task, callback)
            }

            // These kinds complete the callback with Unit on success and discard any task result.
            // Failures go through the reporter with the task's exception.
            10, 11, 12, 14, 15 -> {
                val succeeded = task.isSuccessful()
                val callback = payload as CompletionCallback
                if (succeeded) {
                    callback.invoke(Result.success(Unit))
                } else {
                    val exception = task.getException()
                    (extra as ErrorReporter).reportFailure(callback, exception)
                }
            }

            // Kinds 13 and 16 differ from the group above only in passing the task's result as the
            // success value.
            13, 16 -> {
                val succeeded = task.isSuccessful()
                val callback = payload as CompletionCallback
                if (succeeded) {
                    callback.invoke(Result.success(task.getResult()))
                } else {
                    val exception = task.getException()
                    (extra as ErrorReporter).reportFailure(callback, exception)
                }
            }

            // Kind 17 answers a Flutter MethodChannel call. Success sends the raw task result.
            // Failure sends code firebase_app_installations with a details map whose code is
            // always unknown.
            17 -> {
                val succeeded = task.isSuccessful()
                val result = extra as MethodChannel.Result
                if (succeeded) {
                    result.success(task.getResult())
                } else {
                    val exception: Throwable? = task.getException()
                    val message = exception?.message
                    val details = HashMap<String, Any?>()
                    details["code"] = "unknown"
                    // When the task has no exception, the details message falls back to a fixed
                    // text while the top-level error message is null.
                    if (exception != null) {
                        details["message"] = exception.message
                    } else {
                        details["message"] = "An unknown error has occurred."
                    }
                    result.error("firebase_app_installations", message, details)
                }
            }

            else -> {
                (payload as IntentReceiver).handleIntent(extra as Intent?)
            }
        }
    }

    /**
     * Used as a continuation. It removes the pending entry for key and returns the same task, so
     * later stages see the original outcome. The removal holds the registry's monitor, so other
     * code locking the same registry does not interleave with it.
     */
    override fun then(task: TaskResult): Any? {
        val registry = payload as RequestRegistry
        val key = extra as String
        synchronized(registry) {
            registry.pending.remove(key)
            return task
        }
    }

    /**
     * Reports the country code only for response code 0 with a non-null config; any other code or
     * a null config yields null. The BillingClient in extra is disconnected after the handler runs
     * on both paths, so it serves this one query.
     */
    override fun onBillingConfigResponse(
        billingResult: BillingResult,
        config: BillingConfig?
    ) {
        val responseCode = billingResult.responseCode
        val handler = payload as ResultCallback
        if (responseCode == 0 && config != null) {
            handler.invoke(config.countryCode)
        } else {
            handler.invoke(null)
        }
        (extra as BillingClient).endConnection()
    }

    override fun onProductDetailsResponse(
        result: BillingResult,
        productDetailsList: List<ProductDetails>?
    ) {
        // Every returned ProductDetails is cached by product id before conversion, so the cache is
        // filled even if a later conversion throws.
        val manager = payload as BillingManager
        if (productDetailsList != null) {
            for (productDetails in productDetailsList) {
                manager.productDetailsCache.put(productDetails.productId, productDetails)
            }
        }
        val resultMessage = BillingResultMapper.fromBillingResult(result)
        val productList: List<ProductDetailsInfo>?
        if (productDetailsList == null) {
            productList = Collections.emptyList()
        } else {
            val infos = ArrayList<ProductDetailsInfo>()
            for (productDetails in productDetailsList) {
                val title = productDetails.title
                val description = productDetails.description
                val productId = productDetails.productId
                val productType = BillingResultMapper.toProductType(productDetails.productType)
                val name = productDetails.name
                val oneTimeDetails = productDetails.oneTimePurchaseOfferDetails
                val oneTimeOffer: OneTimeOfferInfo?
                if (oneTimeDetails == null) {
                    oneTimeOffer = null
                } else {
                    val priceAmountMicros = oneTimeDetails.priceAmountMicros
                    val priceCurrencyCode = oneTimeDetails.priceCurrencyCode
                    val formattedPrice = oneTimeDetails.formattedPrice
                    oneTimeOffer = OneTimeOfferInfo()
                    oneTimeOffer.priceAmountMicros = priceAmountMicros
                    // Any required field that is null throws IllegalStateException. That aborts
                    // the whole conversion, and this method sends no reply for the call.
                    if (formattedPrice == null) {
                        throw IllegalStateException("Nonnull field \"formattedPrice\" is null.")
                    }
                    oneTimeOffer.formattedPrice = formattedPrice
                    if (priceCurrencyCode == null) {
                        throw IllegalStateException("Nonnull field \"priceCurrencyCode\" is null.")
                    }
                    oneTimeOffer.priceCurrencyCode = priceCurrencyCode
                }
                val subscriptionOffers = productDetails.subscriptionOfferDetails
                val offerInfos: ArrayList<SubscriptionOfferInfo>?
                if (subscriptionOffers == null) {
                    offerInfos = null
                } else {
                    offerInfos = ArrayList()
                    for (offer in subscriptionOffers) {
                        val offerId = offer.offerId
                        val basePlanId = offer.basePlanId
                        val offerTags = offer.offerTags
                        val offerToken = offer.offerToken
                        val pricingPhases = offer.pricingPhases
                        val phaseInfos = ArrayList<PricingPhaseInfo>()
                        // Phases keep the order of pricingPhaseList.
                        for (phase in pricingPhases.pricingPhaseList) {
                            val formattedPrice = phase.formattedPrice
                            val priceCurrencyCode = phase.priceCurrencyCode
                            val priceAmountMicros = phase.priceAmountMicros
                            val billingCycleCount = phase.billingCycleCount.toLong()
                            val billingPeriod = phase.billingPeriod
                            val recurrenceMode = phase.recurrenceMode
                            // Mode 1 maps to infinite, 2 to finite, and every other value to
                            // non-recurring.
                            val recurrence = if (recurrenceMode != 1) {
                                if (recurrenceMode != 2) RecurrenceKind.NON_RECURRING else RecurrenceKind.FINITE_RECURRING
                            } else {
                                RecurrenceKind.INFINITE_RECURRING
                            }
                            val phaseInfo = PricingPhaseInfo()
                            phaseInfo.billingCycleCount = billingCycleCount
                            phaseInfo.recurrenceMode = recurrence
                            phaseInfo.priceAmountMicros = priceAmountMicros
                            if (billingPeriod == null) {
                                throw IllegalStateException("Nonnull field \"billingPeriod\" is null.")
                            }
                            phaseInfo.billingPeriod = billingPeriod
                            if (formattedPrice == null) {
                                throw IllegalStateException("Nonnull field \"formattedPrice\" is null.")
                            }
                            phaseInfo.formattedPrice = formattedPrice
                            if (priceCurrencyCode == null) {
                                throw IllegalStateException("Nonnull field \"priceCurrencyCode\" is null.")
                            }
                            phaseInfo.priceCurrencyCode = priceCurrencyCode
                            phaseInfos.add(phaseInfo)
                        }
                        // An offer without installment details gets a null plan. The payment
                        // counts are widened to Long.
                        val installmentPlanDetails = offer.installmentPlanDetails
                        val installmentPlan: InstallmentPlanInfo?
                        if (installmentPlanDetails == null) {
                            installmentPlan = null
                        } else {
                            val commitmentPaymentsCount =
                                installmentPlanDetails.installmentPlanCommitmentPaymentsCount.toLong()
                            val subsequentCommitmentPaymentsCount =
                                installmentPlanDetails.subsequentInstallmentPlanCommitmentPaymentsCount.toLong()
                            installmentPlan = InstallmentPlanInfo()
                            installmentPlan.commitmentPaymentsCount = commitmentPaymentsCount
                            installmentPlan.subsequentCommitmentPaymentsCount = subsequentCommitmentPaymentsCount
                        }
                        val offerInfo = SubscriptionOfferInfo()
                        if (basePlanId == null) {
                            throw IllegalStateException("Nonnull field \"basePlanId\" is null.")
                        }
                        offerInfo.basePlanId = basePlanId
                        // offerId is optional and is copied even when null, unlike basePlanId,
                        // offerToken and offerTags.
                        offerInfo.offerId = offerId
                        if (offerToken == null) {
                            throw IllegalStateException("Nonnull field \"offerToken\" is null.")
                        }
                        offerInfo.offerToken = offerToken
                        if (offerTags == null) {
                            throw IllegalStateException("Nonnull field \"offerTags\" is null.")
                        }
                        offerInfo.offerTags = offerTags
                        offerInfo.pricingPhases = phaseInfos
                        offerInfo.installmentPlanDetails = installmentPlan
                        offerInfos.add(offerInfo)
                    }
                }
                val info = ProductDetailsInfo()
                if (description == null) {
                    throw IllegalStateException("Nonnull field \"description\" is null.")
                }
                info.description = description
                if (name == null) {
                    throw IllegalStateException("Nonnull field \"name\" is null.")
                }
                info.name = name
                if (productId == null) {
                    throw IllegalStateException("Nonnull field \"productId\" is null.")
                }
                info.productId = productId
                info.productType = productType
                if (title == null) {
                    throw IllegalStateException("Nonnull field \"title\" is null.")
                }
                info.title = title
                info.oneTimePurchaseOfferDetails = oneTimeOffer
                info.subscriptionOfferDetails = offerInfos
                infos.add(info)
            }
            productList = infos
        }
        val response = ProductDetailsResponseInfo()
        response.billingResult = resultMessage
        if (productList == null) {
            throw IllegalStateException("Nonnull field \"productDetails\" is null.")
        }
        response.productDetails = productList
        // The response goes in at index 0 of the wrapped list, ahead of whatever it already holds,
        // and the whole list becomes the reply.
        val pending = extra as WrappedReply
        val values = pending.wrapped
        values.add(0, response)
        pending.reply.reply(values)
    }

    /**
     * Handles the Dart side's reply to a channel send. A list with more than one element becomes a
     * ChannelError of code, message and details. A non-list message, including null, gives the
     * handler the value built from extra, which is the channel name in the instance created by
     * userSelectedAlternativeBilling.
     */
    override fun reply(message: Any?) {
        val handler = payload as ReplyHandler
        if (message is List<*>) {
            if (message.size > 1) {
                handler.handle(ChannelError(message[0] as String?, message[1] as String?, message[2]))
            }
        } else {
            handler.handle(G1_2.k(extra as String?))
        }
    }

    /**
     * Converts the user's alternative-billing choice and sends it to Dart over a
     * BasicMessageChannel. Nothing is returned to the caller; the outcome arrives only through the
     * reply adapter.
     */
    override fun userSelectedAlternativeBilling(details: UserChoiceDetails) {
        val externalTransactionToken = details.externalTransactionToken
        val originalExternalTransactionId = details.originalExternalTransactionId
        val products = details.products
        val productList: List<UserChoiceProductInfo>?
        if (products.isEmpty()) {
            productList = Collections.emptyList()
        } else {
            val productInfos = ArrayList<UserChoiceProductInfo>()
            for (product in products) {
                val id = product.id
                val offerToken = product.offerToken
                val type = BillingResultMapper.toProductType(product.type)
                val productInfo = UserChoiceProductInfo()
                if (id == null) {
                    throw IllegalStateException("Nonnull field \"id\" is null.")
                }
                productInfo.id = id
                productInfo.offerToken = offerToken
                productInfo.type = type
                productInfos.add(productInfo)
            }
            productList = productInfos
        }
        val choiceInfo = UserChoiceInfo()
        choiceInfo.originalExternalTransactionId = originalExternalTransactionId
        // A null externalTransactionToken throws before anything is sent.
        if (externalTransactionToken == null) {
            throw IllegalStateException("Nonnull field \"externalTransactionToken\" is null.")
        }
        choiceInfo.externalTransactionToken = externalTransactionToken
        if (productList == null) {
            throw IllegalStateException("Nonnull field \"products\" is null.")
        }
        choiceInfo.products = productList
        // The outcome reaches this ReplyHandler through reply(). That method never reads kind, so
        // the 22 given below does not change how the reply is handled.
        val replyHandler = ReplyHandler(10)
        val api = extra as CallbackApi
        val codec = BillingCodec.INSTANCE
        // Flutter routes the message by this exact channel name, so this string and the one given
        // to the reply adapter must match the name the Dart side listens on.
        val channel = BasicMessageChannel<Any?>(
            api.messenger,
            "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling",
            codec
        )
        val args = Collections.singletonList(choiceInfo)
        channel.send(
            ArrayList<Any?>(args),
            CallbackAdapter(
                22,
                replyHandler,
                "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling"
            )
        )
    }
}
