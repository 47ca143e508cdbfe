package de.priverex.upb.configure.timer

/**
 * Whether TimerActivity creates a new timer or changes an existing one (intent extra "mode").
 */
enum class TimerMode { Create, Update }
