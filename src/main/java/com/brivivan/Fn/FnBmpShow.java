/*
 * Builds the grouped rows shown in a media list. Each OneStatusEntity is a group keyed by an
 * eight-character date-like prefix and holds TwoStatusEntity rows of up to two pictures with their
 * hh:mm times. getInternetData merges the alerts held by the application's media core into the
 * caller's oneList. getLocalPicture reloads the caller's IMAGE_FILES from this device's Snapshot
 * folder and adds one row per file. Both methods append to the shared lists in place and look up
 * existing groups by name, so running both merges pictures that share a group name.
 */
package com.brivivan.Fn;

import android.content.Context;

import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Ui.Media.OneStatusEntity;
import com.brivivan.Ui.Media.TwoStatusEntity;
import com.tutk.P2PCam264.AlertInfo;
import com.tutk.P2PCam264.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : snapShot bitmap show
 */
public class FnBmpShow {
    /**
     * Caller-owned list of groups. Both loaders append to it and never clear it, so calling a
     * loader twice adds the same pictures again.
     */
    private List<OneStatusEntity> oneList;
    /**
     * Caller-owned list of full snapshot paths, refilled by getLocalPicture through setImagesPath.
     */
    private List<String> IMAGE_FILES;
    private String mDevUID;
    private Context mContext;

    private static final String LOC_PHOTO = "拍照图片";
    private static final String NET_ALERT = "报警图片";

    public FnBmpShow(Context context, List<OneStatusEntity> onelist, List<String> image_files, String uid) {
        super();

        this.oneList = onelist;
        this.IMAGE_FILES = image_files;
        this.mDevUID = uid;
        this.mContext = context;
    }
    public void getInternetData() {
        List<TwoStatusEntity> twoList = null;
        List<AlertInfo> infolist = BriviVanApplication.getInstance().getBriviVanMediaCore().getAlertList();
        int count = infolist.size();
        if(count > 0){
            for (int i = 0; i < count; i++) {
                AlertInfo info = infolist.get(i);
                OneStatusEntity one = null;

                // The alert id must be at least 12 characters long: characters 0–7 name the group
                // and 8–11 give the two time fields shown in its rows.
                String groupName = info.mAlert_id.substring(0, 8);
                if(oneList.size() > 0){
                    for ( int k = 0; k < oneList.size(); k++){
                        if(oneList.get(k).getGroupName().equals(groupName)) {
                            one = oneList.get(k);
                            twoList = one.getTwoList();
                            break;
                        }
                    }
                }
                boolean bExist = true;
                // A matching group whose row list is null counts as no match, so a new group with
                // the same name is created and appended.
                if(one == null || twoList == null) {
                    one = new OneStatusEntity();
                    twoList = new ArrayList<TwoStatusEntity>();
                    bExist = false;
                }

                // Title and picture are set even on a group that already existed, so a matched
                // group shows as an alert group whatever created it.
                one.setGroupName(groupName);
                one.setGroupTitle(NET_ALERT);
				one.setGroupPicture(FnMedia.drawBackground(mContext, R.drawable.feedsalertphoto));

                TwoStatusEntity two = null;
                if(info.mImages != null) {
                    for (int j = 0; j < info.mImages.size(); j++) {
                        MediaInfo media = info.mImages.get(j);
                        if(two == null) two = new TwoStatusEntity();
                        String mintime  = info.mAlert_id.substring(8, 10);
                        String sectime = info.mAlert_id.substring(10, 12);
                        // Even-indexed images fill slot 1 and odd ones fill slot 2. A row is
                        // appended after each odd image, or after an even image that is the last
                        // one. Three images give rows (0,1) and (2), the last with slot 2 empty,
                        // and all share the time taken from the alert id.
                        if ((j % 2) == 0) {
                            two.setImg1(media.mThumb_s3key);
                            two.setTime1(mintime+":"+sectime);
                        } else {
                            two.setImg2(media.mThumb_s3key);
                            two.setTime2(mintime+":"+sectime);
                        }
                        if(((j % 2) == 0) && (j != info.mImages.size() - 1)) {
                            continue;
                        }else {
                            twoList.add(two);
                            two = null;
                        }
                    }
                }
                if(!bExist) {
                    one.setTwoList(twoList);
                    oneList.add(one);
                }
            }
        }
    }
    //获取SnapShot列表
    public void getLocalPicture() {
        List<TwoStatusEntity> twoList = null;
        // Files arrive newest first because changeFilesPath sorts the timestamped names and
        // reverses them.
        String imgePath = BriviVanApplication.getInstance().getSystemPath() + "/Snapshot/" + mDevUID;
        setImagesPath(imgePath);
        for(int i = 0; i < IMAGE_FILES.size(); i++) {
            OneStatusEntity one = null;
            String fileName = getFileName(IMAGE_FILES.get(i));
            // fileName IMG_20120101_080032
            // groupName 20120101
            // mintime   08
            // sectime   00
            String groupName = fileName.substring(4, 12);
            if(oneList.size() > 0){
                for ( int k = 0; k < oneList.size(); k++){
                    if(oneList.get(k).getGroupName().equals(groupName)) {
                        one = oneList.get(k);
                        twoList = one.getTwoList();
                        break;
                    }
                }
            }
            int j = 0;
            boolean bExist = true;
            if(one == null || twoList == null) {
                one = new OneStatusEntity();
                twoList = new ArrayList<TwoStatusEntity>();
                one.setGroupName(groupName);
                one.setGroupTitle(LOC_PHOTO);
                one.setGroupPicture(FnMedia.drawBackground(mContext, R.drawable.feedslocalphoto));
                bExist = false;
                j = twoList.size();
            }
            TwoStatusEntity two = null;
            if(j == 0){
                two = new TwoStatusEntity();
            }
            // Characters 13–16 hold the hour and minute, so a photo taken at 08:00:32 is shown as
            // 08:00.
            String mintime  = fileName.substring(13, 15);
            String sectime = fileName.substring(15, 17);
            if ((j % 2) == 0) {
                two.setImg1(IMAGE_FILES.get(i));
                two.setTime1(mintime+":"+sectime);
            } else {
                two.setImg2(IMAGE_FILES.get(i));
                two.setTime2(mintime+":"+sectime);
            }
            // j is always 0, so each photo is a row of its own.
            twoList.add(two);
            if(!bExist){
                one.setTwoList(twoList);
                oneList.add(one);
            }
        }
    }
    /**
     * Returns the last path element without its extension, for example /a/IMG_20120101_080032.jpg
     * gives IMG_20120101_080032. It returns null when the path has no slash or no dot.
     */
    public String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }
    }
    /**
     * Locks this object. The list refill itself is also serialised by changeFilesPath's
     * class-level lock.
     */
    public final synchronized void setImagesPath(String path) {
        FnMedia.changeFilesPath(IMAGE_FILES, path);
    }
}
