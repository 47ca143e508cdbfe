package de.priverex.upb.configure.copy.timer

// view will show that there is no timer to copy
internal object EmptyListScreen : Screen()
