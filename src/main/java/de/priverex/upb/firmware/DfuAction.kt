/*
 * Maps a kind code to one of three view actions: retry the update, close, or restart discovery and
 * then close.
 */
package de.priverex.upb.firmware

import common.FirmwareOutcome
import common.Outcomes

class DfuAction(
    val presenter: FirmwarePresenter,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { refresh() }
            1 -> { close() }
            else -> { restartAndClose() }
        }
    }

    private fun refresh() {
        // The loading state must be set first, because startDfu returns at once unless the current
        // state is a LoadingScreen.
        presenter.setState(LoadingScreen())
        presenter.startDfu()
    }

    private fun restartAndClose() {
        FirmwareOutcome.last = Outcomes.RESTARTED
        presenter.sdk.restartDiscovery()
        presenter.viewOrThrow.close()
    }

    private fun close() {
        FirmwareOutcome.last = Outcomes.CLOSED
        presenter.viewOrThrow.close()
    }

}
