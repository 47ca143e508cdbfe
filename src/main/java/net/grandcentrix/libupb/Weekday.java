package net.grandcentrix.libupb;

/**
 * Days of the week, MONDAY first, so MONDAY.ordinal() is 0.
 */
public enum Weekday {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;
}
