/*
 * A Callable whose single untyped arg is read according to kind.
 */
package net.grandcentrix.upbsdk.internal;

import java.util.concurrent.Callable;

// kind selects the UpbSdkImpl call to run
public final class UpbSdkCallable implements Callable {
      public final Object arg;
      public final int kind;

      public UpbSdkCallable(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
      }

      @Override
      public final Object call() {
        // Kind 0 casts arg to UpbSdkImpl and any other kind casts it to String. A mismatched type
        // fails with ClassCastException only when call runs, not at construction.
        switch (kind) {
          case 0: return UpbSdkImpl.getExportableConfiguration((UpbSdkImpl) arg);
          default: return UpbSdkImpl.validateMacAddressCheck((String) arg);
        }
      }
    }
