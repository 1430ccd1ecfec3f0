// Stand-in for Crashlytics' report JSON transform (obfuscated outside library).
package H4

import G4.O0_2
import org.json.JSONObject

class a_2 {
    fun j(report: O0_2): String =
        JSONObject().put("sdkVersion", report.sdkVersion).put("gmpAppId", report.gmpAppId).put("platform", report.platform).toString()

    companion object {
        @JvmField
        val a = a_2()
    }
}
