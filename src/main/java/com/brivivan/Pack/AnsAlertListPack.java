/*
 * Parses the server's alert list reply and loads it into the application's media core. A status of
 * 0 clears the core's alerts and adds one entry per element of results.alertList. Each entry has
 * its id, alert id, type, creation date and optional video and image lists of s3key and
 * thumb_s3key pairs. Any other status stores the server's errorMsg. The public fields end up
 * holding the values of the last alert parsed.
 */
package com.brivivan.Pack;

import com.brivivan.System.BriviVanApplication;
import com.tutk.P2PCam264.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsAlertListPack extends NetBasePack {
    /**
     * Server status, where 0 means success.
     */
    public int mReturn;
    public String errorMsg;

    public String mId;
    public String mAlert_id;
    public String mAlert_type;
    public List<MediaInfo> mVideos = null;
    public List<MediaInfo> mImages = null;
    public String mCreated;

    public AnsAlertListPack(JSONObject jsonobject) {
        try {
            mReturn = jsonobject.getInt("status");
            if (mReturn == 0) {
                JSONObject resultjson = jsonobject.getJSONObject("results");
                JSONArray alertListArray = resultjson.getJSONArray("alertList");

                // Cleared only after results and alertList were read, so a reply missing them
                // leaves the earlier alerts in place.
                BriviVanApplication.getInstance().getBriviVanMediaCore().clearAlert();

                for (int i = 0; i < alertListArray.length(); i++) {
                    JSONObject alert = (JSONObject) alertListArray.get(i);

                    mId             = alert.getString("id");
                    mAlert_id       = alert.getString("alert_id");
                    mAlert_type     = alert.getString("alert_type");

                    // A missing videos array is caught here so the alert is still added, with a
                    // null video list; the images block below does the same.
                    try{

                        JSONArray videoListArray = alert.getJSONArray("videos");

                        for (int j = 0; j < videoListArray.length(); j++) {
                            // The list is created on the first element, so an empty array also
                            // yields null rather than an empty list. If an element fails partway,
                            // the items read before it are kept.
                            if (mVideos == null) {
                                mVideos = Collections.synchronizedList(new ArrayList<MediaInfo>());
                            }
                            JSONObject video = (JSONObject) videoListArray.get(j);
                            String s3key      = video.getString("s3key");
                            String thumb_s3key = video.getString("thumb_s3key");
                            MediaInfo info = new MediaInfo(s3key, thumb_s3key);
                            mVideos.add(info);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try{
                        JSONArray imagesListArray = alert.getJSONArray("images");
                        for (int j = 0; j < imagesListArray.length(); j++) {
                            if (mImages == null) {
                                mImages = Collections.synchronizedList(new ArrayList<MediaInfo>());
                            }
                            JSONObject video = (JSONObject) imagesListArray.get(j);
                            String s3key = video.getString("s3key");
                            String thumb_s3key = video.getString("thumb_s3key");
                            MediaInfo info = new MediaInfo(s3key, thumb_s3key);
                            mImages.add(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing id, alert_id, alert_type or create_date jumps to the outer catch,
                    // which ends the loop. Alerts before it stay added and later ones are dropped.
                    mCreated = alert.getString("create_date");

                    BriviVanApplication.getInstance().getBriviVanMediaCore().addAlert(mId, mAlert_id, mAlert_type, mVideos, mImages, mCreated);
                    // Reset so the next alert does not append to this alert's lists.
                    mVideos = null;
                    mImages = null;
                }
            } else {
                errorMsg = jsonobject.getString("errorMsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
