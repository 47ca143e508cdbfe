package net.grandcentrix.upbsdk.internal;

import task.ValueTransformer;

import reactive.ErrorSink;
import net.grandcentrix.libupb.Action;
import net.grandcentrix.upbsdk.internal.util.GenericError;

// kind selects the UpbSdkImpl error callback to run
public final class UpbSdkErrorActionHandler implements ValueTransformer {
      public final ErrorSink target;
      public final Action action;
      public final int kind;

      public UpbSdkErrorActionHandler(ErrorSink target, Action action, int kind) {
        this.kind = kind;
        this.target = target;
        this.action = action;
      }

      @Override
      public final void accept(Object obj) {
        // obj is cast to GenericError, so any other type fails before the callback. Kind 0 is
        // execute, 1 long-press begin, otherwise release; UpbSdkActionListener numbers these
        // differently.
        switch (kind) {
          case 0: UpbSdkImpl.executeActionFailure((ErrorSink) target, (Action) action, (GenericError) obj);
          break;
          case 1: UpbSdkImpl.executeLongpressBeginFailure((ErrorSink) target, (Action) action, (GenericError) obj);
          break;
          default: UpbSdkImpl.executeLongpressReleaseFailure((ErrorSink) target, (Action) action, (GenericError) obj);
          break;
        }
      }
    }
