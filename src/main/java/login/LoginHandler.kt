/*
 * Connects the sign-in plugin's pending Dart call to a coroutine that answers it after login.
 * LoginHandler keeps the one outstanding MethodChannel.Result and the scope. ProfileFetchJob
 * copies that result when it is constructed, so it must be built before pendingResult is cleared;
 * it later answers with the profile and access token through sendStatus.
 */
package login

import com.navercorp.nid.NaverIdLoginSDK
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

enum class LoginState(val value: String) { LOGGED_IN("loggedIn"), LOGGED_OUT("loggedOut") }

/** The login plugin's state: the Dart call waiting on the sign-in activity, and the scope follow-up work runs on. */
class LoginHandler(val scope: CoroutineScope) {
    var pendingResult: MethodChannel.Result? = null

    companion object {
        /** Answers [result] with the status map Dart reads. */
        @JvmStatic
        fun sendStatus(state: LoginState, account: Any?, accessToken: Any?, result: MethodChannel.Result) {
            // Capacity 3 fits the three keys put below.
            val response = HashMap<String, Any?>(3)
            // Status is the enum's string value, so LOGGED_IN is sent as "loggedIn".
            response["status"] = state.value
            response["account"] = account
            response["accessToken"] = accessToken
            result.success(response)
        }
    }
}

/**
 * Runs after a successful sign-in: fetches the account's profile and answers the call that was
 * pending when the job was made (the handler clears it right after the launch). [completion] is
 * the continuation slot of a compiled suspend lambda, unused.
 */
class ProfileFetchJob(handler: LoginHandler, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    private val result = handler.pendingResult

    override suspend fun invoke(scope: CoroutineScope) {
        val profile = NaverIdLoginSDK.fetchProfile()
        // fetchProfile is called before the null check, and a job with no captured result returns
        // without answering.
        LoginHandler.sendStatus(LoginState.LOGGED_IN, profile, NaverIdLoginSDK.getAccessToken(), result ?: return)
    }
}
