/*
 * Turns an ad response JSON object into an AdstirNativeVideo, rejecting devices below API 21 or
 * flagged by AppUtil before reading any field. It requires duration, click.clickThrough,
 * impression and video; if any of them is missing, org.json throws a JSONException out of parse.
 * Tracking entries become media events, with quartile offsets computed from duration, and
 * impressions become events delayed by impDelayMillis. Video entries become AdstirNativeMedia
 * objects. icon, endCard, replaceImage and ext are read only when present, and all events are
 * collected into one AdstirMediaEventList that is set on the video.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.os.Build;

import com.jalreza.common.AppUtil;
import com.jalreza.common.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdstirNativeVideoParser {

    public static AdstirNativeVideo parse(Context context, JSONObject jsonObject, String mediaId, int spotNo) throws AdstirNativeVideoParserException, JSONException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new AdstirNativeVideoParserException("Native video can not be used unless it is API level 21 or higher.");
        }

        if (AppUtil.isPlayerProblemDevice()) {
            throw new AdstirNativeVideoParserException("This device is not supported.");
        }

        AdstirNativeVideo video = new AdstirNativeVideo(mediaId, spotNo);

        // duration is required and is also the base for the quartile offsets below, so it is read
        // before the track array.
        int duration = jsonObject.getInt("duration");
        video.setDuration(duration);
        if (jsonObject.has("error")) {
            String errorUrl = jsonObject.getString("error");
            video.setErrorUrl(errorUrl);
        }


        // click is required; clickTracking is optional, and a null or empty array leaves the click
        // tracking URLs unset.
        JSONObject clickObj = jsonObject.getJSONObject("click");
        String clickUrl = clickObj.getString("clickThrough");
        video.setClickThroughUrl(clickUrl);

        if(clickObj != null){
            if(clickObj.has("clickTracking") && !clickObj.isNull("clickTracking")){
                JSONArray clickTrackingArray = clickObj.getJSONArray("clickTracking");
                if(clickTrackingArray != null && clickTrackingArray.length() > 0){
                    String[] clickTrackings = new String[clickTrackingArray.length()];
                    for (int i = 0; i < clickTrackingArray.length(); i++) {
                        clickTrackings[i] = clickTrackingArray.getString(i);
                    }
                    video.setClickTrackingUrls(clickTrackings);
                }
            }
        }

        AdstirMediaEventList mediaEvents = new AdstirMediaEventList();

        if(jsonObject.has("track")){
            JSONArray jsonArray = jsonObject.getJSONArray("track");
            if(jsonArray != null && jsonArray.length() > 0){
                // Events of these 15 types are stored as plain media events with no offset.
                List<String> propertyMediaEvents = Arrays
                        .asList("creativeView",
                                "start",
                                "complete",
                                "mute",
                                "unmute",
                                "pause",
                                "rewind",
                                "resume",
                                "fullscreen",
                                "exitFullscreen",
                                "expand",
                                "collapse",
                                "acceptInvitationLinear",
                                "closeLinear",
                                "skip");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eventObject = jsonArray.getJSONObject(i);
                    String eventUrl = eventObject.getString("url");
                    String eventType = eventObject.getString("type");
                    // Types matching none of these branches are not stored, although they are
                    // still logged below.
                    if( propertyMediaEvents.contains(eventType)){
                        AdstirMediaEvent event = new AdstirMediaEvent(eventType, eventUrl);
                        mediaEvents.add(event);
                    } else if(eventType.equals("firstQuartile")){
                        // Integer division: with duration 30, firstQuartile is 7, midpoint is 15
                        // and thirdQuartile is 22.
                        int eventOffset = (duration * 1)/4;
                        AdstirProgressEvent event = new AdstirProgressEvent(eventType, eventUrl, eventOffset);
                        mediaEvents.add(event);
                    } else if(eventType.equals("midpoint")){
                        int eventOffset = (duration * 2)/4;
                        AdstirProgressEvent event = new AdstirProgressEvent(eventType, eventUrl, eventOffset);
                        mediaEvents.add(event);
                    } else if(eventType.equals("thirdQuartile")){
                        int eventOffset = (duration * 3)/4;
                        AdstirProgressEvent event = new AdstirProgressEvent(eventType, eventUrl, eventOffset);
                        mediaEvents.add(event);
                    } else if(eventType.equals("progress")){
                        // progress entries carry their own offset, which is required for that
                        // type.
                        int eventOffset = eventObject.getInt("offset");
                        AdstirProgressEvent event = new AdstirProgressEvent(eventType, eventUrl, eventOffset);
                        mediaEvents.add(event);
                    }
                    Log.d("Tracking " + eventType + " = " + eventUrl);
                }
            }
        }
        // impression must exist; each URL becomes an impression progress event, and all of them
        // share one offset, impDelayMillis or 0 when that key is absent.
        JSONArray imprArray = jsonObject.getJSONArray("impression");
        if(imprArray != null && imprArray.length() > 0){
            int delay = 0;
            if(jsonObject.has("impDelayMillis")){
                delay = jsonObject.getInt("impDelayMillis");
            }
            for(int i = 0;  i < imprArray.length(); i++){
                AdstirProgressEvent imprEv = new AdstirProgressEvent("impression", imprArray.getString(i), delay);
                mediaEvents.add(imprEv);
                Log.d("Impression Url = " + imprArray.getString(i));
            }
        }

        video.setMediaEvents(mediaEvents);

        JSONArray videoArray = jsonObject.getJSONArray("video");
        // The array keeps the JSON indexes, so an entry that fails the checks leaves a null slot
        // that is passed on to setMedias.
        AdstirNativeMedia[] videos = new AdstirNativeMedia[videoArray.length()];
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject videoObject = videoArray.getJSONObject(i);
            String src = videoObject.getString("src");
            String type = videoObject.getString("type");
            int videoWidth = videoObject.getInt("width");
            int videoHeight = videoObject.getInt("height");
            // Width and height must each lie in 1..4999; for example 1920x1080 passes, while 0x720
            // or 5000x300 does not.
            if (src != null && type != null && videoWidth > 0 && videoWidth < 5000 && videoHeight > 0 && videoHeight < 5000) {

                AdstirNativeMedia media = new AdstirNativeMedia();
                media.setType(type);
                media.setUrl(src);
                media.setWidth(videoWidth);
                media.setHeight(videoHeight);
                videos[i] = media;
            }
        }
        // Checked after the loop, so an empty array throws here; a non-empty array whose entries
        // all fail the bounds still passes, holding only null slots.
        if(videoArray.length() == 0){
            throw new AdstirNativeVideoParserException("This JSON has no videos.");
        }
        video.setMedias(videos);
        if(jsonObject.has("icon") && !jsonObject.isNull("icon")) {
            JSONArray iconArray = jsonObject.getJSONArray("icon");
            if (iconArray != null && iconArray.length() > 0) {
                ArrayList<Icon> icons = new ArrayList<Icon>();
                for (int i = 0; i < iconArray.length(); i++) {
                    // A malformed icon is logged and skipped, so one bad entry does not fail the
                    // whole ad.
                    try {
                        JSONObject iconObject = iconArray.getJSONObject(i);
                        icons.add(new Icon(iconObject));
                    } catch (JSONException e) {
                        Log.d(e);
                    }
                }
                video.setIcons(icons);
            }
        }

        if(jsonObject.has("endCard")){
            JSONObject endCardObject = jsonObject.getJSONObject("endCard");
            // A bad end card fails the whole parse; its InstantiationException is rewrapped as
            // AdstirNativeVideoParserException, and replaceImage below is handled the same way.
            try {
                Endcard endCard = new Endcard(endCardObject);
                video.setEndcard(endCard);
            } catch (InstantiationException e) {
               throw new AdstirNativeVideoParserException("End Card parse exception: " + e);
            }
        }
        if(jsonObject.has("replaceImage")){
            JSONObject replaceImageObject = jsonObject.getJSONObject("replaceImage");
            try {
                ReplaceImage replaceImage = new ReplaceImage(replaceImageObject);
                video.setReplaceImage(replaceImage);
            } catch (InstantiationException e) {
                throw new AdstirNativeVideoParserException("ReplaceImage parse exception: " + e);
            }
        }



        if(jsonObject.has("ext")) {
            JSONObject extObject = jsonObject.getJSONObject("ext");
            if (extObject.has("isAutoRepeat")) {
                boolean isAutoRepeat = extObject.getBoolean("isAutoRepeat");
                video.setAutoRepeat(isAutoRepeat);
            }
            if (extObject.has("repeatWait")) {
                int repeatWait = extObject.getInt("repeatWait");
                video.setRepeatWait(repeatWait);
            }
            if (extObject.has("soundSetting")) {
                String soundSetting = extObject.getString("soundSetting");
                // Case-sensitive: only the exact string ON turns sound on; any other value, such
                // as OFF or on, turns it off.
                boolean isSoundOn = soundSetting.equals("ON");
                video.setSoundSetting(isSoundOn);
            }

            if (extObject.has("volumeRatio")) {
                String ratio = extObject.getString("volumeRatio");
                // Float.valueOf throws NumberFormatException for non-numeric text; it is not
                // caught here, so it leaves parse as an unchecked exception, and the same holds
                // for inviewRatio and outviewRatio.
                float volumeRatio = Float.valueOf(ratio);
                video.setVolumeRatio(volumeRatio);
            }

            if (extObject.has("autoPlay")) {
                boolean isAutoPlay = extObject.getBoolean("autoPlay");
                video.setAutoPlay(isAutoPlay);
            }

            if (extObject.has("inviewRatio")) {
                String inviewRatio = extObject.getString("inviewRatio");
                float inviewRatioF = Float.valueOf(inviewRatio);
                video.setInviewRatio(inviewRatioF);
            }

            if (extObject.has("outviewRatio")) {
                String outviewRatio = extObject.getString("outviewRatio");
                float outviewRatioF = Float.valueOf(outviewRatio);
                video.setOutviewRatio(outviewRatioF);
            }
        }
        return video;
    }
}
