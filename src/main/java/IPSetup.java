/*
 * Builds the AWT window that lists devices found on the LAN and sends IP settings to a chosen one.
 * The constructor opens a shared datagram socket, hands it to a BoxLocator and listens for its
 * events. IDs below REPLY_UNKNOWN_ERROR rebuild the list from the locator's records, sorted by IP
 * then MAC, and other IDs open an error dialog. Double-clicking a row opens a ConfigurationDialog;
 * if that is confirmed, configurate broadcasts one packet on the socket's own local port.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

public class IPSetup extends Frame {
	
	public static final boolean debugMode = false;
    public static final boolean netDebug = false;
	/**
	 * The static block sets this true whenever oemVersion is not empty.
	 */
	public static boolean oemMode = false;
	private static final String convisionVersion = "";
	private static final String oemHisecVersion = "HISEC";
	private static final String oem360VisionVersion = "360Vision";
	private static final String versionString = "IPSetup V1.3.6";
	private static final String oemVersion =
		convisionVersion;
	
	static {
		if ( !"".equals(IPSetup.oemVersion) ) IPSetup.oemMode = true;
	}
	
	private SocketSemaphore	socket;
	private BoxLocator 		locator;
	private static final int 				updateInterval = -1;

	public IPSetup( String title, int port ) {
		super( title );
		setLayout( new BorderLayout() );
		try {
			// An IOException here is rethrown unchecked, so the window cannot be built without the
			// socket.
			socket = new SocketSemaphore(port);
		}
		catch(IOException ex) {
			throw new RuntimeException( ex.toString() );
		}
		locator = new BoxLocator(socket, updateInterval);
		locator.addListener(
			new ActionListener() {
						
				public void actionPerformed(ActionEvent r) {
					// IDs below REPLY_UNKNOWN_ERROR mean new detection results. A higher ID is a
					// reply status code, and the action command is shown as the box that reported
					// it.
					if ( r.getID() < BoxInfo.REPLY_UNKNOWN_ERROR ) {
						// invalidate and validate bracket the rebuild so the layout is recomputed
						// once, after the list and labels have changed.
						invalidate();
						boxInformation.removeAll();
						Vector info = locator.getBoxInformation();
						// The Vector is copied into an array because QuickSort sorts arrays in
						// place; the list then shows rows in BoxInfo.compareTo order.
						Object[] arr = new Object[info.size()];
						info.copyInto(arr);
						QuickSort.sort( arr, boxInfoSortComparator );
						for ( int cnt = 0; cnt < arr.length; cnt++ ) {
							boxInformation.add( arr[cnt].toString() );
						}
						upperStatusLabel.setText(
							info.size() + (info.size()==1 ? " device detected (yet)..." : " devices detected (yet)..." )
						);
						lowerStatusLabel.setText("Double click for IP configuration");
						validate();
						log("Detection complete");
					}
					else {
						handleError( r.getID(), r.getActionCommand() );
					}
				} /* actionPerformed */
		
			}
		);
		upperStatusLabel.setText("Searching LAN...");
		lowerStatusLabel.setText("");
		locator.start();
		
		/** Add the UI */
		boxInformation.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent r)  {
					// An AWT List fires this on a double-click. The row's first
					// whitespace-separated token is the MAC column written by BoxInfo.toString,
					// and it serves as the lookup key.
					StringTokenizer st = new StringTokenizer( boxInformation.getSelectedItem() );
					String macAddress = st.nextToken();
					BoxInfo boxInfo = locator.getBoxInformation( macAddress );
					log("Selected : "+boxInfo);
					final ConfigurationDialog configuration = new ConfigurationDialog( IPSetup.this, boxInfo );
					// Centers the dialog on the screen from its current size.
					configuration.setLocation( 
						Toolkit.getDefaultToolkit().getScreenSize().width/2 - configuration.getSize().width/2,
						Toolkit.getDefaultToolkit().getScreenSize().height/2 - configuration.getSize().height/2
					);
					configuration.show();
					if ( configuration.getConfirmationState() ) {
						configurate(
							boxInfo,
							configuration.getIPAddress(),
							configuration.getNetMask(),
							configuration.getRouterAddress(),
							configuration.getPassword()
						);
					}
				}
			}
		);
	
		/** Start ui things */
		Container top = new Panel();
		top.setLayout( new BorderLayout() );
		String versionNo = versionString;
		// oemVersion selects the logo and the version label prefix; any value other than the two
		// OEM constants gets the default logo.
		if ( oemHisecVersion.equals(oemVersion) ) {
			top.add( new ImagePanel(HisecLogo.getLogo()), BorderLayout.WEST );
			versionNo = "HI SEC " + versionNo + " OEM";
		}
		else if ( oem360VisionVersion.equals(oemVersion) ) {
			top.add( new ImagePanel(Vision360Logo.getLogo()), BorderLayout.WEST );
			versionNo = "360 Vision " + versionNo + " OEM";
		}
		else {
			top.add( new ImagePanel(Logo.getLogo()), BorderLayout.WEST );
		}
		top.add( new Label( "     " + versionNo ), BorderLayout.CENTER );

		Container center = new Panel();
		center.setLayout( new BorderLayout() );
		Container status = new Panel();
		status.setLayout( new BorderLayout() );
		status.add(upperStatusLabel, BorderLayout.NORTH);
		status.add(lowerStatusLabel, BorderLayout.SOUTH);
		center.add( status, BorderLayout.NORTH );
		
		center.add( boxInformation, BorderLayout.CENTER );
		Button searchAgainButton = new Button("Search LAN again");
		searchAgainButton.addActionListener(
			new ActionListener() {

				public void actionPerformed(ActionEvent r) {
					upperStatusLabel.setText("Searching LAN...");
					lowerStatusLabel.setText("");
					locator.update();
				}
								
			}
		);
		Button quitButton = new Button("Quit");
		quitButton.addActionListener(
			new ActionListener() {

				public void actionPerformed(ActionEvent r){ 
					System.exit(0);
				}

			}
		);
		Container buttonBox = new Panel();
		// Three columns with an empty Panel in the middle keep the two buttons at the outer edges.
		buttonBox.setLayout( new GridLayout(0,3) );
		buttonBox.add(searchAgainButton);
		buttonBox.add(new Panel());
		buttonBox.add(quitButton);
		center.add( buttonBox, BorderLayout.SOUTH );
	
		add(top, BorderLayout.NORTH);
		add(center, BorderLayout.CENTER);
	}
	
	private void handleError(int code, String box) {
		// The false argument makes the dialog non-modal, so it does not block the main window.
		final Dialog dialog = new Dialog( this, "Error reported by " + box, false );
		Button ok = new Button("Ok");
		ok.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent r) {
					dialog.dispose();
				}
			}
		);
		dialog.setLayout( new BorderLayout() );
		dialog.add( new Label("Error reported by "+box), BorderLayout.NORTH);
		dialog.add( new Label("ERROR: " + BoxInfo.getErrorString(code)), BorderLayout.CENTER );
		dialog.add( ok, BorderLayout.SOUTH );
		dialog.pack();
		// Centers the packed dialog over this frame rather than over the screen.
		dialog.setLocation(
			getLocation().x + getSize().width/2 - dialog.getSize().width/2, 
			getLocation().y + getSize().height/2 - dialog.getSize().height/2
		);
		dialog.show();
	}

	private void configurate(BoxInfo boxInfo, String ip, String netmask, String router, String password) {
		log("Starting IP configuration for "+boxInfo.getMACAddress());
		
		// Packet layout: the header with no terminator, then password, MAC, IP, netmask and
		// router, each followed by a zero byte. All of it must fit in 256 bytes, and index ends as
		// the count of bytes sent.
		byte[] info = new byte[256];
		
		int index = 0;
		
		for ( int cnt = 0; cnt < magicConfigurationHeader.length(); cnt++ ) {
			// Each char is cast to byte, which keeps only its low eight bits, so characters beyond
			// Latin-1 are not preserved.
			info[index++] = (byte)magicConfigurationHeader.charAt(cnt);
		}
		for ( int cnt = 0; cnt < password.length(); cnt++ ) {
			info[index++] = (byte)password.charAt(cnt);
		}
		info[index++] = 0; //terminator

		// The MAC goes out with dots instead of colons, e.g. "00:D0:F0:01:AA:BB" becomes
		// "00.D0.F0.01.AA.BB".
		String macAddress = boxInfo.getMACAddress().replace(':','.');

		for ( int cnt = 0; cnt < macAddress.length(); cnt++ ) {
			info[index++] = (byte)macAddress.charAt(cnt);
		}
		info[index++] = 0; //terminator

		for ( int cnt = 0; cnt < ip.length(); cnt++ ) {
			info[index++] = (byte)ip.charAt(cnt);
		}
		info[index++] = 0; //terminator

		for ( int cnt = 0; cnt < netmask.length(); cnt++ ) {
			info[index++] = (byte)netmask.charAt(cnt);
		}
		info[index++] = 0; //terminator

		for ( int cnt = 0; cnt < router.length(); cnt++ ) {
			info[index++] = (byte)router.charAt(cnt);
		}
		info[index++] = 0; //terminator
		
		try {
			// The packet goes to broadcastAddress on the socket's own local port, the same port
			// the program is bound to. An IOException, including an unknown host, is rethrown
			// unchecked.
			socket.send(
				new DatagramPacket(
					info, 
					index,
					InetAddress.getByName(broadcastAddress),
					socket.getLocalPort()
				)
			);
		}
		catch(IOException ex) {
			throw new RuntimeException( ex.toString() );
		}
		log("IP address setup complete");
	}
	
    private Label upperStatusLabel   	= new Label("");
    private Label lowerStatusLabel   	= new Label("");
	private List			boxInformation 		= new List();
	/**
	 * Written at the start of every configuration packet, one byte per character.
	 */
	static final String magicConfigurationHeader 	= "VISTABOX CONVISION 1999 ";
	/** Where the query and the configuration packets go: the LAN's broadcast address, or a stand-in's */
	static final String broadcastAddress = System.getProperty("ipsetup.broadcast", "255.255.255.255");
	
	/**
	 * Adapts BoxInfo.compareTo to the SortComparator predicates, of which QuickSort calls greater
	 * and lessOrEqual. Elements that are not BoxInfo throw ClassCastException.
	 */
	private SortComparator boxInfoSortComparator = new SortComparator() {
		
		private int comparison(Object a, Object b) {
			return( ((BoxInfo)a).compareTo((BoxInfo)b) );
		}
		
		public boolean less(Object a, Object b) {
			return( comparison(a,b) < 0 );
		}

		public boolean lessOrEqual(Object a, Object b) {
			return( comparison(a,b) <= 0 );
		}

		public boolean greater(Object a, Object b) {
			return( comparison(a,b) > 0 );
		}
		
		public boolean greaterOrEqual(Object a, Object b) {
			return( comparison(a,b) >= 0 );
		}
		
	}; //boxInfoSortComparator

	/* For debug */
	private static void log(String info) {
	}

    public static void main(String argv[]) {
		
		// Port 1532 is both the socket's bind port and, through getLocalPort, the destination port
		// of configuration packets.
		final IPSetup app = new IPSetup( versionString, 1532 );
		
		app.addWindowListener( 
			new WindowAdapter() {
				// Closing the window ends the process, as the Quit button does.
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			}
		); 

		app.setSize(640,350);
		app.setLocation(
			Toolkit.getDefaultToolkit().getScreenSize().width/2 - app.getSize().width/2,
			Toolkit.getDefaultToolkit().getScreenSize().height/2 - app.getSize().height/2
		);
		
		app.show();
    } /* main */
	
} /* IPSetup */
