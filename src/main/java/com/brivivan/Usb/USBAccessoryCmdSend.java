/*
 * Builds command packets for the USB accessory, stamps each with a checksum and writes it through
 * the shared accessoryManager as a fixed 63-byte frame. Each Send method wraps a NetCmdPack code
 * in a NetBasePack header tagged "M6", sometimes inside a payload pack, and passes the bytes to
 * SendData.
 */
package com.brivivan.Usb;

import com.brivivan.Pack.Usb.NetBasePack;
import com.brivivan.Pack.Usb.NetCmdPack;
import com.brivivan.Pack.Usb.RWKeyPack;
import com.brivivan.Pack.Usb.RWP2PUIDPWDPack;
import com.brivivan.Pack.Usb.RWP2PUIDPack;
import com.brivivan.Pack.Usb.ReqVersionPack;
import com.brivivan.Pack.Usb.ReqWriteWiFiPwdPack;
import com.brivivan.Pack.Usb.ReqWriteWiFiSSIDPack;

public class USBAccessoryCmdSend {
	public static final int ACC_SENDLEN = 63;

	
	public static void SendData(byte[] data)
	{
		// Packets shorter than 63 bytes are zero-padded. A longer packet makes arraycopy throw.
		byte[] temp = new byte[ACC_SENDLEN];
		// The checksum is written into the caller's array at index 8, so data needs at least 9
		// bytes. The sum includes whatever byte 8 held before.
		data[8] = calculate_checksum(data);
		System.arraycopy(data, 0, temp, 0, data.length);
		USBAccessoryGlobeCore.accessoryManager.write(temp);
	}
	
	public static void SendCmdData(int Cmd)
	{
		SendData(new NetBasePack(Cmd,"M6",0,0).getData());
	}
	public static void SendReqWifiMac()
	{
		SendCmdData(NetCmdPack.CDINETCMD_REQ_WIFIMAC);
	}
	public static void SendRwCameraID()
	{
		SendCmdData(NetCmdPack.CDINETCMD_RW_CAMERAID);
	}
	public static void SendReadP2PUid()
	{
		SendCmdData(NetCmdPack.CDINETCMD_RW_P2PUID);
	}
	public static void SendRdHumiture()
	{
		SendCmdData(NetCmdPack.CDINETCMD_RD_HUMITURE);
	}
	public static void SendReqNetState()
	{
		SendCmdData(NetCmdPack.CDINETCMD_REQ_NETSTATE);
	}
	public static void SendReadP2PUidPwd()
	{
		SendCmdData(NetCmdPack.CDINETCMD_RW_P2PUIDPWD);
	}
	public static void SendRWKey()
	{
		SendData(new RWKeyPack(new NetBasePack(NetCmdPack.CDINETCMD_RW_KEY,"M6",16,1),0).getData());
	}
	
	public static void SendReqVersion()
	{
		SendData(new ReqVersionPack(new NetBasePack(NetCmdPack.CDINETCMD_REQ_VERSION,"M6",0,1),1).getData());
	}
	
	public static void SendWriteWiFiSSID(String ssid)
	{
		SendData(new ReqWriteWiFiSSIDPack(new NetBasePack(NetCmdPack.CDINETCMD_REQ_WIFI,"M6",1,0),ssid).getData());
	}
	public static void SendWriteWiFiPwd(int type,String pwd)
	{
		SendData(new ReqWriteWiFiPwdPack(new NetBasePack(NetCmdPack.CDINETCMD_REQ_WIFI,"M6",2,0),type, pwd).getData());
	}
	
	public static void SendWriteP2PUid(String uid)
	{
		SendData(new RWP2PUIDPack(new NetBasePack(NetCmdPack.CDINETCMD_RW_P2PUID,"M6",1,0),uid).getData());
	}
	
	public static void SendWriteP2PPwd(String pwd)
	{
		SendData(new RWP2PUIDPWDPack(new NetBasePack(NetCmdPack.CDINETCMD_RW_P2PUIDPWD,"M6",1,0),(byte) 0,pwd).getData());
	}
	
	/**
	 * The result is the two's-complement negation of the byte sum, which wraps at 8 bits. For
	 * {1,2,3} the sum is 6 and the result is -6 (0xFA), so 6 + 0xFA = 0x100, which is 0 in a byte.
	 */
	private static byte calculate_checksum(byte[] buffer){
		byte result = 0;
		for(int i= 0;i<buffer.length;i++)
		{
			result +=buffer[i];
		}
		result = (byte) (~result +1);
		return result;
	}
	
}
