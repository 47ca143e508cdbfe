package net.grandcentrix.upbsdk.internal;

import task.Task;

import reactive.ErrorSink;

// kind selects the UpbSdkImpl callback to run
public final class UpbSdkStringRunnable implements Task {
      public final ErrorSink target;
      public final String text;
      public final int kind;

      public UpbSdkStringRunnable(ErrorSink target, String text, int kind) {
        this.kind = kind;
        this.target = target;
        this.text = text;
      }

      @Override
      public final void run() {
        // Kind 0 reports the DFU mode success for text; any other value passes text to
        // exportObjectsSuccess instead.
        switch (kind) {
          case 0: UpbSdkImpl.setDFUModeSuccess((ErrorSink) target, (String) text);
          break;
          default: UpbSdkImpl.exportObjectsSuccess((ErrorSink) target, (String) text);
          break;
        }
      }
    }
