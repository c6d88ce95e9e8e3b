/*
 * Holds the protocol constants: the two-character identify marker and the command codes. In each
 * pair shown here, the answer code is the request or read/write code plus one. For example,
 * REQ_WIFI 0x52 is answered by ANS_WIFI 0x53.
 */
package com.brivivan.Pack.Usb;

public class NetCmdPack {
	public final static String Tag = "NetCmdPack :";
	public final static String IDENTIFY = "Ze";
	/**
	 * This is encoded with the platform default charset, and NetBasePack.init compares the
	 * incoming bytes against this array.
	 */
	public static final byte[] IDENTIFY_BYTE = IDENTIFY.getBytes();

	// 配置的WiFi名
	public final static int CDINETCMD_ANS_WIFI = 0x53;
	// 请求WiFi名
	public final static int CDINETCMD_REQ_WIFI = 0x52;
	// 版本号
	public final static int CDINETCMD_REQ_VERSION = 0x50;
	public final static int CDINETCMD_ANS_VERSION= 0x51;
	// 读写Key
	public final static int CDINETCMD_ANS_KEY = 0x4f;
	public final static int CDINETCMD_RW_KEY = 0x4e;
	// 读写P2PUID密码
	public final static int CDINETCMD_ANS_P2PUIDPWD = 0x4c;
	public final static int CDINETCMD_RW_P2PUIDPWD = 0x4b;
	// 请求网络状态信息
	public final static int CDINETCMD_REQ_NETSTATE = 0x49;
	public final static int CDINETCMD_ANS_NETSTATE = 0x4a;
	// 读取环境温湿度
	public final static int CDINETCMD_ANS_HUMITURE = 0x48;
	public final static int CDINETCMD_RD_HUMITURE = 0x47;
	// 配置、查询P2PUID，模组回应P2PUID号码
	public final static int CDINETCMD_RW_P2PUID = 0x45;
	public final static int CDINETCMD_ANS_P2PUID = 0x46;
	// 配置、查询机器名，模组回应机器名
	public final static int CDINETCMD_RW_CAMERAID = 0x43;
	public final static int CDINETCMD_ANS_CAMERAID = 0x44;
	// 查询MAC地址，模组回应MAC
	public final static int CDINETCMD_REQ_WIFIMAC = 0x41;
	public final static int CDINETCMD_ANS_WIFIMAC = 0x42;

}
