/*
 * BoxStandIn: a plain stand-in for the video server boxes of a LAN, which are devices
 * that are not here. It is not part of IPSetup; start it beside the program:
 *
 *   java stubs/BoxStandIn.java [address] [port] [boxes file]   (defaults 127.0.0.2 1532 stubs/boxes.txt)
 *
 * and start IPSetup with -Dipsetup.broadcast=<address>. The boxes file holds one box a line:
 * mac;ip;netmask;gateway;version;password;dhcpName. A query (the header alone) is answered
 * with one reply per box; a configuration packet (password, MAC with dots, ip, netmask,
 * router) is applied to the addressed box, in memory, after that box's password is checked.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class BoxStandIn {

	static final String header = "VISTABOX CONVISION 1999 ";
	static final int REPLY_OK = 0;
	static final int REPLY_UNKNOWN_ERROR = 100;
	static final int REPLY_WRONG_PASSWORD = 101;

	public static void main(String[] args) throws IOException {
		String address = args.length > 0 ? args[0] : "127.0.0.2";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 1532;
		List<String[]> boxes = new ArrayList<>();
		for ( String line : Files.readAllLines(Paths.get(args.length > 2 ? args[2] : "stubs/boxes.txt")) ) {
			if ( !line.trim().isEmpty() ) boxes.add(line.trim().split(";", -1));
		} // for
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(address, port));
		System.out.println("BoxStandIn: " + boxes.size() + " boxes on " + address + ":" + port);
		byte[] buffer = new byte[1024];
		while ( true ) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			String data = new String(buffer, 0, packet.getLength(), StandardCharsets.ISO_8859_1);
			if ( !data.startsWith(header) ) continue;
			String[] field = data.substring(header.length()).split("\0", -1);
			if ( field.length == 1 ) { // a query
				for ( String[] box : boxes ) reply(socket, packet, box, REPLY_OK);
				System.out.println("query from " + packet.getSocketAddress() + ": " + boxes.size() + " replies");
			}
			else if ( field.length == 6 ) { // a configuration: password, MAC, ip, netmask, router
				for ( String[] box : boxes ) {
					if ( !box[0].replace(':', '.').equalsIgnoreCase(field[1]) ) continue;
					int status = REPLY_OK;
					if ( !box[5].equals(field[0]) ) status = REPLY_WRONG_PASSWORD;
					else if ( !isAddress(field[2]) || !isAddress(field[3]) || !isAddress(field[4]) ) status = REPLY_UNKNOWN_ERROR;
					else {
						box[1] = field[2];
						box[2] = field[3];
						box[3] = field[4];
					} // else
					reply(socket, packet, box, status);
					System.out.println("configuration of " + box[0] + " from " + packet.getSocketAddress() + ": status " + status);
				} // for
			} // if
		} // while
	} // main

	static boolean isAddress(String text) {
		String[] part = text.split("\\.", -1);
		if ( part.length != 4 ) return false;
		for ( String number : part ) {
			if ( !number.matches("[0-9]{1,3}") || Integer.parseInt(number) > 255 ) return false;
		} // for
		return true;
	} // isAddress

	/** A reply: macAddress, ipAddress, netmask, gatewayAddress, version, status, dhcpName, time */
	static void reply(DatagramSocket socket, DatagramPacket to, String[] box, int status) throws IOException {
		String data = header + box[0] + "\0" + box[1] + "\0" + box[2] + "\0" + box[3] + "\0" + box[4] + "\0"
			+ status + "\0" + box[6] + "\0" + System.currentTimeMillis() + "\0";
		byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
		socket.send(new DatagramPacket(bytes, bytes.length, to.getSocketAddress()));
	} // reply

} // class BoxStandIn
