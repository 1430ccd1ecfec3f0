package report

import java.io.File
import java.util.concurrent.Callable

/** A crash report of session [sessionId], stored in [file]. */
class CrashReport(val sessionId: String, val file: File)

/** Gives the next task of a chain. */
typealias ReportCallable = Callable<*>
