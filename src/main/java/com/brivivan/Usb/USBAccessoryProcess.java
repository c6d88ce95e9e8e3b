/*
 * Handles reply packets from the USB accessory: the pack type picks an Ans* parser, which reads
 * the fields from the stream, and the result is logged. Some replies also advance the shared comm
 * type on M6Core in a fixed order: FREE, WIFISSID, WIFIPWD, CAMID, PRIVATEKEY, READP2PUID,
 * READP2PPWD, WRITEP2PUID, WRITEP2PPWD. Each step fires only when the current type matches, so
 * out-of-order replies are logged but change nothing. Init must run before Proc, because log
 * labels come from the array it stores.
 */
package com.brivivan.Usb;

import android.util.Log;

import com.brivivan.Pack.Usb.AnsCameraIDPack;
import com.brivivan.Pack.Usb.AnsFirmwareVersionPack;
import com.brivivan.Pack.Usb.AnsHumiturePack;
import com.brivivan.Pack.Usb.AnsKeyPack;
import com.brivivan.Pack.Usb.AnsNetStatePack;
import com.brivivan.Pack.Usb.AnsP2PUIDPWDPack;
import com.brivivan.Pack.Usb.AnsP2PUIDPack;
import com.brivivan.Pack.Usb.AnsWiFiMacPack;
import com.brivivan.Pack.Usb.AnsWiFiPack;
import com.brivivan.Pack.Usb.NetBasePack;
import com.brivivan.Pack.Usb.NetCmdPack;
import com.brivivan.Pack.Usb.RWKeyPack;

import java.io.ByteArrayInputStream;

public class USBAccessoryProcess {
	private static String Tag = "USBAccessoryProc";
	
	/**
	 * Proc reads indexes 0 and 2 through 8, so this array needs at least nine entries.
	 */
	private static String[] sCmdList ;
	/**
	 * Static buffer that builds the private key over the three key replies, kept between Proc
	 * calls.
	 */
	private static String mPrivateKey;

	public static void Init( String[] str ){
		sCmdList = str;
	}
	
