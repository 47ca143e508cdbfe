package net.grandcentrix.upbsdk.internal;

import reactive.ErrorCallback;
import callback.ResultCallback;

// kind selects the UpbSdkImpl task to run
public final class UpbSdkActionHandler implements ErrorCallback {
      public final UpbSdkImpl impl;
      public final int kind;

      public UpbSdkActionHandler(UpbSdkImpl impl, int kind) {
        this.kind = kind;
        this.impl = impl;
      }

      @Override
      public final void accept(ResultCallback success) {
        // Only kind 0 runs doAfterCommittedTask; every other value resets the lost connection, so
        // an unknown kind is not rejected.
        switch (kind) {
          case 0: UpbSdkImpl.doAfterCommittedTask((UpbSdkImpl) impl, (ResultCallback) success);
          break;
          default: UpbSdkImpl.resetLostConnectionTask((UpbSdkImpl) impl, (ResultCallback) success);
          break;
        }
      }
    }
