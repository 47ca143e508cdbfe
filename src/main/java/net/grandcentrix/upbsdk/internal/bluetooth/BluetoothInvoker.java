/*
 * A Transformer over a BluetoothManager and a string that routes each invoked value to one of five
 * static BluetoothManager callbacks, chosen by kind, and returns that callback's result. The input
 * is cast according to kind: a byte array for kinds 0 and 1, an RxBleConnection for 2,
 * RxBleDeviceServices for 3, and an Observable otherwise.
 */
package net.grandcentrix.upbsdk.internal.bluetooth;

import app.functional.Transformer;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDeviceServices;

import rx.Observable;

// kind selects the BluetoothManager callback to run
public final class BluetoothInvoker implements Transformer {
      public final BluetoothManager manager;
      public final String text;
      public final int kind;

      /**
       * The two-argument form fixes kind at 1, so invoke routes to onKnxReceived.
       */
      public BluetoothInvoker(BluetoothManager manager, String text) {
        this.kind = 1;
        this.text = text;
        this.manager = manager;
      }

      public BluetoothInvoker(BluetoothManager manager, String text, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.text = text;
      }

      @Override
      public final Object invoke(Object obj) {
        // Watch the argument order: kinds 0 and 1 pass text before manager, while the other kinds
        // pass manager first.
        switch (kind) {
          case 0: return BluetoothManager.onSendKnxSuccess((String) text, (BluetoothManager) manager, (byte[]) obj);
          case 1: return BluetoothManager.onKnxReceived((String) text, (BluetoothManager) manager, (byte[]) obj);
          case 2: return BluetoothManager.onConnectionEstablished((BluetoothManager) manager, (String) text, (RxBleConnection) obj);
          case 3: return BluetoothManager.onServicesDiscovered((BluetoothManager) manager, (String) text, (RxBleDeviceServices) obj);
          default: return BluetoothManager.onNotificationSubscribed((BluetoothManager) manager, (String) text, (Observable) obj);
        }
      }
    }
