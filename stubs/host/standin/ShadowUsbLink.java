/*
 * Stand-in (stubs/, a host shadow): the host's UsbManager with a real link to the USB board
 * stand-in. attach() makes an accessory of the given version, attaches it with permission granted
 * and returns the USB_ACCESSORY_ATTACHED intent; openAccessory hands the app one end of a
 * Unix-domain socket pair whose other end the board (UsbBoard) answers on.
 */
package standin;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.FileDescriptor;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

@Implements(UsbManager.class)
public class ShadowUsbLink extends ShadowUsbManager {

	/** The board behind the last accessory opened. */
	public static volatile UsbBoard board;

	public static Intent attach(Context context, String version) {
		UsbAccessory accessory = new UsbAccessory("BriviVan", "M6", "camera board", version, "", "0001");
		ShadowUsbLink usb = Shadow.extract(context.getSystemService(Context.USB_SERVICE));
		usb.setAttachedUsbAccessory(accessory);
		usb.grantPermission(accessory);
		return new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, accessory);
	}

	@Implementation
	protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
		try {
			Path path = Files.createTempDirectory("usb").resolve("link");
			ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
			server.bind(UnixDomainSocketAddress.of(path));
			SocketChannel app = SocketChannel.open(UnixDomainSocketAddress.of(path));
			SocketChannel boardEnd = server.accept();
			server.close();
			board = new UsbBoard(boardEnd);
			new Thread(board, "usb-board").start();
			FileDescriptor fd = (FileDescriptor) Class.forName("sun.nio.ch.SelChImpl").getMethod("getFD").invoke(app);
			return new ParcelFileDescriptor(fd);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
