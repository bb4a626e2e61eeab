package com.quatevio.android.alexa;

import org.json.JSONException;
import org.json.JSONObject;

/** This class represents an Alexa directive
 *  that requires the device to play some audio.
 *
 */
public class AlexaAudioDirective {
	// JSON directive.
	public JSONObject jsonObject;
	
	// Audio data itself, if any.
	public byte[] audioData;
	
	// URL of where the audio is, if any.
	public String url;
	
	// Type of directive. This can be TYPE_SPEECH or TYPE_AUDIO.
	public int type;
	public final static int TYPE_SPEECH=1;
	public final static int TYPE_AUDIO=2;
	
	// Token of the directive.
	public String token;
	
	// Playback offset of this item.
	public int currentOffset;
	
	// The duration of this item.
	public int duration;
	
	// True when the duration needs to be updated during playback.
	public boolean updateDurationDuringPlayback;
	
	// ID of the audio item.
	public String audioItemId;
	
	// Flag is set to true when we indicate to Amazon that playback is nearly finished.
	public boolean playbackNearlyFinishedSent;
	
	/**
	 * Never throws on malformed JSON. The namespace check ignores case, and a missing required
	 * field ends up as TYPE_AUDIO with an empty token.
	 */
	public AlexaAudioDirective(JSONObject json_obj, byte[] audio_data, String audio_url) {
		jsonObject=json_obj;
		audioData=audio_data;
		url=audio_url;
		currentOffset=0;
		duration=0;
		audioItemId="";
		updateDurationDuringPlayback=false;
		playbackNearlyFinishedSent=false;
		try {
			String namespace=jsonObject.getJSONObject("header")
					.getString("namespace").toLowerCase();
			if (namespace.equals("speechsynthesizer")) {
				type=TYPE_SPEECH;
			} else if (namespace.equals("audioplayer")) {
				type=TYPE_AUDIO;
			} else {
				Log.e("AlexaAudioDirective", "Unknown namespace: "+namespace);
				// An unknown namespace is parsed like AudioPlayer, so the token is read from
				// payload.audioItem.stream.
				type=TYPE_AUDIO; // Default to audio.
			}

			if (type==TYPE_SPEECH) {
				token=jsonObject.getJSONObject("payload").getString("token");
			} else {
				token=jsonObject.getJSONObject("payload")
						.getJSONObject("audioItem")
						.getJSONObject("stream")
						.getString("token");
				
				// The audioItemId is optional.
				try {
					// audioItemId stays "" when absent, while the stream token is still required.
					audioItemId=jsonObject.getJSONObject("payload")
							.getJSONObject("audioItem")
							.getString("audioItemId");
				} catch (JSONException e1) {
					Log.d("AlexaAudioDirective", "Can't find audioItemId in AudioPlayer directive.");
				}
			}
		} catch (JSONException e) {
			Log.e("AlexaAudioDirective", "Error parsing JSON object in constructor.", e);
			// Reached when header, namespace or token is missing. audioItemId is still "" here,
			// since it is read only after the token.
			type=AlexaAudioDirective.TYPE_AUDIO;
			token="";
		}
	}
}
