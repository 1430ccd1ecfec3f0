/*
 * A menu model type and a callback interface with open and close hooks for it.
 */
package menu

class MenuModel

interface MenuCallback {
    fun onOpenMenu(m: MenuModel): Boolean
    fun onCloseMenu(m: MenuModel, a: Boolean)
}
