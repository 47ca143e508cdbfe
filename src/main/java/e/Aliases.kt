package e

// Short names of AppCompat (androidx.appcompat.app) classes.
typealias n_2 = androidx.appcompat.app.AppCompatActivity
typealias a_2 = androidx.appcompat.app.ActionBar
typealias b_2 = androidx.appcompat.app.ActionBarDrawerToggle.Delegate
