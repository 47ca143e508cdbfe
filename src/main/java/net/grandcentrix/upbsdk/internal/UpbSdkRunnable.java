/*
 * An RxJava Action that, when run, passes its stored emitter to makeBackupSuccess for kind 0 or to
 * importObjectsSuccess for any other kind.
 */
package net.grandcentrix.upbsdk.internal;

import io.reactivex.functions.Action;

import io.reactivex.CompletableEmitter;

// kind selects the UpbSdkImpl callback to run
public final class UpbSdkRunnable implements Action {
      public final CompletableEmitter target;
      public final int kind;

      public UpbSdkRunnable(CompletableEmitter target, int kind) {
        this.kind = kind;
        this.target = target;
      }

      @Override
      public final void run() {
        // Kinds 0 and 1 line up with makeBackupFailure and importObjectsFailure in
        // UpbSdkErrorHandler.
        switch (kind) {
          case 0: UpbSdkImpl.makeBackupSuccess((CompletableEmitter) target);
          break;
          default: UpbSdkImpl.importObjectsSuccess((CompletableEmitter) target);
          break;
        }
      }
    }
