/*
 * Runnable that runs one action on an AvsService, chosen by its kind code. Kind 0 handles a
 * command activity or service that did not start: it logs an error and stops the
 * speech-recognition recorder, subject to the check below. Kind 1, and any other kind, runs the
 * service's delayed action.
 */
package unnamed;

import android.media.AudioRecord;

import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

public final class AvsServiceTask implements Runnable {
  public final AvsService service;
  public final byte kind;

  public AvsServiceTask(AvsService service, byte kind) {
    this.kind = kind;
    this.service = service;
  }

  @Override
  public final void run() {
    byte kind = this.kind;
    AvsService service = this.service;
    switch (kind) {
      case 0:
        {
          // A failure is reported only while the detector's recorder is still recording.
          // Otherwise this task does nothing.
          if (service.wakeWordDetector
                  .getRecorder()
                  .getRecordingState()
              == AudioRecord.RECORDSTATE_RECORDING) {
            Log.e(
                "AvsService",
                "Command Activity or Service Failed",
                "The activity or service that needed to start to listen for a command did not start.");
            service.stopSpeechRecRecorder();
          }
          return;
        }
      case 1:
        {
          service.runDelayedAction();
          return;
        }
    }
    // Reached for any kind other than 0 or 1, which therefore behaves the same as kind 1.
    service.runDelayedAction();
  }
}
