/*
 * Presenter with no behaviour of its own, typed to the ExportFailedDialog view.
 */
package app.export;

import net.grandcentrix.thirtyinch.TiPresenter;

public final class ExportPresenter extends TiPresenter<ExportFailedDialog> {
}
