/*
 * Unit tests of BoxInfo: its fixed-width list row, the type taken from the MAC prefix, the version
 * text, unconfigured addresses, the reply code texts and the order compareTo gives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoxInfoTest {

	private static BoxInfo box(String mac, String ip, String version, String status, String dhcpName) {
		return new BoxInfo(mac, ip, "255.255.255.0", "192.168.1.1", version, status, dhcpName, 1000000000000L);
	}

	@Test
	public void rowsPutTheirColumnsAtOneOffset() {
		BoxInfo named = box("00:D0:F0:02:AB:CD", "192.168.1.21", "V2xx 2.5", "101", "cam1");
		BoxInfo unnamed = box("00:D0:F0:00:12:34", "192.168.1.20", "3.2.1 (build 17)", "0", "");
		String namedRow = named.toString();
		String unnamedRow = unnamed.toString();
		// MAC 18, address 16, DHCP name 22, status 16, version 32, each followed by two spaces
		assertEquals("'cam1'", namedRow.substring(38, 60).trim());
		assertEquals("Wrong password", namedRow.substring(62, 78).trim());
		assertEquals("Ok", unnamedRow.substring(62, 78).trim());
		// A version starting with a digit gets the MAC-derived type in front, while "V2xx 2.5"
		// starts with a letter and stays as it is.
		assertEquals("V2xx 2.5", namedRow.substring(80, 112).trim());
		assertEquals("Convision V6xx 3.2.1 (build 17)", unnamedRow.substring(80, 112).trim());
		// The time column starts at 114 = 18+2+16+2+22+2+16+2+32+2 and runs to the end of the row.
		assertEquals(named.getServerTime(), namedRow.substring(114).trim());
		assertEquals(namedRow.length(), unnamedRow.length());
	}

	@Test
	public void typeComesFromTheMacPrefixInAnyCase() {
		// Lower-case hex in the MAC gives the same type as upper case, and a MAC outside the known
		// prefixes gives the generic text.
		assertEquals("Convision S1", box("00:d0:f0:01:aa:bb", "", "1.0", "0", null).getType());
		assertEquals("Convision V4xxx", box("00:D0:F0:04:AA:BB", "", "1.0", "0", null).getType());
		assertEquals("Unknown Convision device", box("00:0C:29:3E:5A:01", "", "1.0", "0", null).getType());
	}

	@Test
	public void versionIsPrefixedByTheTypeOnlyWithoutLettersBeforeItsFirstSpace() {
		// "2.5 beta" has a digit before its first space and gets the prefix, and "V6xx 2.5" has
		// letters there and does not. "2.5b" has no space, so its b counts and no prefix is added.
		assertEquals("Convision V6xx 2.5 beta", box("00:D0:F0:00:12:34", "", "2.5 beta", "0", null).getVersion());
		assertEquals("V6xx 2.5", box("00:D0:F0:00:12:34", "", "V6xx 2.5", "0", null).getVersion());
		assertEquals("2.5b", box("00:D0:F0:00:12:34", "", "2.5b", "0", null).getVersion());
	}

	@Test
	public void anEmptyOrNullAddressIsUnconfigured() {
		assertTrue(box("00:D0:F0:00:12:34", "", "1.0", "0", null).toString().startsWith("00:D0:F0:00:12:34   (unconfigured)  "));
		assertTrue(box("00:D0:F0:00:12:34", "0.0.0.0", "1.0", "0", null).toString().startsWith("00:D0:F0:00:12:34   (unconfigured)  "));
		assertTrue(box("00:D0:F0:00:12:34", "10.0.0.7", "1.0", "0", null).toString().startsWith("00:D0:F0:00:12:34   10.0.0.7        "));
	}

	@Test
	public void eachReplyCodeHasItsText() {
		assertEquals("Ok", BoxInfo.getErrorString(BoxInfo.REPLY_OK));
		assertEquals("Unknown error", BoxInfo.getErrorString(BoxInfo.REPLY_UNKNOWN_ERROR));
		assertEquals("Wrong password", BoxInfo.getErrorString(BoxInfo.REPLY_WRONG_PASSWORD));
		assertEquals("Device already configured", BoxInfo.getErrorString(BoxInfo.REPLY_ALREADY_CONFIGURED));
		assertEquals("Out of memory", BoxInfo.getErrorString(BoxInfo.REPLY_OUT_OF_MEMORY));
	}

	@Test
	public void compareToOrdersByNumericAddressThenMac() {
		BoxInfo low = box("00:D0:F0:00:00:09", "9.0.0.1", "1.0", "0", null);
		BoxInfo high = box("00:D0:F0:00:00:01", "10.0.0.7", "1.0", "0", null);
		BoxInfo highOtherMac = box("00:D0:F0:00:00:02", "10.0.0.7", "1.0", "0", null);
		assertTrue(low.compareTo(high) < 0);
		assertTrue(high.compareTo(low) > 0);
		assertTrue(high.compareTo(highOtherMac) < 0);
		assertEquals(0, high.compareTo(high));
	}

}
