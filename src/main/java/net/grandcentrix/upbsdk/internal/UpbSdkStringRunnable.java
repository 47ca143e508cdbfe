/*
 * An RxJava Action that, when run, gives its stored emitter and string to setDFUModeSuccess for
 * kind 0, or to exportObjectsSuccess for any other kind.
 */
package net.grandcentrix.upbsdk.internal;

import io.reactivex.functions.Action;

import io.reactivex.CompletableEmitter;

// kind selects the UpbSdkImpl callback to run
public final class UpbSdkStringRunnable implements Action {
      public final CompletableEmitter target;
      public final String text;
      public final int kind;

      public UpbSdkStringRunnable(CompletableEmitter target, String text, int kind) {
        this.kind = kind;
        this.target = target;
        this.text = text;
      }

      @Override
      public final void run() {
        // Both branches receive the text captured at construction, so each distinct string needs
        // its own instance.
        switch (kind) {
          case 0: UpbSdkImpl.setDFUModeSuccess((CompletableEmitter) target, (String) text);
          break;
          default: UpbSdkImpl.exportObjectsSuccess((CompletableEmitter) target, (String) text);
          break;
        }
      }
    }
