/*
 * Astro timing choices: disabled, or sunrise and sunset with earliest and latest variants.
 */
package net.grandcentrix.libupb;

public enum AstroMode {

    DISABLED,

    SUNRISE,

    SUNRISE_EARLIEST,

    SUNRISE_LATEST,

    SUNSET,

    SUNSET_EARLIEST,

    SUNSET_LATEST
}
