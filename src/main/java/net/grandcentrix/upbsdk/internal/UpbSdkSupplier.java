/*
 * A Supplier that, on each get, calls one of six static UpbSdkImpl factory methods with the stored
 * instance, picked by kind, and returns the product as an untyped Object.
 */
package net.grandcentrix.upbsdk.internal;

import app.functional.Supplier;

// kind selects the UpbSdkImpl factory to call
public final class UpbSdkSupplier implements Supplier {
      public final UpbSdkImpl impl;
      public final int kind;

      public UpbSdkSupplier(UpbSdkImpl impl, int kind) {
        this.kind = kind;
        this.impl = impl;
      }

      @Override
      public final Object get() {
        // Nothing is cached, so every get calls the factory again. Kinds 0 to 4 map to the cases
        // below, and any other value calls createBluetoothChangedReceiver.
        switch (kind) {
          case 0: return UpbSdkImpl.getDeviceConnectionManager2((UpbSdkImpl) impl);
          case 1: return UpbSdkImpl.createLibUpb((UpbSdkImpl) impl);
          case 2: return UpbSdkImpl.createDiscoveryManager((UpbSdkImpl) impl);
          case 3: return UpbSdkImpl.createBluetoothManager((UpbSdkImpl) impl);
          case 4: return UpbSdkImpl.createUpbPreferences((UpbSdkImpl) impl);
          default: return UpbSdkImpl.createBluetoothChangedReceiver((UpbSdkImpl) impl);
        }
      }
    }
