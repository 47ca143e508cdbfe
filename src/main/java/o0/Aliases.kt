package o0

// Short name of datatransport's event priority.
typealias b_2 = com.google.android.datatransport.Priority
