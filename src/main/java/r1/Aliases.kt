package r1

// Short name of Crashlytics' settings provider, joined to the library.
typealias D_2 = com.google.firebase.crashlytics.internal.settings.SettingsProvider
