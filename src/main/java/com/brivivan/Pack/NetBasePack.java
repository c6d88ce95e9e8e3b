/*
 * Base class of every request and reply pack shown here. It holds the shared mAccess_token field
 * and the PreKey that each request pack appends as the last piece of the string it hashes.
 */
package com.brivivan.Pack;

public class NetBasePack implements Cloneable{

	public static final String CDINET_CHARSET = "GB2312"; //网络通信编码方式 MIME charset.
	public static final int VERS = 0;					 //通信版本号
	public String mAccess_token = "";
	public String PreKey = "YOUR_PRE_KEY";
	public static final String Tag = "NetBasePack :";
	NetBasePack(){}
}
