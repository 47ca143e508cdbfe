package J3

// Short name of javax.inject's Provider, joined to the library.
typealias a_2<T> = javax.inject.Provider<T>
