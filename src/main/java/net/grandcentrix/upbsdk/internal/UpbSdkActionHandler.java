/*
 * Adapts a UpbSdkImpl instance to RxJava's CompletableOnSubscribe, so that one class serves two
 * subscribe bodies. Each time a subscriber arrives, kind picks which static UpbSdkImpl task
 * receives the instance and the subscriber's emitter.
 */
package net.grandcentrix.upbsdk.internal;

import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableEmitter;

// kind selects the UpbSdkImpl task to run
public final class UpbSdkActionHandler implements CompletableOnSubscribe {
      public final UpbSdkImpl impl;
      public final int kind;

      public UpbSdkActionHandler(UpbSdkImpl impl, int kind) {
        this.kind = kind;
        this.impl = impl;
      }

      @Override
      public final void subscribe(CompletableEmitter success) {
        // Kind 0 runs doAfterCommittedTask; every other value, including negatives, runs
        // resetLostConnectionTask.
        switch (kind) {
          case 0: UpbSdkImpl.doAfterCommittedTask((UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          default: UpbSdkImpl.resetLostConnectionTask((UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
        }
      }
    }
