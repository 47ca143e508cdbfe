/*
 * A Consumer that forwards an error value and a stored emitter to a UpbSdkImpl failure callback
 * picked by kind. Kind 0 calls makeBackupFailure, 1 calls importObjectsFailure, and any other
 * value calls exportObjectsFailure.
 */
package net.grandcentrix.upbsdk.internal;

import io.reactivex.functions.Consumer;

import io.reactivex.CompletableEmitter;
import net.grandcentrix.upbsdk.internal.util.GenericError;

// kind selects the UpbSdkImpl error callback to run
public final class UpbSdkErrorHandler implements Consumer<Object> {
      public final CompletableEmitter target;
      public final int kind;

      public UpbSdkErrorHandler(CompletableEmitter target, int kind) {
        this.kind = kind;
        this.target = target;
      }

      @Override
      public final void accept(Object obj) {
        // As in the other handlers, obj must be a GenericError, or the cast throws
        // ClassCastException.
        switch (kind) {
          case 0: UpbSdkImpl.makeBackupFailure((CompletableEmitter) target, (GenericError) obj);
          break;
          case 1: UpbSdkImpl.importObjectsFailure((CompletableEmitter) target, (GenericError) obj);
          break;
          default: UpbSdkImpl.exportObjectsFailure((CompletableEmitter) target, (GenericError) obj);
          break;
        }
      }
    }
