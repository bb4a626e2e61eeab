/*
 * Robolectric tests of the resources and manifest the app runs on. One test inflates each listed
 * screen layout under the app theme, and builds the notification and widget layouts through
 * RemoteViews. The other walks the main source folder and checks that each concrete activity and
 * service class, and each receiver with a public no-argument constructor, is declared in the
 * manifest. It then checks the binding permissions, metadata, intent filters and foreground
 * service types of the services the system binds to or starts. A missing declaration or a failed
 * inflation throws and fails the test.
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import androidx.core.app.JobIntentService;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources and manifest that the app's screens and components run on. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** Each layout that the code sets as a screen (setContentView) or inflates into one. */
    private static final int[] SCREEN_LAYOUTS = {R.layout.alerts_list, R.layout.alerts_list_table_row,
        R.layout.alexa_login, R.layout.background_listen, R.layout.bar_animation_anim, R.layout.bixby_help,
        R.layout.default_assistant_info, R.layout.drawer_header, R.layout.drawer_list_item, R.layout.drawer_root, R.layout.exit_dialog,
        R.layout.feedback_dialog, R.layout.help, R.layout.list_template_1_table_row, R.layout.main_activity,
        R.layout.main_dialog_button_row, R.layout.message, R.layout.setting_change_message,
        R.layout.subscription_offer, R.layout.things_to_try, R.layout.tip, R.layout.upload_log,
        R.layout.weather_forecast_item_landscape, R.layout.weather_forecast_item_portrait, R.layout.whats_new};

    @Test
    public void everyScreenLayoutInflates() {
        // Inflated under R.style.AppTheme so theme attributes in the layouts resolve as they would
        // on a screen.
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FrameLayout parent = new FrameLayout(themed);
        for (int layout : SCREEN_LAYOUTS) {
            // With attachToRoot false, the parent only supplies layout params and nothing is
            // added, so one parent serves every layout.
            LayoutInflater.from(themed).inflate(layout, parent, false);
        }
        // Notifications and the widget: the system inflates these RemoteViews, with its view types only.
        for (int layout : new int[] {R.layout.notification, R.layout.notification_big, R.layout.widget}) {
            // RemoteViews.apply inflates through the RemoteViews path, which rejects view types it
            // does not allow even where plain inflation would accept them.
            new RemoteViews(themed.getPackageName(), layout).apply(themed, parent);
        }
    }

    @Test
    public void manifestDeclaresEachComponentWithItsSystemBindings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Every activity and service, and every receiver that the system creates (no-argument constructor).
        for (String file : new File("src/main/java/com/quatevio/android/alexa").list()) {
            Class<?> c;
            try {
                // Each file name without .java is taken as a top-level class of the package; a
                // name that does not map to a built class is skipped.
                c = Class.forName("com.quatevio.android.alexa." + file.replace(".java", ""));
            } catch (ClassNotFoundException outOfBuild) {
                continue;
            }
            ComponentName cn = new ComponentName(app, c);
            // Abstract classes and AlexaActivity are not components themselves, so they need no
            // manifest entry.
            if (Modifier.isAbstract(c.getModifiers()) || c == AlexaActivity.class) {   // AlexaActivity: the screens' base
                continue;
            } else if (Activity.class.isAssignableFrom(c)) {
                // Each get*Info call throws NameNotFoundException if the manifest lacks the
                // component, which fails the test.
                pm.getActivityInfo(cn, 0);
            } else if (Service.class.isAssignableFrom(c)) {
                ServiceInfo s = pm.getServiceInfo(cn, 0);
                // Job services must be guarded by BIND_JOB_SERVICE; the class name is the
                // assertion message.
                if (JobIntentService.class.isAssignableFrom(c) || JobService.class.isAssignableFrom(c)) {
                    assertEquals(c.getName(), "android.permission.BIND_JOB_SERVICE", s.permission);
                }
            } else if (BroadcastReceiver.class.isAssignableFrom(c) && Arrays.stream(c.getConstructors()).anyMatch(k -> k.getParameterCount() == 0)) {
                pm.getReceiverInfo(cn, 0);
            }
        }
        // The system services the app plugs into: their binding permission and configuration.
        ServiceInfo voice = pm.getServiceInfo(new ComponentName(app, AlexaVoiceInteractionService.class), PackageManager.GET_META_DATA);
        assertEquals("android.permission.BIND_VOICE_INTERACTION", voice.permission);
        assertTrue(voice.metaData.containsKey("android.voice_interaction"));
        ServiceInfo bixby = pm.getServiceInfo(new ComponentName(app, BixbyInterceptor.class), PackageManager.GET_META_DATA);
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", bixby.permission);
        assertTrue(bixby.metaData.containsKey("android.accessibilityservice"));
        // Resolved by the RecognitionService action within this package, so the intent filter is
        // checked as well as the declaration.
        ServiceInfo recognizer = pm.resolveService(new Intent("android.speech.RecognitionService").setPackage(app.getPackageName()), PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(RecognitionServiceTrampoline.class.getName(), recognizer.name);
        assertTrue(recognizer.metaData.containsKey("android.speech"));
        assertEquals(WearListenerService.class.getName(), pm.resolveService(new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED",
            android.net.Uri.parse("wear://node/path")).setPackage(app.getPackageName()), 0).serviceInfo.name);
        // Foreground services: the type that each starts with, and the permission for that type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, pm.getServiceInfo(new ComponentName(app, ShakeDetector.class), 0).getForegroundServiceType());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, pm.getServiceInfo(new ComponentName(app, WearService.class), 0).getForegroundServiceType());
        assertTrue(Arrays.asList(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
            .containsAll(Arrays.asList("android.permission.FOREGROUND_SERVICE_SPECIAL_USE", "android.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK")));
    }
}
