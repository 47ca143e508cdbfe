package e

// Short names of AppCompat (androidx.appcompat.app) classes, joined to the library.
typealias n_2 = androidx.appcompat.app.AppCompatActivity
typealias a_2 = androidx.appcompat.app.ActionBar
typealias b_2 = androidx.appcompat.app.ActionBarDrawerToggle.Delegate
