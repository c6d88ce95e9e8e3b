/*
 * Keeps the app's cameras as two parallel synchronized lists, one of MyCamera objects and one of
 * DeviceInfo records, both matched by the pair of device UID and camera ID. addCamera appends one
 * entry to each list. Lookups and deletes scan a copy of a list for the first matching pair.
 * Connecting opens the camera session on channel 0 and then sends three setup IO control requests.
 */
package com.brivivan.System;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanCameraCore {

	private MyCamera mCamera = null;
	private DeviceInfo mDevice = null;
	/**
	 * The getters hand out these live lists. Callers iterating them must synchronize on the list,
	 * while the methods here iterate a copy instead.
	 */
	private List<MyCamera> CameraList = Collections
			.synchronizedList(new ArrayList<MyCamera>());
	private List<DeviceInfo> DeviceList = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());

	public List<MyCamera> getMyCameraList() {
		return CameraList;
	}

	public List<DeviceInfo> getMyDeviceList() {
		return DeviceList;
	}

	public MyCamera addCamera(String camname, String uid, String view_acc,
			String pwd, String camid, String fwver) {
		MyCamera camera = new MyCamera(camname, uid, view_acc, pwd, camid,
				fwver);
		// The DeviceInfo copies the camera's UUID, UID, account, password and camera ID. This lets
		// getDeviceInfo and deleteCamera find it by the same UID and camera ID pair.
		DeviceInfo dev = new DeviceInfo(0L, camera.getUUID(), camname, uid,
				view_acc, pwd, "", 0, 0, null, camid);
		camera.LastAudioMode = 1;
		CameraList.add(camera);
		DeviceList.add(dev);

		return camera;
	}

	public void connectToAllCamera(IRegisterIOTCListener Listener) {
		// Iterating a copy lets other threads add or remove cameras during the loop without a
		// ConcurrentModificationException.
		for (MyCamera camera : new ArrayList<MyCamera>(CameraList)) {
			camera.registerIOTCListener(Listener);
			connectToCamera(camera);
		}
	}

	/**
	 * Runs connect, start and the three requests synchronously on the calling thread; the keyed
	 * overload below moves this onto a new thread.
	 */
	public void connectToCamera(MyCamera camera) {
		camera.connect(camera.getUID());
		camera.start(0, camera.getAcc(),
				camera.getPwd());
		// request supported streams, device info and audio output format on channel 0
		camera.sendIOCtrl(
				0,
				808,
				AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
		camera.sendIOCtrl(0,
				816,
				AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		camera.sendIOCtrl(0,
				810,
				AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
	}

	/**
	 * Returns the first camera whose UID and camera ID both match, or null. The listener is
	 * registered even when the session is already connected, and only an unconnected camera gets a
	 * background connect.
	 */
	public MyCamera connectToCamera(String mDevUID, String mCameId,
			IRegisterIOTCListener Listener) {
		mCamera = null;
		for (MyCamera camera : new ArrayList<MyCamera>(CameraList)) {
			if (mDevUID.equals(camera.getUID())
					&& mCameId.equals(camera.getCamId())) {
				mCamera = camera;
				break;
			}
		}
		if (mCamera != null) {

			mCamera.registerIOTCListener(Listener);
			if (!mCamera.isSessionConnected()) {

				final MyCamera found = mCamera;
				new Thread(new Runnable() {

					@Override
					public void run() {
						connectToCamera(found);
					}
				}).start();

			}
		}
		return mCamera;
	}

	public DeviceInfo getDeviceInfo(String devuid, String camid) {
		mDevice = null;
		for (DeviceInfo device : new ArrayList<DeviceInfo>(DeviceList)) {
			if (devuid.equals(device.UID) && camid.equals(device.CamId)) {
				mDevice = device;
				break;
			}
		}
		return mDevice;
	}

	/**
	 * Removes at most one entry from each list, the first with the given UID and camera ID. With
	 * no match, that list stays unchanged.
	 */
	public void deleteCamera(String devuid, String camid) {
		for (MyCamera camera : new ArrayList<MyCamera>(CameraList)) {
			if (devuid.equals(camera.getUID())
					&& camid.equals(camera.getCamId())) {
				CameraList.remove(camera);
				break;
			}
		}
		
		for (DeviceInfo device : new ArrayList<DeviceInfo>(DeviceList)) {
			if (devuid.equals(device.UID)
					&& camid.equals(device.CamId)) {
				DeviceList.remove(device);
				break;
			}
		}
	}

}
