package j

// Short names of AppCompat's menu classes (androidx.appcompat.view.menu).
typealias l_2 = androidx.appcompat.view.menu.MenuBuilder
typealias n_2 = androidx.appcompat.view.menu.MenuItemImpl
typealias D_2 = androidx.appcompat.view.menu.SubMenuBuilder
typealias j_2 = androidx.appcompat.view.menu.MenuBuilder.Callback
typealias w_2 = androidx.appcompat.view.menu.MenuPresenter.Callback
