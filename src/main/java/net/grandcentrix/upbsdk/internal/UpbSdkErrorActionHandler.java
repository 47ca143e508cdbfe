/*
 * A Consumer that routes an error value, with a stored emitter and libupb Action, to one of three
 * static UpbSdkImpl failure callbacks chosen by kind. Its numbering matches UpbSdkActionRunnable:
 * 0 is the action, 1 is long-press begin, and anything else is long-press release.
 */
package net.grandcentrix.upbsdk.internal;

import io.reactivex.functions.Consumer;

import io.reactivex.CompletableEmitter;
import net.grandcentrix.libupb.Action;
import net.grandcentrix.upbsdk.internal.util.GenericError;

// kind selects the UpbSdkImpl error callback to run
public final class UpbSdkErrorActionHandler implements Consumer<Object> {
      public final CompletableEmitter target;
      public final Action action;
      public final int kind;

      public UpbSdkErrorActionHandler(CompletableEmitter target, Action action, int kind) {
        this.kind = kind;
        this.target = target;
        this.action = action;
      }

      @Override
      public final void accept(Object obj) {
        // Every branch casts the incoming object to GenericError, so any other type throws
        // ClassCastException instead of reaching the callback.
        switch (kind) {
          case 0: UpbSdkImpl.executeActionFailure((CompletableEmitter) target, (Action) action, (GenericError) obj);
          break;
          case 1: UpbSdkImpl.executeLongpressBeginFailure((CompletableEmitter) target, (Action) action, (GenericError) obj);
          break;
          default: UpbSdkImpl.executeLongpressReleaseFailure((CompletableEmitter) target, (Action) action, (GenericError) obj);
          break;
        }
      }
    }
