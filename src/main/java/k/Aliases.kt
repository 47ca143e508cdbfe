package k

// Short names of AppCompat widget interfaces (androidx.appcompat.widget).
typealias F0_2 = androidx.appcompat.widget.MenuItemHoverListener
