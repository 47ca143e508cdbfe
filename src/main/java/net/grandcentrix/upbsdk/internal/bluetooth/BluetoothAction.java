/*
 * An RxJava 1 Action0 that runs disconnectAllDevices on the stored BluetoothManager for kind 0 and
 * notifyConnectionScanners for any other kind, passing only the manager.
 */
package net.grandcentrix.upbsdk.internal.bluetooth;

import rx.functions.Action0;

// kind selects the BluetoothManager call to run
public final class BluetoothAction implements Action0 {
      public final BluetoothManager manager;
      public final int kind;

      public BluetoothAction(BluetoothManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
      }

      @Override
      public final void call() {
        // Any kind other than 0, not only 1, reaches notifyConnectionScanners.
        switch (kind) {
          case 0: BluetoothManager.disconnectAllDevices((BluetoothManager) manager);
          break;
          default: BluetoothManager.notifyConnectionScanners((BluetoothManager) manager);
          break;
        }
      }
    }