	/**
	 * Pack types that no case matches are ignored without reading the stream.
	 */
	public static void Proc( int PackType , NetBasePack tmpBasePack, ByteArrayInputStream istream  ){		
		switch( PackType )
		{
		case NetCmdPack.CDINETCMD_ANS_WIFIMAC:
			//Wi_Fi_Mac 
			{
				
				AnsWiFiMacPack awmp = new AnsWiFiMacPack( tmpBasePack , istream );
				Log.i( Tag , sCmdList[0] + " 返回  = " + awmp.MacAddr );
			}		
			break;
		case NetCmdPack.CDINETCMD_ANS_CAMERAID:
			//Get_Camera_UID
			{
				AnsCameraIDPack acid = new AnsCameraIDPack( tmpBasePack , istream  );
				// The camera id is kept only in the WIFIPWD step; in any other step it is parsed
				// and dropped.
				if( USBAccessoryGlobeCore.M6Core.getMdState().getCommType() == USBAccessoryState.COMMTYPE.WIFIPWD ){
					USBAccessoryGlobeCore.M6Core.ProcThread.setCamId(acid.CameraID);
					USBAccessoryGlobeCore.M6Core.setCommType(USBAccessoryState.COMMTYPE.CAMID);
				}
			}
			break;
		case NetCmdPack.CDINETCMD_ANS_WIFI:
			//WIFI Connection
			{
				AnsWiFiPack awf = new AnsWiFiPack( tmpBasePack, istream );
				// State 1 moves FREE to WIFISSID and state 2 moves WIFISSID to WIFIPWD; any other
				// state value is only logged.
				if( awf.State == 1 ){
					if( USBAccessoryGlobeCore.M6Core.getMdState().getCommType() == USBAccessoryState.COMMTYPE.FREE  ){
						USBAccessoryGlobeCore.M6Core.setCommType(USBAccessoryState.COMMTYPE.WIFISSID);
					}
				}
				else if( awf.State == 2 ){
					if( USBAccessoryGlobeCore.M6Core.getMdState().getCommType() == USBAccessoryState.COMMTYPE.WIFISSID){				
						USBAccessoryGlobeCore.M6Core.setCommType(USBAccessoryState.COMMTYPE.WIFIPWD);
					}
				}			
				Log.i( Tag , sCmdList[8] + " 返回  = " + awf.Data );		
			}			
			break;
		case NetCmdPack.CDINETCMD_ANS_P2PUID:
			//Get P2P UID
			{
				AnsP2PUIDPack ap2pUid = new AnsP2PUIDPack( tmpBasePack, istream  );
				Log.i( Tag , sCmdList[2] + " 返回  = " + ap2pUid.P2PUID );
				// The same reply means two things here: in PRIVATEKEY it is a read whose uid is
				// stored, and in READP2PPWD it only advances to WRITEP2PUID.
				if( USBAccessoryGlobeCore.M6Core.getMdState().getCommType() == USBAccessoryState.COMMTYPE.PRIVATEKEY ){
					USBAccessoryGlobeCore.M6Core.ProcThread.setP2PUid(ap2pUid.P2PUID);
					USBAccessoryGlobeCore.M6Core.setCommType(USBAccessoryState.COMMTYPE.READP2PUID);
				}
				else if( USBAccessoryGlobeCore.M6Core.getMdState().getCommType() == USBAccessoryState.COMMTYPE.READP2PPWD ){
					USBAccessoryGlobeCore.M6Core.setCommType(USBAccessoryState.COMMTYPE.WRITEP2PUID);
				}
			}
			
			break;
		case NetCmdPack.CDINETCMD_ANS_P2PUIDPWD:
			//Get P2P PWD
			{
				AnsP2PUIDPWDPack ap2pUidPwd = new AnsP2PUIDPWDPack( tmpBasePack, istream  );
				Log.i( Tag , sCmdList[5] + " 返回" );
				// Mirrors the uid case: the password is stored after READP2PUID, while after
				// WRITEP2PUID the reply only advances to WRITEP2PPWD.
				if( USBAccessoryGlobeCore.M6Core.getMdState().getCommType() == USBAccessoryState.COMMTYPE.READP2PUID ){
					USBAccessoryGlobeCore.M6Core.ProcThread.setP2PPwd(ap2pUidPwd.Pwd);
					USBAccessoryGlobeCore.M6Core.setCommType(USBAccessoryState.COMMTYPE.READP2PPWD);
				}
				else if(USBAccessoryGlobeCore.M6Core.getMdState().getCommType() == USBAccessoryState.COMMTYPE.WRITEP2PUID ){
					USBAccessoryGlobeCore.M6Core.setCommType(USBAccessoryState.COMMTYPE.WRITEP2PPWD);
				}
			}
			break;
		case NetCmdPack.CDINETCMD_ANS_VERSION:
			//Firmware Version
			{
				AnsFirmwareVersionPack ansFV = new AnsFirmwareVersionPack( tmpBasePack, istream  );
				Log.i( Tag , sCmdList[7] + " 返回  = " + ansFV.Version );
			}

			
			break;
		case NetCmdPack.CDINETCMD_ANS_NETSTATE:
			//Net State
			{
				AnsNetStatePack ansp = new AnsNetStatePack( tmpBasePack, istream );
				Log.i( Tag , sCmdList[4] + " 返回  = " + ansp.netType + " " + ansp.netState );
			}
			
			break;
		case NetCmdPack.CDINETCMD_ANS_HUMITURE:
			//Humidity, Temperature and Voltage
			{
				AnsHumiturePack ansHum = new AnsHumiturePack( tmpBasePack, istream );
				Log.i( Tag , sCmdList[3] + " 返回  = " + ansHum.Humidity+" "+ansHum.Temperature+" "+ansHum.CurVoltage+" "+ansHum.FulfilLoVoltage );
				
			}
					
			break;
		case NetCmdPack.CDINETCMD_ANS_KEY:
			//Answer Key
			{
				AnsKeyPack ansKey = new AnsKeyPack( tmpBasePack, istream );
				// The key arrives in three replies: state 1 answers with a request built with 32,
				// state 2 answers with one built with 48, and state 3 ends the chain.
				switch( ansKey.State )
				{
				case 1:
					//请求第一段密钥 
					Log.i( Tag , sCmdList[6] + " 返回" );	
					// Plain assignment resets the buffer, so each state-1 reply starts a new key.
					mPrivateKey = ansKey.Key;
					USBAccessoryCmdSend.SendData( new RWKeyPack( new NetBasePack( NetCmdPack.CDINETCMD_RW_KEY ,  "M6", 32, 1  ), 0).getData() );	
					break;
				case 2:
					//请求第二段密钥 
					mPrivateKey += ansKey.Key;
					USBAccessoryCmdSend.SendData( new RWKeyPack( new NetBasePack( NetCmdPack.CDINETCMD_RW_KEY ,  "M6", 48, 1  ), 0).getData() );
					break;
				case 3:
					//获取密钥 
					mPrivateKey += ansKey.Key;
					// The key is accepted only in the CAMID step and only if the three pieces add
					// up to 128 characters; otherwise it stays in the buffer and the state does
					// not move.
					if( USBAccessoryGlobeCore.M6Core.getMdState().getCommType() == USBAccessoryState.COMMTYPE.CAMID && mPrivateKey.length() == 128 ){
						USBAccessoryGlobeCore.M6Core.ProcThread.setPrivateKey(mPrivateKey);
						USBAccessoryGlobeCore.M6Core.setCommType(USBAccessoryState.COMMTYPE.PRIVATEKEY);
					}
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
		
	}
}
