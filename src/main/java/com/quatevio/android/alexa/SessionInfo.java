package com.quatevio.android.alexa;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This class keeps track of session information to be sent to our server.
 * 
 * The tables used to record session info are created by this class's own
 * routine, which is called explicitly at various spots.
 */
public class SessionInfo {
	
	// Database ID of the session we are currently in.
	public static long sessionId = 0;
	
	/**
	 * Only one transmission of session data to our server may run at one time.
	 */
	public static final SinglePermitSemaphore reportSemaphore = new SinglePermitSemaphore(1);
	
	/**
	 * Creates the database tables used to record session info, if they don't exist.
	 */
	public static void createTables() {
		// Column order here fixes the cursor indexes used below: 0 _id, 1 start_time, 2 duration,
		// 3 ads_displayed, 4 ads_failed, 5 interstitials_displayed, 6 interstitials_failed.
		Util.db().execSQL("create table if not exists sessions (_id integer primary key autoincrement, start_time integer not null, " +
				"duration integer not null, ads_displayed integer not null, ads_failed integer not null, interstitials_displayed integer, " +
				"interstitials_failed integer)");
		Util.db().execSQL("create table if not exists networks (_id integer primary key autoincrement, session_id integer not null, " +
				"network text not null, count integer not null )");
		Util.db().execSQL("create table if not exists interstitial_networks (_id integer primary key autoincrement, session_id integer not null, " +
				"network text not null, count integer not null )");
		Util.db().execSQL("create table if not exists milestones (_id integer primary key autoincrement, timestamp integer not null, " +
				"name text not null, param0 text, param1 text, param2 text, param3 text )");
		
		// Make sure our table has the interstitial columns.
		try {
			// Tables created before the interstitial columns existed get them appended at the end,
			// so indexes 5 and 6 still hold. On a table that already has the column SQLite throws,
			// and the error is ignored, so this is safe to run on every call.
			Util.db().execSQL("alter table sessions add column interstitials_displayed integer");
		} catch (SQLiteException e) {}
		
		try {
			// Same as above. Each alter has its own try so one failure does not skip the other.
			Util.db().execSQL("alter table sessions add column interstitials_failed integer");
		} catch (SQLiteException e) {}
		
	} // end of createTables method
	
	/**
	 * This updates the current session's duration.
	 * @param ctx - the Context.
	 */
	public static void closeSession(Context ctx) {
		// Without a current session there is no row to update; nothing is written.
		if (sessionId == 0) {
			Log.e("SessionInfo", "Session ID Zero", "Current session ID is zero in closeSession().");
			return;
		}
		
		Cursor sQuery = Util.db().query("sessions", null, "_id=?", new String[] {String.valueOf(sessionId)},
				null, null, null);
		if (sQuery.moveToFirst()) {
			// Index 1 is start_time. For example, a start of 1,000,000 and a current time of
			// 1,065,000 store a duration of 65,000 ms. Only rows with a duration above zero are
			// picked up by sendSessionReports, so a session that is never closed is never sent.
			long startTime = sQuery.getLong(1);
			ContentValues cv = new ContentValues();
			cv.put("duration", System.currentTimeMillis() - startTime);
			Util.db().update("sessions", cv, "_id=?", new String[] {String.valueOf(sessionId)});
		}
		else {
			Log.d("SessionInfo", "closeSession: Can't look up session ID " + sessionId + " in sessions table.");
		}
		sQuery.close();
	} // end of closeSession method
	
	/**
	 * Use this to record milestones in the app's activity.
	 * @param name - the name of the milestone
	 * @param param0 - optional parameter; set to the empty string to exclude
	 * @param param1 - optional parameter; set to the empty string to exclude
	 * @param param2 - optional parameter; set to the empty string to exclude
	 * @param param3 - optional parameter; set to the empty string to exclude
	 * @return true if the milestone was recorded successfully, false if not.
	 */
	public static boolean recordMilestone(String name, String param0, String param1, String param2, String param3) {
		try {
			// Creates the table itself so a milestone can be recorded even if createTables has not
			// run yet.
			Util.db().execSQL("create table if not exists milestones (_id integer primary key autoincrement, timestamp integer not null, " +
					"name text not null, param0 text, param1 text, param2 text, param3 text )");
			ContentValues cv = new ContentValues();
			cv.put("timestamp", System.currentTimeMillis());
			cv.put("name", name);
			// Parameters that fail Util.isValid are not put, so their columns stay NULL and are
			// left out of the report.
			if (Util.isValid(param0)) {
				cv.put("param0", param0);
			}
			if (Util.isValid(param1)) {
				cv.put("param1", param1);
			}
			if (Util.isValid(param2)) {
				cv.put("param2", param2);
			}
			if (Util.isValid(param3)) {
				cv.put("param3", param3);
			}
			// insert returns -1 on failure instead of throwing.
			if (Util.db().insert("milestones", null, cv) == -1) {
				Log.e("SessionInfo", "Can't insert milestone into database.");
				return false;
			}
			else
				return true;
		} catch (SQLiteException e) {
			Log.d("SessionInfo", "Got exception when recording milestone.", e);
			return false;
		}
	} // end of recordMilestone method
	
