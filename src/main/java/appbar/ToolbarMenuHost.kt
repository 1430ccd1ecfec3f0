/*
 * Groups the window callback told of menu panels opening and closing with the decor toolbar, whose
 * view may lack an action menu view.
 */
package appbar

import androidx.appcompat.widget.ActionMenuView
import menu.MenuModel

interface WindowCallback {
    fun onMenuOpened(featureId: Int, menu: MenuModel)
    fun onPanelClosed(featureId: Int, menu: MenuModel)
}

class ToolbarView(val menuView: ActionMenuView?)

class DecorToolbar(val toolbar: ToolbarView)

class ToolbarMenuHost(val windowCallback: WindowCallback, val decorToolbar: DecorToolbar)
