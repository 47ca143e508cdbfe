package J3

// Short name of javax.inject's Provider.
typealias a_2<T> = javax.inject.Provider<T>