	/**
	 * This method increments the count of successful banner ad displays for the
	 * current session.
	 * @param network - The name of the ad network for the ad.
	 * @param ctx - the Context
	 */
	public static void recordSuccessfulBannerAd(String network, Context ctx) {
		// If the insert in startSession fails, sessionId stays 0. The lookup below then finds no
		// row, because autoincrement ids start at 1, and the method returns.
		if (sessionId == 0) {
			Log.d("SessionInfo", "Session ID is zero in recordSuccessfulAd(). Starting new session.");
			startSession();
		}
		
		// First increase the number of displayed banner ads.
		Cursor sQuery = Util.db().query("sessions", null, "_id=?", new String[] {String.valueOf(sessionId)},
				null, null, null);
		if (sQuery.moveToFirst()) {
			
			// Index 3 is ads_displayed. The count is read and then written back plus one.
			int numDisplayed = sQuery.getInt(3);
			
			ContentValues cv = new ContentValues();
			cv.put("ads_displayed", numDisplayed + 1);
			Util.db().update("sessions", cv, "_id=?", new String[] {String.valueOf(sessionId)});
			sQuery.close();
		}
		else {
			Log.d("SessionInfo", "recordSuccessfulAd: Can't look up session ID " + sessionId + " in sessions table.");
			sQuery.close();
			return;
		}
		
		// Next, increase the number of displayed ads by this network.
		if (!Util.isValid(network)) {
			return;
		}
		// One row per session and network pair. The first display creates it with count 1, and
		// later displays increment it.
		sQuery = Util.db().query("networks", null,
				"session_id=? and network=?", 
				new String[] {String.valueOf(sessionId), network}, null, null, null);
		if (sQuery.moveToFirst()) {
			// A record exists for this network.
			
			long id = sQuery.getLong(0);
			int adCount = sQuery.getInt(3) + 1;
			
			ContentValues cv = new ContentValues();
			cv.put("count", adCount);
			Util.db().update("networks", cv, "_id=?", new String[] {String.valueOf(id)});
		}
		else {
			// A new record must be created.
			ContentValues cv = new ContentValues();
			cv.put("session_id", sessionId);
			cv.put("network", network);
			cv.put("count", 1);
			Util.db().insert("networks", null, cv);
		}
		sQuery.close();
		
	} // end of recordSuccessfulBannerAd method
	
	/**
	 * This method increments the count of successful interstitial ad displays for the
	 * current session.
	 * @param network - The name of the ad network for the ad.
	 */
	public static void recordSuccessfulInterstitialAd(String network) {
		if (sessionId == 0) {
			Log.d("SessionInfo", "Session ID is zero in recordSuccessfulInterstitialAd(). Starting new session.");
			startSession();
		}
		
		// First increase the number of displayed interstitial ads.
		Cursor sQuery = Util.db().query("sessions", null, "_id=?", new String[] {String.valueOf(sessionId)},
				null, null, null);
		if (sQuery.moveToFirst()) {
			
			// Index 5 is interstitials_displayed. startSession writes 0 there, so new rows never
			// hold NULL.
			int numDisplayed = sQuery.getInt(5);
			
			ContentValues cv = new ContentValues();
			cv.put("interstitials_displayed", numDisplayed + 1);
			Util.db().update("sessions", cv, "_id=?", new String[] {String.valueOf(sessionId)});
			sQuery.close();
		}
		else {
			Log.d("SessionInfo", "recordSuccessfulInterstitialAd: Can't look up session ID " + sessionId + " in sessions table.");
			sQuery.close();
			return;
		}
		
		// Next, increase the number of displayed ads by this network.
		if (!Util.isValid(network)) {
			return;
		}
		sQuery = Util.db().query("interstitial_networks", null,
				"session_id=? and network=?", 
				new String[] {String.valueOf(sessionId), network}, null, null, null);
		if (sQuery.moveToFirst()) {
			// A record exists for this network.
			
			long id = sQuery.getLong(0);
			int adCount = sQuery.getInt(3) + 1;
			
			ContentValues cv = new ContentValues();
			cv.put("count", adCount);
			Util.db().update("interstitial_networks", cv, "_id=?", new String[] {String.valueOf(id)});
		}
		else {
			// A new record must be created.
			ContentValues cv = new ContentValues();
			cv.put("session_id", sessionId);
			cv.put("network", network);
			cv.put("count", 1);
			Util.db().insert("interstitial_networks", null, cv);
		}
		sQuery.close();
		
	} // end of recordSuccessfulInterstitialAd method
	
