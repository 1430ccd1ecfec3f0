// Stand-in for the Naver Login SDK's NaverIdLoginSDK (outside library, not on Maven Central); no sign-in service is behind it.
package com.navercorp.nid

class NidOAuthErrorCode(val code: String)

object NaverIdLoginSDK {
    private var errorCode = NidOAuthErrorCode("")
    private var errorDescription: String? = null
    private var accessToken: String? = null
    private var profile: Map<String, String>? = null

    fun getLastErrorCode(): NidOAuthErrorCode = errorCode

    fun getLastErrorDescription(): String? = errorDescription

    fun getAccessToken(): String? = accessToken

    /** The signed-in account's profile, as the service last gave it. */
    fun fetchProfile(): Map<String, String>? = profile

    /** Test hook: how the last sign-in failed. */
    fun failSignIn(code: String, description: String?) {
        errorCode = NidOAuthErrorCode(code)
        errorDescription = description
    }

    /** Test hook: the token and profile a successful sign-in left. */
    fun signIn(token: String?, account: Map<String, String>?) {
        accessToken = token
        profile = account
    }
}
