package net.grandcentrix.libupb;

public final class R {
    private R() {
    }
}
