/*
 * Click listener for the BixbyHelp screen whose kind picks the action; both paths open the system
 * accessibility settings.
 */
package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.quatevio.android.alexa.BixbyHelp;
import com.quatevio.android.alexa.R;
import com.quatevio.android.alexa.Util;

public final class BixbyHelpClickListener implements View.OnClickListener {
  public final BixbyHelp helper;
  public final byte kind;

  public BixbyHelpClickListener(BixbyHelp helper, byte kind) {
    this.kind = kind;
    this.helper = helper;
  }

  @Override
  public final void onClick(View view) {
    byte kind = this.kind;
    BixbyHelp helper = this.helper;
    switch (kind) {
      case 0:
        {
          helper.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
          return;
        }
    }
    // Any kind but 0 also shows a toast asking to enable the service, and records the current time
    // in assistantCheckStartTime just before checkAssistantSetting runs.
    Util.showToast(helper, R.string.enable_ultimate_alexa_service);
    helper.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    helper.assistantCheckStartTime = System.currentTimeMillis();
    helper.checkAssistantSetting();
  }
}