	/**
	 * This method increments the count of unsuccessful banner ad displays for the
	 * current session.
	 * @param ctx - the Context.
	 */
	public static void recordUnsuccessfulBannerAd(Context ctx) {
		if (sessionId == 0) {
			Log.d("SessionInfo", "Session ID is zero in recordUnsuccessfulAd(). Starting new session.");
			startSession();
		}
		Cursor sQuery = Util.db().query("sessions", null, "_id=?", new String[] {String.valueOf(sessionId)},
				null, null, null);
		
		if (sQuery.moveToFirst()) {
			// Index 4 is ads_failed.
			int numFailed = sQuery.getInt(4);
			
			ContentValues cv = new ContentValues();
			cv.put("ads_failed", numFailed + 1);
			Util.db().update("sessions", cv, "_id=?", new String[] {String.valueOf(sessionId)});
		}
		else {
			Log.d("SessionInfo", "recordUnsuccessfulAd: Can't look up session ID " + sessionId + " in sessions table.");
		}
		sQuery.close();
	} // end of recordUnsuccessfulBannerAd method
	
	/**
	 * This method increments the count of unsuccessful interstitial ad displays for the
	 * current session.
	 */
	public static void recordUnsuccessfulInterstitialAd() {
		if (sessionId == 0) {
			Log.d("SessionInfo", "Session ID is zero in recordUnsuccessfulInterstitialAd(). Starting new session.");
			startSession();
		}
		Cursor sQuery = Util.db().query("sessions", null, "_id=?", new String[] {String.valueOf(sessionId)},
				null, null, null);
		
		if (sQuery.moveToFirst()) {
			// Index 6 is interstitials_failed.
			int numFailed = sQuery.getInt(6);
			
			ContentValues cv = new ContentValues();
			cv.put("interstitials_failed", numFailed + 1);
			Util.db().update("sessions", cv, "_id=?", new String[] {String.valueOf(sessionId)});
		}
		else {
			Log.d("SessionInfo", "recordUnsuccessfulInterstitialAd: Can't look up session ID " + sessionId + " in sessions table.");
		}
		sQuery.close();
	} // end of recordUnsuccessfulInterstitialAd method
	
