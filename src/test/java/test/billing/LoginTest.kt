/*
 * Checks login result handling: answer builds a LoginHandler, can set a pending result, sends an
 * activity result through a mode-0 NativeCallbackHandler, and checks that the pending result was
 * cleared. The login SDK fake is scripted before each answer call. The redirect tests read error
 * fields from the query of a Uri.
 */
package test.billing

import activityresult.ActivityResult
import android.net.Uri
import app.dispatch2.ArgumentMapper
import app.plugin.bridge.NativeCallbackHandler
import com.navercorp.nid.NaverIdLoginSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import login.LoginHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private fun answer(code: Int, pending: Boolean = true): List<Any?> {
        // Dispatchers.Unconfined starts coroutines on the calling thread, so the answer is
        // recorded before onActivityResult returns.
        val handler = LoginHandler(CoroutineScope(Dispatchers.Unconfined))
        val answers = Answers()
        if (pending) handler.pendingResult = answers
        NativeCallbackHandler(handler, 0).onActivityResult(ActivityResult(code, null))
        // The pending result is cleared after any result code, so one call can never be answered
        // twice.
        assertNull(handler.pendingResult)
        return answers.got
    }

    private fun status(s: String) = listOf(mapOf("status" to s, "account" to null, "accessToken" to null))

    @Test
    fun activityResultAnswersThePendingCall() {
        NaverIdLoginSDK.signIn("tok", mapOf("id" to "42"))
        // Result code -1 (RESULT_OK) answers logged-in with the account map and the token.
        assertEquals(listOf(mapOf("status" to "loggedIn", "account" to mapOf("id" to "42"), "accessToken" to "tok")), answer(-1))
        NaverIdLoginSDK.failSignIn("user_cancel", null)
        // With result code 0, an error code of "user_cancel" or a description of "user cancel"
        // means logged out; the description "Cancel" does not match, and it yields an error
        // message built from the code and the description.
        assertEquals(status("loggedOut"), answer(0))
        NaverIdLoginSDK.failSignIn("x", "user cancel")
        assertEquals(status("loggedOut"), answer(0))
        NaverIdLoginSDK.failSignIn("x", "Cancel")
        assertEquals(listOf(mapOf("status" to "error", "errorMessage" to "errorCode:x, errorDesc:Cancel")), answer(0))
        // An unrecognised result code, such as 5, succeeds with null.
        assertEquals(listOf(null), answer(5))
        // Without a pending result, nothing is answered.
        assertEquals(emptyList<Any?>(), answer(0, pending = false))
    }

    @Test
    fun redirectErrorIsRead() {
        val read = ArgumentMapper(7)
        // The error_code and error_msg parameters are read as a pair; without them, the error
        // parameter is read and the message is null.
        assertEquals(Pair("5", "bad"), read(Uri.parse("app://cb?status=fail&error_code=5&error_msg=bad")))
        assertEquals(Pair("denied", null), read(Uri.parse("app://cb?error=denied")))
    }

    @Test
    fun redirectWithErrorIsSeen() {
        val hasError = ArgumentMapper(8)
        // Only the query with status=fail and an error_code is reported as an error; a code-only
        // query and an empty query are not.
        assertEquals(true, hasError(Uri.parse("app://cb?status=fail&error_code=5")))
        assertEquals(false, hasError(Uri.parse("app://cb?code=abc")))
        assertEquals(false, hasError(Uri.parse("app://cb")))
    }
}
