/*
 * Binds a UpbSdkImpl and a libupb Action to CompletableOnSubscribe. On each subscription, the
 * instance, the action and the subscriber's emitter go to one of three static UpbSdkImpl task
 * methods, picked by kind.
 */
package net.grandcentrix.upbsdk.internal;

import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableEmitter;

import net.grandcentrix.libupb.Action;

// kind selects the UpbSdkImpl task to run
public final class UpbSdkActionListener implements CompletableOnSubscribe {
      public final UpbSdkImpl impl;
      public final Action action;
      public final int kind;

      public UpbSdkActionListener(UpbSdkImpl impl, Action action, int kind) {
        this.kind = kind;
        this.impl = impl;
        this.action = action;
      }

      @Override
      public final void subscribe(CompletableEmitter success) {
        // Kind 0 calls executeLongpressReleaseTask and 1 calls executeActionTask. Any other value,
        // for example 2 or 7, calls executeLongpressBeginTask.
        switch (kind) {
          case 0: UpbSdkImpl.executeLongpressReleaseTask((UpbSdkImpl) impl, (Action) action, (CompletableEmitter) success);
          break;
          case 1: UpbSdkImpl.executeActionTask((UpbSdkImpl) impl, (Action) action, (CompletableEmitter) success);
          break;
          default: UpbSdkImpl.executeLongpressBeginTask((UpbSdkImpl) impl, (Action) action, (CompletableEmitter) success);
          break;
        }
      }
    }
