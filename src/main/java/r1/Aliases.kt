package r1

// Short name of Crashlytics' settings provider.
typealias D_2 = com.google.firebase.crashlytics.internal.settings.SettingsProvider
