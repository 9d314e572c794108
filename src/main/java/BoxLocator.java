import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 *
 * Searches the LAN for boxes: broadcasts a query and collects the replies of the
 * boxes, to the query and to IPSetup's configuration packets, on the shared socket.
 * Listeners get an ActionEvent whose id is below 100 when the boxes change, and one
 * whose id is the REPLY_* code of a box's error, with the box's MAC address as command.
 */
public class BoxLocator extends Thread {

	public static final int BOXES_CHANGED = 0;

	private static final int receiveTimeout = 500;
	private static final int packetSize = 1024;

	private SocketSemaphore socket;
	private int updateInterval; /* ms between two searches; 0 or less: search on update() only */
	private Vector boxes = new Vector();
	private Vector listeners = new Vector();
	private volatile boolean searchRequested = true;
	private boolean answered;
	private long lastSearch;

	public BoxLocator(SocketSemaphore socket, int updateInterval) {
		this.socket = socket;
		this.updateInterval = updateInterval;
	} // BoxLocator

	public void addListener(ActionListener listener) {
		listeners.addElement(listener);
	} // addListener

	/**
	 * Starts a new search; boxes that no longer answer drop out of the list.
	 */
	public void update() {
		searchRequested = true;
	} // update

	public Vector getBoxInformation() {
		return (Vector)boxes.clone();
	} // getBoxInformation

	public BoxInfo getBoxInformation(String macAddress) {
		synchronized( boxes ) {
			for ( int cnt = 0; cnt < boxes.size(); cnt++ ) {
				BoxInfo info = (BoxInfo)boxes.elementAt(cnt);
				if ( info.getMACAddress().equals(macAddress) ) return info;
			} // for
		} // sync
		return null;
	} // getBoxInformation

	public void run() {
		while ( true ) {
			if ( searchRequested || (updateInterval > 0 && System.currentTimeMillis() - lastSearch >= updateInterval) ) {
				search();
			} // if
			DatagramPacket packet = null;
			socket.lock();
			try {
				packet = socket.receive(packetSize, receiveTimeout);
			} // try
			catch(IOException ex) {
			} // catch
			finally {
				socket.unlock();
			} // finally
			if ( packet != null ) {
				handlePacket(packet);
			}
			else if ( !answered ) { // the search ended with no box
				answered = true;
				fire(BOXES_CHANGED, "");
			} // if
		} // while
	} // run

	/**
	 * Sends the query: the header alone, to the broadcast address on the socket's own port.
	 */
	private void search() {
		searchRequested = false;
		lastSearch = System.currentTimeMillis();
		answered = false;
		boxes.removeAllElements();
		byte[] query = IPSetup.magicConfigurationHeader.getBytes(StandardCharsets.ISO_8859_1);
		socket.lock();
		try {
			socket.send(
				new DatagramPacket(query, query.length, InetAddress.getByName(IPSetup.broadcastAddress), socket.getLocalPort())
			);
		} // try
		catch(IOException ex) { // no network: the search finds no box
		} // catch
		finally {
			socket.unlock();
		} // finally
	} // search

	/**
	 * A box's reply: the header, then macAddress, ipAddress, netmask, gatewayAddress,
	 * version, status, dhcpName and time, each NUL-terminated. Other packets are ignored.
	 */
	private void handlePacket(DatagramPacket packet) {
		String data = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
		if ( !data.startsWith(IPSetup.magicConfigurationHeader) ) return;
		String[] field = data.substring(IPSetup.magicConfigurationHeader.length()).split("\0", -1);
		if ( field.length < 9 ) return;
		BoxInfo info;
		int status;
		try {
			status = Integer.parseInt(field[5].trim());
			info = new BoxInfo(field[0], field[1], field[2], field[3], field[4], field[5], field[6], Long.parseLong(field[7].trim()));
		} // try
		catch(NumberFormatException ex) {
			return;
		} // catch
		synchronized( boxes ) {
			boxes.removeElement( getBoxInformation(info.getMACAddress()) );
			boxes.addElement(info);
		} // sync
		answered = true;
		fire(BOXES_CHANGED, info.getMACAddress());
		if ( status >= BoxInfo.REPLY_UNKNOWN_ERROR ) fire(status, info.getMACAddress());
	} // handlePacket

	private void fire(int id, String command) {
		ActionEvent event = new ActionEvent(this, id, command);
		for ( int cnt = 0; cnt < listeners.size(); cnt++ ) {
			((ActionListener)listeners.elementAt(cnt)).actionPerformed(event);
		} // for
	} // fire

} // class BoxLocator
