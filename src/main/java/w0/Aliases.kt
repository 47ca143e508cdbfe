package w0

// Short names of datatransport's scheduler configuration.
typealias b_2 = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
typealias c_2 = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue
typealias e_2 = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.Flag
