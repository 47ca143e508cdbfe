package net.grandcentrix.upbsdk.internal;

import task.ValueTransformer;

import reactive.ErrorSink;
import net.grandcentrix.upbsdk.internal.util.GenericError;

// kind selects the UpbSdkImpl error callback to run
public final class UpbSdkErrorHandler implements ValueTransformer {
      public final ErrorSink target;
      public final int kind;

      public UpbSdkErrorHandler(ErrorSink target, int kind) {
        this.kind = kind;
        this.target = target;
      }

      @Override
      public final void accept(Object obj) {
        // obj must be a GenericError, or the cast throws ClassCastException before the callback
        // runs. Kind 0 is backup, 1 import, anything else export.
        switch (kind) {
          case 0: UpbSdkImpl.makeBackupFailure((ErrorSink) target, (GenericError) obj);
          break;
          case 1: UpbSdkImpl.importObjectsFailure((ErrorSink) target, (GenericError) obj);
          break;
          default: UpbSdkImpl.exportObjectsFailure((ErrorSink) target, (GenericError) obj);
          break;
        }
      }
    }