	/**
	 * This method grabs data for all the sessions in the database and sends it to
	 * our server.
	 * 
	 * The method may run for a very long time if the connection to our server is bad,
	 * since it keeps retrying until the data is sent.
	 * @param ctx - the Context
	 */
	public static void sendSessionReports(Context ctx) {
		int adsDisplayed, adsFailed, interstitialsDisplayed, interstitialsFailed;
		
		// Forces us to create the necessary tables, in case they couldn't be created
		// when starting the session.
		try {
			// Runs before the semaphore is taken, so the early return needs no release.
			createTables();
		} catch (SQLiteException e) {
			Log.e("SessionInfo", "Table Creation Exception", "Got SQLiteException when trying to create tables.", e);
			return;
		}
		
		// Every return inside the try below still goes through the finally and releases the
		// permit.
		reportSemaphore.acquireUninterruptibly();
		Cursor sQuery = null;
		
		try {
		// duration>0 selects only sessions that closeSession has updated. Sessions still open,
		// with duration 0, are skipped.
		sQuery = Util.db().query("sessions", null, "duration>0", null,
				null, null, null);
		
			while (sQuery.moveToNext()) {
				JSONObject sessionObject = new JSONObject();
				// This local shadows the static field, so the lookups and deletes below use this
				// row's id, not the session in progress.
				long sessionId = sQuery.getLong(0);
				long startTime = sQuery.getLong(1);
				long duration = sQuery.getLong(2);
				adsDisplayed = sQuery.getInt(3);
				adsFailed = sQuery.getInt(4);
				// Rows created before the interstitial columns were added hold NULL there; they
				// are sent as 0.
				if (sQuery.isNull(5)) {
					interstitialsDisplayed= 0;
				}
				else {
					interstitialsDisplayed = sQuery.getInt(5);
				}
				if (sQuery.isNull(6)) {
					interstitialsFailed= 0;
				}
				else {
					interstitialsFailed = sQuery.getInt(6);
				}
				
				long lastMilestoneId = 0;
				// Build our JSON object for this session.
				try {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
					// Both ids are sent as 0 if they are missing from preferences.
					sessionObject.put("device_id", prefs.getLong("device_id", 0L));
					sessionObject.put("install_id", prefs.getLong("install_id", 0L));
					// Integer division drops the milliseconds before rounding; for example, 65,999
					// ms becomes 65.
					sessionObject.put("timestamp", startTime / 1000);
					sessionObject.put("duration", Math.round(duration / 1000));
					sessionObject.put("ads_displayed", adsDisplayed);
					sessionObject.put("ads_failed", adsFailed);
					sessionObject.put("interstitials_displayed", interstitialsDisplayed);
					sessionObject.put("interstitials_failed", interstitialsFailed);
					try {
						int ver_code = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
						sessionObject.put("version_code", ver_code);
					} catch (PackageManager.NameNotFoundException e) {
						Log.wtf("SessionInfo", "Got NameNotFoundException when getting package info.", e);
						// Returns without sending anything further. The remaining sessions stay in
						// the database for a later call.
						return;
					}
					
					// Add the networks
					JSONArray networkArray = new JSONArray();
					Cursor nQuery = Util.db().query("networks", null, "session_id=?",
							new String[] {String.valueOf(sessionId)}, null, null, null);
					while (nQuery.moveToNext()) {
						String network = nQuery.getString(2);
						int count = nQuery.getInt(3);
						JSONObject temp = new JSONObject().put("network", network)
								.put("count", count);
						networkArray.put(temp);
					}
					nQuery.close();
					// Empty arrays are left out of the object rather than sent as [].
					if (networkArray.length() > 0) {
						sessionObject.put("networks", networkArray);
					}
					
					// Add the interstitial networks
					JSONArray intNetworkArray = new JSONArray();
					nQuery = Util.db().query("interstitial_networks", null, "session_id=?",
							new String[] {String.valueOf(sessionId)}, null, null, null);
					while (nQuery.moveToNext()) {
						String network = nQuery.getString(2);
						int count = nQuery.getInt(3);
						JSONObject temp = new JSONObject().put("network", network)
								.put("count", count);
						intNetworkArray.put(temp);
					}
					nQuery.close();
					if (intNetworkArray.length() > 0) {
						sessionObject.put("interstitial_networks", intNetworkArray);
					}
					
					// Add the milestones
					JSONArray milestonesArray = new JSONArray();
					// Not filtered by session. Every stored milestone goes with this session, and
					// a successful send deletes the ones it sent, so later sessions in the same run
					// carry only milestones recorded since.
					Cursor mQuery = Util.db().query("milestones", null,
							null, null, null, null, null);
					while (mQuery.moveToNext()) {
						lastMilestoneId = Math.max(lastMilestoneId, mQuery.getLong(0));
						long timestamp = mQuery.getLong(1);
						String mName = mQuery.getString(2);
						String param0 = mQuery.getString(3);
						String param1 = mQuery.getString(4);
						String param2 = mQuery.getString(5);
						String param3 = mQuery.getString(6);
						
						JSONObject temp = new JSONObject().put("timestamp", timestamp).put("name", mName);
						if (Util.isValid(param0)) {
							temp.put("param0", param0);
						}
						if (Util.isValid(param1)) {
							temp.put("param1", param1);
						}
						if (Util.isValid(param2)) {
							temp.put("param2", param2);
						}
						if (Util.isValid(param3)) {
							temp.put("param3", param3);
						}
						milestonesArray.put(temp);
					}
					mQuery.close();
					if (milestonesArray.length() > 0) {
						sessionObject.put("milestones", milestonesArray);
					}
					
				} catch (JSONException e2) {
					Log.e("SessionInfo", "Can't assemble JSON object.", e2);
					// The session data stays in the database.
					return;
				}

				
				// Now send the JSON object to our server.
				while (true) {
					// Retries the same session until the server answers. An IOException waits 5
					// seconds and tries again, with no limit.
					HttpResponseInfo r = null;
					
					try {
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("data", sessionObject.toString());
						Log.v("SessionInfo", "Sending session object: " + sessionObject.toString(2));
						r = Util.httpsPost(Util.SERVER_BASE_URL + "record_session2.plp",
							postParams, null, null);

						JSONObject json = new JSONObject(r.text);
						if (json.getBoolean("success")) {
							// It worked. Remove the session, network and milestone data.
							Log.v("SessionInfo", "Session info sent.");
							Util.db().delete("sessions", "_id=?",
									new String[] {String.valueOf(sessionId)});
							Util.db().delete("networks", "session_id=?",
									new String[] {String.valueOf(sessionId)});
							Util.db().delete("interstitial_networks", "session_id=?",
									new String[] {String.valueOf(sessionId)});
							// Only the milestones that were read into this report are deleted.
							Util.db().delete("milestones", "_id<=?",
									new String[] {String.valueOf(lastMilestoneId)});
						}
						else {
							Log.e("SessionInfo", "Got error response from server when recording session: " + r.text);
							// A server refusal stops the whole run. This session and the rest
							// remain stored and are resent on the next call.
							return;
						}
						
						// Break out of the infinite loop now that data is sent.
						break;
						
					} catch (IOException ioEx) {
						// Sleep for 5 seconds and try again.
						Log.d("SessionInfo", "Got IOException when trying to connect to our server.");
						Util.sleep(5000);
					} catch (JSONException e) {
						// r is set here, because only the response parse throws JSONException.
						Log.e("SessionInfo", "Got JSONException when parsing response: '" + r.text + "'",
								e);
						// The session data stays in the database.
						return;
					}
				} // end of performing the work on one session
			} // end of loop through all sessions
			
			sQuery.close();
			
		} finally {
			if (sQuery != null) {
				sQuery.close();
			}
			reportSemaphore.release();
		}
	} // end of sendSessionReports
	
