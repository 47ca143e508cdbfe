package net.grandcentrix.thirtyinch

// The short names some files use for this package's classes.
typealias e_2<P, V> = TiDialogFragment<P, V>
typealias k_2<V> = TiPresenter<V>
typealias l_2 = TiView
typealias m_2<V> = ViewAction<V>
