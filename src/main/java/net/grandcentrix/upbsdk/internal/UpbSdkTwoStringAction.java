/*
 * A CompletableOnSubscribe that holds a UpbSdkImpl and two strings. Each subscription forwards
 * them with the subscriber's emitter to updateRoomTask for kind 0, or to closeConnectionTask for
 * any other kind.
 */
package net.grandcentrix.upbsdk.internal;

import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableEmitter;

// kind selects the UpbSdkImpl task to run
public final class UpbSdkTwoStringAction implements CompletableOnSubscribe {
      public final UpbSdkImpl impl;
      public final String text;
      public final String secondText;
      public final int kind;

      /**
       * The strings reach the task in this order, text then secondText, so swapping them here
       * swaps them in the task call too.
       */
      public UpbSdkTwoStringAction(UpbSdkImpl impl, String text, String secondText, int kind) {
        this.kind = kind;
        this.impl = impl;
        this.text = text;
        this.secondText = secondText;
      }

      @Override
      public final void subscribe(CompletableEmitter success) {
        switch (kind) {
          case 0: UpbSdkImpl.updateRoomTask((UpbSdkImpl) impl, (String) text, (String) secondText, (CompletableEmitter) success);
          break;
          default: UpbSdkImpl.closeConnectionTask((UpbSdkImpl) impl, (String) text, (String) secondText, (CompletableEmitter) success);
          break;
        }
      }
    }
