/*
 * Click handler shared by several main-screen buttons; the action byte picks which one: 0 runs the
 * next handler, 1 the previous handler, 2 opens the left drawer, 3 is the Alexa button, and any
 * other value is the play button. Most paths read the activity's avsState and either call activity
 * methods or send numbered messages through avsInterface.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.quatevio.android.alexa.AlertAudioPlayer;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.Util;

public final class MainButtonListener implements View.OnClickListener {
   public final byte action;
   public final MainActivity activity;

   public MainButtonListener(MainActivity activity, byte action) {
      this.action = action;
      this.activity = activity;
   }

   public final void onClick(View view) {
      byte action = this.action;
      MainActivity activity = this.activity;
      // Next and previous do nothing while avsState is 5.
      if (action != 0) {
         if (action != 1) {
            if (action != 2) {
               if (action != 3) {
                  // Play button: state 7 calls handlePauseButton(false), state 5 cancels the
                  // command, and every other state sends message 17 with no bundle.
                  if (activity.avsState == 7) {
                     activity.handlePauseButton(false);
                  } else if (activity.avsState == 5) {
                     activity.cancelCommand();
                  } else {
                     Log.i("MainActivity", "Play button pressed.");
                     activity.avsInterface.sendMessage(17, 0, 0, (Bundle)null);
                  }
               } else {
                  Log.i("MainActivity", "Alexa button pressed.");
                  Util.recordMilestone(activity, "Pressed Alexa Button", null, null, null, null);
                  // The alarm, listening and waiting paths below send through avsInterface, so a
                  // null interface stops the press after logging.
                  if (activity.avsInterface == null) {
                     Log.e("MainActivity", "_avs is Null", "_avs is null on Alexa button press.");
                     return;
                  }

                  // An active alarm takes priority over avsState: the press dismisses it instead
                  // of starting a request.
                  if (activity.alarmActive) {
                     Log.i("MainActivity", "User is dismissing alarm.");
                     // Without a valid token there is nothing to send, so the tap is ignored and
                     // alarmActive stays true.
                     if (!Util.isValid(activity.alarmToken)) {
                        Log.d("MainActivity", "User tapped on button to dismiss alarm before alarm was shown.");
                        return;
                     } else {
                        activity.alarmActive = false;
                        AlertAudioPlayer.getInstance(activity, activity.alarmId).stop();
                        // Deletes the alert row and its assets, both keyed by alarmId as a string,
                        // then sends message 21 with the token and returns to wake-word listening.
                        Util.db().delete("alexa_alerts", "_id=?", new String[]{Integer.toString(activity.alarmId)});
                        Util.db().delete("alexa_alert_assets", "alert_id=?", new String[]{Integer.toString(activity.alarmId)});
                        Bundle alarmBundle = new Bundle();
                        alarmBundle.putString("token", activity.alarmToken);
                        activity.avsInterface.sendMessage(21, 0, 0, alarmBundle);
                        activity.listenForWakeWord();
                        return;
                     }
                  } else if (activity.avsState == 5) {
                     Log.i("MainActivity", "Alexa button pressed while listening for command. Cancelling.");
                     activity.cancelCommand();
                     return;
                  }

                  // Reached only with no active alarm and a state other than 5.
                  if (activity.avsState == 7) {
                     activity.hideControls();
                     activity.handlePauseButton(true);
                  } else if (activity.avsState == 3 || activity.avsState == 4) {
                     Bundle listenBundle = new Bundle();
                     listenBundle.putBoolean("from_button", true);
                     activity.avsInterface.sendMessage(7, 0, 0, listenBundle);
                  } else if (activity.avsState == 6) {
                     Log.i("MainActivity", "User pressed the Alexa button while waiting for a response.");
                     activity.avsInterface.sendMessage(16, 0, 0, (Bundle)null);
                  } else {
                     StringBuilder message = new StringBuilder();
                     message.append("Alexa button pushed when state is ");
                     message.append(PrefsWriter.stateName(activity.avsState));
                     message.append(". Doing nothing.");
                     Log.d("MainActivity", message.toString());
                  }
               }
            } else {
               activity.drawerLayout.openDrawer(activity.leftDrawer);
            }
         } else if (activity.avsState != 5) {
            activity.prevButtonHandler();
         }
      } else if (activity.avsState != 5) {
         activity.nextButtonHandler();
      }

   }
}
