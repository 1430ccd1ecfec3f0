// Stand-in for androidx.work AbstractFuture's Cancellation marker.
package u2

class a_2
