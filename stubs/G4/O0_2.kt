// Stand-in for Crashlytics' CrashlyticsReport (obfuscated outside library).
package G4

class O0_2(val sdkVersion: String, val gmpAppId: String, val platform: Int)
