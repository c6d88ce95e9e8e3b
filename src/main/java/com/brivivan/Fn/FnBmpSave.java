/*
 * Captures the current frame of one camera channel as a bitmap and saves it as a full-quality JPEG
 * in the app's Snapshot folder, in a subfolder named by the device UID. SaveBmp drives the whole
 * path. It checks the connection, builds the folders and a timestamped file name, and grabs the
 * frame. It then writes the frame through saveImage, which also inserts a gallery entry, and asks
 * the media scanner to index the file. When the scan finishes, the handler given at construction
 * receives an STS_SNAPSHOT_SCANED message.
 */
package com.brivivan.Fn;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.tutk.P2PCam264.MyCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class FnBmpSave {
    private Context mContext;
    private Handler mHandler;
    private String mDevUID;
    private int mSelectedChannel;
    private MyCamera mCamera;

    /**
     * Message code posted to the caller's handler once the media scanner has indexed a saved
     * snapshot.
     */
    public final static int STS_SNAPSHOT_SCANED             = 98;
    public FnBmpSave(Context context, MyCamera camera, int avChannel, String dev_uid, Handler handler)
    {
        mContext = context;
        mCamera = camera;
        mSelectedChannel = avChannel;
        mDevUID = dev_uid;
        mHandler = handler;
    }
    //保存SnapShot
    public Bitmap SaveBmp() {
        String fileName;
        Bitmap snapmap = null;
        if(mCamera == null || !mCamera.isChannelConnected(mSelectedChannel)) {
            return snapmap;
        }
        File folder = new File(BriviVanApplication.getInstance().getSystemPath() + "/" + "Snapshot" + "/");
        File exactfolder = new File(folder.getAbsolutePath() + "/" + mDevUID);
        // The parent folder is created before the per-device one because mkdir only creates the
        // last path element. A failed mkdir is ignored and shows up later as a failed write.
        if(!folder.exists()){
            try {
                folder.mkdir();
            }catch (SecurityException se) { }
        }
        if(!exactfolder.exists()){
            try {
                exactfolder.mkdir();
            }catch (SecurityException se){}
        }
        // For example <system path>/Snapshot/<uid>/IMG_20120101_080032.jpg.
        fileName = exactfolder.getAbsoluteFile() + "/" + getFileNameWithTime();
        if(mCamera != null) {
            snapmap = mCamera.SnapBmp(mSelectedChannel);
        }
        if(snapmap != null && saveImage(fileName, snapmap)) {
            scanFile(fileName);
        }else{
            Toast.makeText(mContext, mContext.getResources().getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT).show();
        }
        return snapmap;
    }
    /**
     * Builds IMG_yyyyMMdd_HHmmss.jpg from the local clock, zero-padding each field below 10;
     * Calendar months start at 0, hence the +1. For 1 Jan 2012 at 8:00:32 the result is
     * IMG_20120101_080032.jpg. Two snapshots in the same second get the same name, so the second
     * replaces the first.
     */
    private String getFileNameWithTime() {
        int mYear;
        int mMonth;
        int mDay;
        int mHour;
        int mMinute;
        int mSec;

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSec = c.get(Calendar.SECOND);
        StringBuffer sb = new StringBuffer();
        sb.append("IMG_");
        sb.append(mYear);
        if(mMonth < 10) sb.append('0');
        sb.append(mMonth);
        if(mDay < 10) sb.append('0');
        sb.append(mDay);
        sb.append('_');
        if(mHour < 10) sb.append('0');
        sb.append(mHour);
        if(mMinute < 10) sb.append('0');
        sb.append(mMinute);
        if(mSec < 10) sb.append('0');
        sb.append(mSec);
        sb.append(".jpg");
        return sb.toString();
    }
    /**
     * Opens the file with append set to false, so an existing file of that name is replaced. Any
     * exception while opening, compressing or closing closes the stream if it is open and returns
     * false before the gallery entry is added.
     */
    private boolean saveImage(String fileName, Bitmap img) {
        if(fileName == null || fileName.length() <= 0) {
            return false;
        }
        FileOutputStream fos = null;
        boolean bErr = false;
        try {
            fos = new FileOutputStream(fileName, false);
            img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        }
        catch(Exception ex) {
            bErr = true;
        }
        finally {
            if(bErr){
                if(fos != null){
                    try {
                        fos.close();
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        }
        File file = new File(fileName);
        addImageGallery(file); //将存入的图片添加到媒体库中
        return true;
    }
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Runs asynchronously; the completion listener only posts STS_SNAPSHOT_SCANED to mHandler.
     */
    public void scanFile(String file) {
        MediaScannerConnection.scanFile(mContext, new String[]{
                        file.toString()},
                new String[]{"image/*"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        final Message msg = mHandler.obtainMessage();
                        msg.what = STS_SNAPSHOT_SCANED;
                        mHandler.sendMessage(msg);
                    }
                });
    }
}
