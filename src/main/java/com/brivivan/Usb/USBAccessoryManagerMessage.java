package com.brivivan.Usb;

import android.hardware.usb.UsbAccessory;

/**
 * What USBAccessoryManager posts to its handler: READY once the accessory is open, READ when
 * bytes have arrived.
 */
public class USBAccessoryManagerMessage {

	public enum MessageType {
		READY, READ
	}

	public MessageType type;
	public UsbAccessory accessory;

	public USBAccessoryManagerMessage(MessageType type, UsbAccessory accessory) {
		this.type = type;
		this.accessory = accessory;
	}
}
