package app.export;

import net.grandcentrix.thirtyinch.k_2;

/**
 * Declares no members of its own; all behavior is inherited from the superclass.
 */
public final class ExportPresenter extends k_2 {
}
