// Stand-in for two obfuscated coroutine dispatcher types (outside library), used only as safe-cast targets.
package a8

open class u_2

open class Z_2
