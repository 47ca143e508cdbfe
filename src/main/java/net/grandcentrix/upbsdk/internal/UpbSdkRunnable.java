package net.grandcentrix.upbsdk.internal;

import task.Task;

import reactive.ErrorSink;

// kind selects the UpbSdkImpl callback to run
public final class UpbSdkRunnable implements Task {
      public final ErrorSink target;
      public final int kind;

      public UpbSdkRunnable(ErrorSink target, int kind) {
        this.kind = kind;
        this.target = target;
      }

      @Override
      public final void run() {
        // Kind 0 reports a backup success; any other value reports an import success to the same
        // target.
        switch (kind) {
          case 0: UpbSdkImpl.makeBackupSuccess((ErrorSink) target);
          break;
          default: UpbSdkImpl.importObjectsSuccess((ErrorSink) target);
          break;
        }
      }
    }
