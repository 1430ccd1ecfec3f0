// Stand-in for Play services' SignInHubActivity (result code d, result data e).
package com.google.android.gms.auth.api.signin.internal

import android.app.Activity
import android.content.Intent

class SignInHubActivity : Activity() {
    @JvmField var d = 0
    @JvmField var e: Intent? = null
}
