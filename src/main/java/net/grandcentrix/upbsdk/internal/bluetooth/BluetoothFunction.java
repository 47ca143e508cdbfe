/*
 * An RxJava 1 Func1 that feeds each incoming value and the stored Transformer to a static helper
 * chosen by kind, then returns the helper's result as the mapped value. Kinds 0 to 5 use
 * BluetoothManager helpers; kind 6 and every value that reaches the default branch use
 * DiscoveryManager helpers.
 */
package net.grandcentrix.upbsdk.internal.bluetooth;

import app.functional.Transformer;

import rx.functions.Func1;

// kind selects the manager call that applies the transformer
public final class BluetoothFunction implements Func1 {
        public final Transformer target;
        public final int kind;

        public BluetoothFunction(Transformer target, int kind) {
          this.kind = kind;
          this.target = target;
        }

        @Override
        public final Object call(Object obj) {
          // For example, kind 6 calls transformScanResult, while 7, 8 or -1 all call
          // transformDiscoveredDevice.
          switch (kind) {
            case 0: return BluetoothManager.transformValue((Transformer) target, obj);
            case 1: return BluetoothManager.transformResult((Transformer) target, obj);
            case 2: return BluetoothManager.transformItem((Transformer) target, obj);
            case 3: return BluetoothManager.transformEvent((Transformer) target, obj);
            case 4: return BluetoothManager.transformResponse((Transformer) target, obj);
            case 5: return BluetoothManager.transformData((Transformer) target, obj);
            case 6: return DiscoveryManager.transformScanResult((Transformer) target, obj);
            default: return DiscoveryManager.transformDiscoveredDevice((Transformer) target, obj);
          }
        }
      }
