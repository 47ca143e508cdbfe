/*
 * A CompletableOnSubscribe that carries a UpbSdkImpl and a String for the UpbSdkImpl tasks that
 * take one string argument. On each subscription, the string, the instance and the subscriber's
 * emitter go, in that order, to the static task selected by kind. The two constructors differ only
 * in parameter order and leave identical state, so callers may use either one.
 */
package net.grandcentrix.upbsdk.internal;

import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableEmitter;

// kind selects the UpbSdkImpl task to run
public final class UpbSdkStringAction implements CompletableOnSubscribe {
      public final UpbSdkImpl impl;
      public final String text;
      public final int kind;

      /**
       * Takes text first; otherwise it is identical to the constructor below.
       */
      public UpbSdkStringAction(String text, UpbSdkImpl impl, int kind) {
        this.kind = kind;
        this.text = text;
        this.impl = impl;
      }

      public UpbSdkStringAction(UpbSdkImpl impl, String text, int kind) {
        this.kind = kind;
        this.impl = impl;
        this.text = text;
      }

      @Override
      public final void subscribe(CompletableEmitter success) {
        // Eleven tasks are reachable: kinds 0 to 9 map one-to-one to the cases below. Every other
        // value, for example 10 or -1, runs removeDeviceTask rather than failing, so a wrong kind
        // goes unnoticed here.
        switch (kind) {
          case 0: UpbSdkImpl.stopPollingTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          case 1: UpbSdkImpl.openConnectionTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          case 2: UpbSdkImpl.restoreBackupTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          case 3: UpbSdkImpl.addDeviceToDFUListTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          case 4: UpbSdkImpl.commitDeviceTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          case 5: UpbSdkImpl.makeBackupTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          case 6: UpbSdkImpl.removeDeviceFromDFUListTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          case 7: UpbSdkImpl.startPollingTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          case 8: UpbSdkImpl.discardDeviceTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          case 9: UpbSdkImpl.setDFUModeTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
          default: UpbSdkImpl.removeDeviceTask((String) text, (UpbSdkImpl) impl, (CompletableEmitter) success);
          break;
        }
      }
    }