	/**
	 * This method creates a new session in the database and saves the session ID.
	 */
	public static void startSession() {
		// Make sure all our tables exist.
		createTables();
		
		// Start new session in the database.
		ContentValues cv = new ContentValues();
		cv.put("start_time", System.currentTimeMillis());
		// A duration of 0 keeps the session out of reports until closeSession sets it.
		cv.put("duration", 0);
		cv.put("ads_displayed", 0);
		cv.put("ads_failed", 0);
		// Written as 0 explicitly so the increment methods read a number rather than NULL.
		cv.put("interstitials_displayed", 0);
		cv.put("interstitials_failed", 0);
		long id = Util.db().insert("sessions", null, cv);
		// On failure sessionId keeps its previous value, which may be 0 or an older session.
		if (id == -1) {
			Log.e("SessionInfo", "Can't insert session into database.");
		}
		else {
			sessionId = id;
		}
	} // end of startSession method
	
	/**
	 * This method reduces the count of successful banner ad displays for the
	 * current session.
	 * @param network - The name of the ad network for the ad.
	 */
	public static void undoSuccessfulBannerAd(String network) {
		if (sessionId == 0) {
			Log.d("SessionInfo", "Session ID is zero in undoSuccessfulBannerAd(). Starting new session.");
			startSession();
			// A session that was just created has nothing to undo.
			return;
		}
		
		// First decrease the number of displayed banner ads.
		Cursor sQuery = Util.db().query("sessions", null, "_id=?", new String[] {String.valueOf(sessionId)},
				null, null, null);
		if (sQuery.moveToFirst()) {
			
			int numDisplayed = sQuery.getInt(3);
			
			// The count never goes below 0.
			if (numDisplayed > 0) {
				ContentValues cv = new ContentValues();
				cv.put("ads_displayed", numDisplayed-1);
				Util.db().update("sessions", cv, "_id=?", new String[] {String.valueOf(sessionId)});
			}
			sQuery.close();
		}
		else {
			Log.d("SessionInfo", "undoSuccessfulBannerAd: Can't look up session ID " + sessionId + " in sessions table.");
			sQuery.close();
			return;
		}
		
		// Next, decrease the number of displayed ads by this network.
		if (!Util.isValid(network)) {
			return;
		}
		sQuery = Util.db().query("networks", null,
				"session_id=? and network=?", 
				new String[] {String.valueOf(sessionId), network}, null, null, null);
		// If no row exists for this network, nothing is changed.
		if (sQuery.moveToFirst()) {
			// A record exists for this network.
			
			long id = sQuery.getLong(0);
			int adCount = sQuery.getInt(3);
			
			if (adCount > 0) {
				ContentValues cv = new ContentValues();
				cv.put("count", adCount - 1);
				Util.db().update("networks", cv, "_id=?", new String[] {String.valueOf(id)});
			}

		}
		sQuery.close();
	} // end of undoSuccessfulBannerAd method
	
	
} // end of SessionInfo class
