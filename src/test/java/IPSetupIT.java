import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

/**
 * IPSetup as its main builds it, from the built jar, beside the box stand-in of stubs/.
 * Each test has a port of its own: two windows on one port share its replies.
 */
public class IPSetupIT {

	/**
	 * The three boxes of stubs/boxes.txt: rows and dialogs are matched by these MAC addresses, and
	 * the noted passwords decide what a box accepts.
	 */
	private static final String unconfiguredBox = "00:D0:F0:02:AB:CD"; // password admin, DHCP name cam1
	private static final String unknownBox = "00:0C:29:3E:5A:01"; // 10.0.0.7
	private static final String v6xxBox = "00:D0:F0:00:12:34"; // 192.168.1.20, password secret
	private static final String java = System.getProperty("java.home") + "/bin/java";

	private Process standIn;
	/**
	 * Holds each line BoxStandIn prints after its first. A reader thread adds to it while the test
	 * thread reads it, so a test can count the configurations the process handled.
	 */
	private final Vector<String> standInLines = new Vector<String>();
	private IPSetup app;

	@After
	public void stop() {
		if ( standIn != null ) standIn.destroy();
		if ( app != null ) app.dispose();
	}

	@Test
	public void startShowsTheVersionAndTheLogo() throws Exception {
		startIPSetup(15321);
		assertEquals("IPSetup V1.3.6", label(app, "IPSetup").getText().trim());
		assertEquals(new Dimension(100, 40), components(app, ImagePanel.class).get(0).getPreferredSize());
		button(app, "Search LAN again");
		button(app, "Quit");
	}

	@Test
	public void oemLogosComeOutOfTheJar() {
		assertEquals(100, HisecLogo.getLogo().getWidth(null));
		assertEquals(100, Vision360Logo.getLogo().getWidth(null));
	}

	@Test
	public void findsTheBoxesSortedByAddress() throws Exception {
		startStandIn(15322);
		startIPSetup(15322);
		// Both conditions are awaited together, so the order is checked only once the count label
		// also reads 3.
		waitFor("3 rows and their count", () -> rows().length == 3 && hasLabel("3 devices detected (yet)..."));
		String[] rows = rows();
		assertTrue(rows[0], rows[0].startsWith(unconfiguredBox + "   (unconfigured)    'cam1'"));
		assertTrue(rows[1], rows[1].startsWith(unknownBox + "   10.0.0.7"));
		assertTrue(rows[2], rows[2].startsWith(v6xxBox + "   192.168.1.20"));
		assertTrue(rows[2], rows[2].contains("Ok                Convision V6xx 3.2.1 (build 17)"));
		label(app, "Double click for IP configuration");
	}

	@Test
	public void searchAgainListsTheBoxesThatAnswerNow() throws Exception {
		startIPSetup(15323);
		waitFor("no box", () -> hasLabel("0 devices detected (yet)..."));
		startStandIn(15323);
		Thread.sleep(1500); // IPSetup's updateInterval is -1: no search of its own
		// No rows yet: only the button's search below brings the three replies.
		assertEquals(0, rows().length);
		press(button(app, "Search LAN again"));
		waitFor("3 rows", () -> rows().length == 3);
	}

	@Test
	public void configuresABoxAndCancelSendsNothing() throws Exception {
		startStandIn(15324);
		startIPSetup(15324);
		waitFor("3 rows", () -> rows().length == 3);
		ConfigurationDialog dialog = openConfiguration(unconfiguredBox);
		assertEquals("0.0.0.0", components(dialog, TextField.class).get(0).getText());
		components(dialog, TextField.class).get(0).setText("192.168.1.30");
		press(button(dialog, "Cancel"));
		// The fields fill in the order address, netmask, router, password, and admin is this box's
		// password, so the box takes the change.
		configure(openConfiguration(unconfiguredBox), "192.168.1.30", "255.255.255.0", "192.168.1.1", "admin");
		waitFor("the new address", () -> rows().length == 3 && rows()[2].startsWith(unconfiguredBox + "   192.168.1.30"));
		// One logged configuration line shows that OK sent one packet and Cancel sent none.
		assertEquals(1, standInLines.stream().filter(l -> l.startsWith("configuration of")).count());
	}

