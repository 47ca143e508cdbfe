/*
 * Wraps an emitter and a libupb Action as an RxJava Action. When run, it passes both to one of
 * three static UpbSdkImpl success callbacks, chosen by the kind fixed at construction.
 */
package net.grandcentrix.upbsdk.internal;

import io.reactivex.CompletableEmitter;
import net.grandcentrix.libupb.Action;

// kind selects the UpbSdkImpl callback to run
public final class UpbSdkActionRunnable implements io.reactivex.functions.Action {
      public final CompletableEmitter target;
      public final Action action;
      public final int kind;

      public UpbSdkActionRunnable(CompletableEmitter target, Action action, int kind) {
        this.kind = kind;
        this.target = target;
        this.action = action;
      }

      @Override
      public final void run() {
        // The numbering differs from UpbSdkActionListener: here 0 is executeActionSuccess and 1 is
        // the long-press begin callback, while there 1 is executeActionTask.
        switch (kind) {
          case 0: UpbSdkImpl.executeActionSuccess((CompletableEmitter) target, (Action) action);
          break;
          case 1: UpbSdkImpl.executeLongpressBeginSuccess((CompletableEmitter) target, (Action) action);
          break;
          default: UpbSdkImpl.executeLongpressReleaseSuccess((CompletableEmitter) target, (Action) action);
          break;
        }
      }
    }
