/*
 * Checks the start-up work that AppHost.start triggers by creating UltimateAlexa. That covers the
 * log lines stored in the log_data table, the cleaner job that deletes old rows and stamps
 * last_db_cleanup, and the defaults written to shared preferences on first start. It also covers
 * the remote config gate in Util.runAfterFirebaseFetch. Each test first calls AppHost.freshProcess
 * and then AppHost.start. The cleaner and the fetch finish asynchronously, so their checks either
 * poll through AppHost.waitFor or idle the main looper.
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The shared infrastructure as UltimateAlexa starts it: the log database, its cleaner, settings, remote config. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class InfrastructureTest {
    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        AppHost.start();   // creates UltimateAlexa, which starts Util
    }

    /**
     * The where argument is raw SQL passed straight to DatabaseUtils.queryNumEntries, so callers
     * quote literals themselves, as in tag='InfraTest'.
     */
    private static long rows(String where) {
        return DatabaseUtils.queryNumEntries(Util.db(), "log_data", where);
    }

    @Test
    public void logLandsInLogDataAndCleanerRemovesRowsOlderThan48h() throws Exception {
        // Log here is the package's own Log class, since android.util.Log is written out in full
        // below. The assertion right after expects the row to be readable at once, with exactly
        // one match.
        Log.i("InfraTest", "kept entry");
        assertEquals(1, rows("tag='InfraTest' and message='kept entry'"));
        ContentValues old = new ContentValues();
        // Forty-nine hours back, one hour past the 48-hour cutoff the test name gives, so the
        // cleaner must delete this row. The four columns match what a Log call writes.
        old.put("timestamp", System.currentTimeMillis() - 49 * Util.ONE_HOUR_MS);
        old.put("priority", android.util.Log.INFO);
        old.put("tag", "InfraTest");
        old.put("message", "old entry");
        Util.db().insert("log_data", null, old);

        // The cleaner was queued by Util.init at the app's start.
        assertTrue(AppHost.waitFor(() -> AppHost.prefs().getLong("last_db_cleanup", 0) > 0, 10000));
        // The counts are read only after last_db_cleanup turns nonzero. The old row is gone while
        // the fresh one stays, so the cleaner deletes by age and does not empty the table.
        assertEquals(0, rows("message='old entry'"));
        assertEquals(1, rows("message='kept entry'"));
    }

    @Test
    public void firstStartWritesSettingsDefaults() {
        SharedPreferences p = AppHost.prefs();
        // Defaults are checked by position in this array: the timer pattern must be index 9 and
        // the alarm pattern the last entry.
        String[] vibes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.vibe_patterns_system);
        assertTrue(p.getBoolean("has_app_been_run", false));
        assertTrue(p.getBoolean("listen_in_background", false));
        // The zero fallback means a missing key fails the check instead of passing by accident.
        assertEquals(60, p.getInt("trigger_sensitivity_alexa", 0));
        assertEquals(vibes[9], p.getString("alexa_timer_vibe_pattern", null));
        assertEquals(vibes[vibes.length - 1], p.getString("alexa_alarm_vibe_pattern", null));
        assertEquals("en-US", p.getString("alexa_locale", null));
        assertEquals(Util.SUB_SKU, p.getString("pro_sub_sku", null));
    }

    @Test
    public void nextStartKeepsTheUsersSettings() throws Exception {
        // commit writes synchronously, so the user's values are stored before the simulated
        // restart below.
        AppHost.prefs().edit().putInt("trigger_sensitivity_alexa", 30).putString("alexa_locale", "de-DE").commit();
        AppHost.freshProcess();
        // Util.init is called directly on the already-run app, and it must leave the stored
        // sensitivity of 30 and locale de-DE untouched.
        Util.init(RuntimeEnvironment.getApplication());   // the app's process starts again
        assertEquals(30, AppHost.prefs().getInt("trigger_sensitivity_alexa", 0));
        assertEquals("de-DE", AppHost.prefs().getString("alexa_locale", null));
    }

    @Test
    public void laterInitsQueueTheCleanerOncePerDay() throws Exception {
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // The start-up cleanup must stamp last_db_cleanup first; only then does the next init
        // count as a second one on the same day.
        assertTrue(AppHost.waitFor(() -> AppHost.prefs().getLong("last_db_cleanup", 0) > 0, 10000));
        Util.init(RuntimeEnvironment.getApplication());   // as each service does when it starts
        // With a stamp from moments ago, init queues nothing, so no job is pending under the
        // cleaner's id.
        assertNull(jobs.getPendingJob(1847));
        // Backdating the stamp by two days makes the next init see the cleanup as overdue and
        // queue the job again.
        AppHost.prefs().edit().putLong("last_db_cleanup", System.currentTimeMillis() - 2 * Util.ONE_DAY_MS).commit();
        Util.init(RuntimeEnvironment.getApplication());
        assertNotNull(jobs.getPendingJob(1847));
    }

    @Test
    public void runAfterFirebaseFetchWaitsForTheFetch() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        Util.runAfterFirebaseFetch(() -> ran.set(true));
        // The runnable must not run synchronously while the fetch is outstanding.
        assertFalse(ran.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the fetch completes; the 200 ms recheck runs
        assertTrue(ran.get());
        assertTrue(Util._fbRemoteConfigParamsFetched);
    }

    @Test
    public void noFieldNamesStylePrintsValuesWithoutTheirNames() {
        // Appends level=3 under NoFieldNamesToStringStyle; the output must end in [3] with no
        // "level=" before the value.
        String text = new ToStringBuilder("x", new unnamed.NoFieldNamesToStringStyle()).append("level", 3).toString();
        assertTrue(text, text.endsWith("[3]"));
    }
}
