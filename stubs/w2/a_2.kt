// Stand-in for androidx.work's ConstraintTrackingWorkerKt (its log tag).
package w2

object a_2 {
    @JvmField val a = "WM-ConstraintTrkngWrkr"
}
