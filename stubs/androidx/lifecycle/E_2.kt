// Stand-in for androidx.lifecycle's Observer (R8 name E_2, onChanged = g).
package androidx.lifecycle

interface E_2<T> {
    fun g(value: T)
}
