package collect

import com.google.common.collect.ImmutableList

/** A finished list of records: Guava's ImmutableList (no null elements). */
typealias RecordSeries = ImmutableList<Any>

/** Collects records in order; build() gives a RecordSeries. */
typealias RecordBuilder = ImmutableList.Builder<Any>

/** Starts a RecordSeries (ImmutableList.builder() with the element type fixed). */
object RecordFactory {
    fun builder() = RecordBuilder()
}
