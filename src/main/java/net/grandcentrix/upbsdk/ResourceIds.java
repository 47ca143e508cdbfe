package net.grandcentrix.upbsdk;

/**
 * Holds no state; the private constructor and final modifier prevent instances and subclasses.
 */
public final class ResourceIds {
    // private constructor for utility class
    private ResourceIds(){}
}
