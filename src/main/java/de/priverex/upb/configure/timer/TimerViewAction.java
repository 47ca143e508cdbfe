/*
 * Packages one call on a ThirtyInch view as a ViewAction, choosing the call by index. Indexes 0 to
 * 5 target a TimerView, 6 to 8 a TimerSchedulingView, 9 to 12 detail views, 13 the overview, 14 to
 * 17 the backup screen, and 18 onward dialog fragments to dismiss. The view passed to call must
 * have the type its index casts to, or a ClassCastException follows.
 */
package de.priverex.upb.configure.timer;

import de.priverex.upb.detail.blinds.BlindsActionListener;
import de.priverex.upb.detail.dimmer.DimmerDetailView;
import de.priverex.upb.detail.switches.SwitchDetailView;
import de.priverex.upb.detail.unknown.UnknownDetailView;
import de.priverex.upb.overview.OverviewView;
import de.priverex.upb.settings.backup.BackupView;

import app.configure2.DeviceNameFragment;
import app.configure2.TimerViewMessage;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.ViewAction;

import androidx.fragment.app.DialogFragment;

public final class TimerViewAction implements ViewAction<TiView> {
    /**
     * Fixed at construction. Several indexes share one call: 0, 1, 2, 4 and 5 all finish the
     * TimerView, 6 to 8 all close the scheduling view, and 15 and 17 both open the import-failed
     * dialog.
     */
    public final int index;


    @Override
    public final void call(TiView view) {
        switch (this.index) {
            case 0:
                ((TimerView) view).finishAndReturn();
                return;
            case 1:
                ((TimerView) view).finishAndReturn();
                return;
            case 2:
                ((TimerView) view).finishAndReturn();
                return;
            // The only TimerView index that shows the duplicate-timer dialog instead of finishing.
            case 3:
                ((TimerView) view).showDialogDuplicateTimer();
                return;
            case 4:
                ((TimerView) view).finishAndReturn();
                return;
            case 5:
                ((TimerView) view).finishAndReturn();
                return;
            case 6:
                ((TimerSchedulingView) view).closeBecauseDeviceNotFound();
                return;
            case 7:
                ((TimerSchedulingView) view).closeBecauseDeviceNotFound();
                return;
            case 8:
                ((TimerSchedulingView) view).closeBecauseDeviceNotFound();
                return;
            // Indexes 9 to 12 each call finishAndReturn on a different detail view type, so the
            // index must match the attached view.
            case 9:
                ((BlindsActionListener) view).finishAndReturn();
                return;
            case 10:
                ((DimmerDetailView) view).finishAndReturn();
                return;
            case 11:
                ((SwitchDetailView) view).finishAndReturn();
                return;
            case 12:
                ((UnknownDetailView) view).finishAndReturn();
                return;
            // Switches the overview to its devices tab.
            case 13:
                ((OverviewView) view).showDevicesTab();
                return;
            // Indexes 14 to 17 open backup dialogs; 14 is the only one for an empty import and 16
            // the only one for a failed export.
            case 14:
                ((BackupView) view).openImportEmptyDialog();
                return;
            case 15:
                ((BackupView) view).openImportFailedDialog();
                return;
            case 16:
                ((BackupView) view).openExportFailedDialog();
                return;
            case 17:
                ((BackupView) view).openImportFailedDialog();
                return;
            // The view must be both a TimerViewMessage and a DeviceNameFragment, since both casts
            // run before dismiss.
            case 18:
                ((DeviceNameFragment) (TimerViewMessage) view).dismiss();
                return;
            // Index 19 and every unlisted value, negatives included, reach the popup dismiss call.
            case 19:
                ((DialogFragment) view).dismiss();
                return;
            // Reached by any index the cases above do not list, so the view must be a
            // DialogFragment.
            default:
                ((DialogFragment) view).dismiss();
                return;
        }
    }

    public TimerViewAction(int i) {
        this.index = i;
    }
}
