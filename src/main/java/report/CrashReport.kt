package report

import java.io.File

/** A crash report of session [sessionId], stored in [file]. */
class CrashReport(val sessionId: String, val file: File)