	@Test
	public void aWrongPasswordShowsTheBoxsError() throws Exception {
		startStandIn(15325);
		startIPSetup(15325);
		waitFor("3 rows", () -> rows().length == 3);
		// wrong is not this box's password, so the box replies with status 101 and an error dialog
		// titled with its MAC is expected.
		configure(openConfiguration(v6xxBox), "192.168.1.40", "255.255.255.0", "192.168.1.1", "wrong");
		waitFor("the error dialog", () -> showing(Dialog.class, "Error reported by " + v6xxBox) != null);
		label(showing(Dialog.class, "Error reported by " + v6xxBox), "ERROR: Wrong password");
		assertTrue(rows()[2].startsWith(v6xxBox + "   192.168.1.20"));
	}

	@Test
	public void quitAndClosingTheWindowEndTheProgram() throws Exception {
		for ( String how : new String[] { "Quit", "close" } ) {
			// Each run starts main below in a child JVM with this class path, passing Quit or
			// close as the argument.
			Process program = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Dipsetup.broadcast=127.0.0.2", "IPSetupIT", how).inheritIO().start();
			// destroyForcibly ends a child still running after 30 s, so a hang fails the assertion
			// rather than blocking.
			boolean ended = program.waitFor(30, TimeUnit.SECONDS);
			program.destroyForcibly();
			assertTrue(how + " ends the program", ended);
			assertEquals(0, program.exitValue());
		}
	}

	/** Run by quitAndClosingTheWindowEndTheProgram in a JVM of its own */
	public static void main(String[] args) {
		IPSetup.main(args);
		Frame frame = Frame.getFrames()[0];
		if ( "Quit".equals(args[0]) ) press(button(frame, "Quit"));
		else frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}

	@Test
	public void aPositiveUpdateIntervalSearchesByItself() throws Exception {
		BoxLocator locator = new BoxLocator(new SocketSemaphore(15326), 300);
		locator.start();
		Thread.sleep(500);
		assertEquals(0, locator.getBoxInformation().size());
		startStandIn(15326);
		// The boxes start answering only now, so a periodic search alone can find them.
		waitFor("3 boxes", () -> locator.getBoxInformation().size() == 3);
	}

