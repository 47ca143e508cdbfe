/*
 * An RxJava 1 Action1 that receives an error and passes the stored manager, the stored string and
 * the error to onSendKnxError for kind 0, or to onEstablishConnectionError for any other kind.
 */
package net.grandcentrix.upbsdk.internal.bluetooth;

import rx.functions.Action1;

// kind selects the BluetoothManager error callback to run
public final class BluetoothErrorHandler implements Action1 {
      public final BluetoothManager manager;
      public final String text;
      public final int kind;

      public BluetoothErrorHandler(BluetoothManager manager, String text, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.text = text;
      }

      @Override
      public final void call(Object obj) {
        // Action1 is used raw, so the Throwable cast happens at run time, and a non-Throwable
        // argument throws ClassCastException.
        switch (kind) {
          case 0: BluetoothManager.onSendKnxError((BluetoothManager) manager, (String) text, (Throwable) obj);
          break;
          default: BluetoothManager.onEstablishConnectionError((BluetoothManager) manager, (String) text, (Throwable) obj);
          break;
        }
      }
    }
