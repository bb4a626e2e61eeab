/*
 * Applies edge-to-edge styling to a window. Content is laid out behind the system bars, and each
 * bar gets its style's scrim color for the given dark flag. Each bar's icon appearance is set to
 * light exactly when that bar is not dark.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.activity.SystemBarStyle;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class SystemBarStyler extends SystemBarStylerBase {
    @Override
  public void applySystemBarStyles(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark) {
        // Passing false makes the window draw content under the bars, so the scrim colors set next
        // show over that content.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(statusBarStyle.getScrim$activity_release(statusBarIsDark));
        window.setNavigationBarColor(navigationBarStyle.getScrim$activity_release(navigationBarIsDark));
        WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, view);
        windowInsetsControllerCompat.setAppearanceLightStatusBars(!statusBarIsDark);
        // true ^ navigationBarIsDark equals !navigationBarIsDark, the same rule the status bar
        // line uses.
        windowInsetsControllerCompat.setAppearanceLightNavigationBars(true ^ navigationBarIsDark);
    }
}