	@Test
	public void locatorKeepsTheNewestReplyOfEachBoxAndIgnoresOtherPackets() throws Exception {
		final Vector<ActionEvent> events = new Vector<ActionEvent>();
		BoxLocator locator = new BoxLocator(new SocketSemaphore(15327), -1);
		locator.addListener(e -> events.addElement(e));
		locator.start();
		// The first event is BOXES_CHANGED, fired when the first search times out with no reply.
		waitFor("the search with no box", () -> events.size() == 1);
		String header = IPSetup.magicConfigurationHeader;
		String reply = header + v6xxBox + "\0" + "1.2.3.4\0" + "255.0.0.0\0" + "1.2.3.1\0" + "1.0\0";
		// The same MAC with a new address and status 101, so its entry replaces the one from the
		// earlier reply.
		String error = reply.replace("1.2.3.4", "1.2.3.5") + "101\0";
		DatagramSocket box = new DatagramSocket();
		// Only the last two packets are kept. The header alone and the configuration split into
		// fewer than nine fields, the third packet lacks the header, and "no time" fails to parse,
		// so each is dropped without an event.
		for ( String packet : new String[] {
			header, // the query, back from the LAN
			header + "secret\0" + "00.D0.F0.00.12.34\0" + "1.2.3.4\0" + "255.0.0.0\0" + "1.2.3.1\0", // a configuration
			"a packet of another program",
			reply + "0\0" + "\0" + "no time\0",
			reply + "0\0" + "\0" + "0\0",
			String.format("%s%-" + (1021 - error.length()) + "s\0" + "0\0", error, "cam") } ) { // fills the 1024 bytes
			// The last packet is error.length() + (1021 - error.length()) + 3 = 1024 bytes, the
			// locator's full receive size, since ISO-8859-1 gives one byte per character.
			byte[] bytes = packet.getBytes("ISO-8859-1");
			box.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 15327));
		}
		// The events after the first are BOXES_CHANGED for the valid reply, then BOXES_CHANGED and
		// REPLY_WRONG_PASSWORD for the error reply.
		waitFor("the error", () -> events.size() == 4);
		box.close();
		assertEquals(1, locator.getBoxInformation().size());
		assertEquals("1.2.3.5", locator.getBoxInformation(v6xxBox).getIPAddress());
		assertTrue(events.get(1).getID() < 100 && events.get(2).getID() < 100);
		assertEquals(BoxInfo.REPLY_WRONG_PASSWORD, events.get(3).getID());
		assertEquals(v6xxBox, events.get(3).getActionCommand());
	}

	/** Starts stubs/BoxStandIn.java on 127.0.0.2 and the port, and waits until it listens */
	private void startStandIn(int port) throws IOException {
		standIn = new ProcessBuilder(java, "stubs/BoxStandIn.java", "127.0.0.2", "" + port, "stubs/boxes.txt")
			.redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
		// Reading the first line blocks until BoxStandIn has bound its socket and printed its box
		// count, so no query is sent before it listens.
		String first = out.readLine();
		assertTrue(first, first.startsWith("BoxStandIn: 3 boxes"));
		new Thread(() -> {
			try {
				for ( String line = out.readLine(); line != null; line = out.readLine() ) standInLines.addElement(line);
			}
			catch(IOException ex) {}
		}).start();
	}

	/** IPSetup as its main builds it, on a test port */
	private void startIPSetup(int port) {
		app = new IPSetup("IPSetup V1.3.6", port);
		app.setSize(640, 350);
		app.setVisible(true);
	}

	/** Double-clicks the box's row and waits for the dialog */
	private ConfigurationDialog openConfiguration(String macAddress) throws Exception {
		final List list = components(app, List.class).get(0);
		for ( int cnt = 0; cnt < list.getItemCount(); cnt++ ) {
			if ( list.getItem(cnt).startsWith(macAddress) ) list.select(cnt);
		}
		// Posted with invokeLater because showing the modal dialog blocks the thread that
		// dispatched the event, and the test thread must stay free to poll for it.
		EventQueue.invokeLater(() -> list.dispatchEvent(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, list.getSelectedItem())));
		waitFor("the dialog", () -> showing(ConfigurationDialog.class, null) != null);
		return (ConfigurationDialog)showing(ConfigurationDialog.class, null);
	}

	private static void configure(ConfigurationDialog dialog, String... texts) {
		java.util.List<TextField> fields = components(dialog, TextField.class);
		// The texts fill the dialog's text fields in layout order, and fields past the last text
		// keep their values.
		for ( int cnt = 0; cnt < texts.length; cnt++ ) fields.get(cnt).setText(texts[cnt]);
		press(button(dialog, "OK"));
	}

	private String[] rows() {
		return components(app, List.class).get(0).getItems();
	}

	private static Window showing(Class<? extends Window> type, String title) {
		for ( Window window : Window.getWindows() ) {
			// A null title matches any window of the type, while a given title casts the window to
			// Dialog.
			if ( type.isInstance(window) && window.isShowing() && (title == null || title.equals(((Dialog)window).getTitle())) ) return window;
		}
		return null;
	}

	/**
	 * Walks the tree depth-first, so components come in layout order with nested panels included,
	 * which index lookups such as get(0) rely on.
	 */
	private static <T extends Component> java.util.List<T> components(Container container, Class<T> type) {
		java.util.List<T> found = new Vector<T>();
		for ( Component component : container.getComponents() ) {
			if ( type.isInstance(component) ) found.add(type.cast(component));
			if ( component instanceof Container ) found.addAll(components((Container)component, type));
		}
		return found;
	}

	private static Label label(Container container, String start) {
		for ( Label label : components(container, Label.class) ) {
			if ( label.getText().trim().startsWith(start) ) return label;
		}
		throw new AssertionError("no label " + start);
	}

	private boolean hasLabel(String text) {
		// Needs the exact text and returns false instead of failing, so waitFor can poll it.
		return components(app, Label.class).stream().anyMatch(label -> label.getText().equals(text));
	}

	private static Button button(Container container, String text) {
		for ( Button button : components(container, Button.class) ) {
			if ( button.getLabel().equals(text) ) return button;
		}
		throw new AssertionError("no button " + text);
	}

	private static void press(Button button) {
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
	}

	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while ( !condition.getAsBoolean() ) {
			if ( System.currentTimeMillis() > end ) fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

}
