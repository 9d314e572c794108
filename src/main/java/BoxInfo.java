/*
 * Holds one device's network settings, status and timestamp, and derives a device type from the
 * MAC address prefix. It also renders the record as a fixed-width text row. compareTo orders
 * records by numeric IP address and then by MAC string; IPSetup sorts with it and reads the row's
 * first token back as the MAC address.
 */
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class BoxInfo {

    /**
     * Status codes carried in the status string. toString and getErrorString map them to text, and
     * IPSetup treats event IDs below REPLY_UNKNOWN_ERROR as success.
     */
    public static final int REPLY_OK               = 0;
    public static final int REPLY_UNKNOWN_ERROR    = 100;
    public static final int REPLY_WRONG_PASSWORD   = 101;
    public static final int REPLY_ALREADY_CONFIGURED = 102;
    public static final int REPLY_OUT_OF_MEMORY    = 103;

    /**
     * Column widths for toString. extendString pads shorter values with spaces but leaves longer
     * ones whole, so an overlong value shifts later columns to the right.
     */
    private static final int macAddressLabelLength 	= 18;
    private static final int ipAddressLabelLength  	= 16;
    private static final int versionLabelLength    	= 32;
    private static final int typeLabelLength    	= 24;
    private static final int statusLabelLength     	= 16;

    private static final String UNCONFIGURED       = "(unconfigured)";
    public  static final String NULL_ADDRESS_STRING = "0.0.0.0";

    /**
     * Parallel tables: the prefix at index i selects the device label at the same index in
     * deviceId, so both must be extended together.
     */
    private static final Vector macPrefix = new Vector();
    private static final Vector deviceId = new Vector();
    static {
        macPrefix.addElement("00:D0:F0:00");  deviceId.addElement("Convision V6xx");
        macPrefix.addElement("00:D0:F0:01");  deviceId.addElement("Convision S1");
        macPrefix.addElement("00:D0:F0:02");  deviceId.addElement("Convision V2xx");
        macPrefix.addElement("00:D0:F0:04");  deviceId.addElement("Convision V4xxx");
    }


    private String macAddress;
    private String ipAddress;
    private String netmask;
    private String gatewayAddress;
    private String version;
    private String status;
    private String type;
    private String dhcpName;
    /**
     * Milliseconds since the epoch, as passed to Date; zero makes getServerTime return an empty
     * string.
     */
    private long time;

    /**
     * Shared by all instances and fixed to GMT, so the shown time does not depend on the local
     * time zone.
     */
    private static DateFormat tDateTimeFormat = DateFormat.getDateTimeInstance();
    static {
        tDateTimeFormat.setTimeZone( TimeZone.getTimeZone("GMT") );
    }

    public BoxInfo(String macAddress, String ipAddress,
                   String netmask, String gatewayAddress,
                   String version, String status, String dhcpName, long time) {
        // trim() is called on every string but dhcpName, so null in any of those arguments throws
        // NullPointerException; dhcpName may be null and toString checks for it.
        this.macAddress     = macAddress.trim();
        this.ipAddress      = ipAddress.trim();
        this.netmask        = netmask.trim();
        this.gatewayAddress = gatewayAddress.trim();
        this.version        = version.trim();
        this.status         = status.trim();
	this.dhcpName       = dhcpName;
        this.time           = time;
        // The first matching prefix wins, and the type==null test ends the loop there. Matching
        // ignores case and uses the untrimmed argument. Example: "00:d0:f0:01:aa:bb" upper-cases
        // to start with "00:D0:F0:01", giving the second label.
        for ( int cnt = 0; cnt<macPrefix.size() && type==null; cnt++) {
            String sPrefix = (String)macPrefix.elementAt(cnt);
            sPrefix = sPrefix.toUpperCase();
            if ( macAddress.toUpperCase().startsWith(sPrefix) ) {
                type = (String)deviceId.elementAt(cnt);
            } // if
        } // for
        if ( type==null ) type = "Unknown Convision device";
        debug("Type according to MAC : "+type);
        boolean letters = false;
        // Only the first whitespace-free run of the version is scanned for a letter. Example:
        // "3.12 beta" checks "3.12", finds none and becomes the type plus " 3.12 beta"; "V3.12"
        // stays unchanged.
        for ( int cnt = 0; cnt < this.version.length() && !letters && !Character.isWhitespace(this.version.charAt(cnt)); cnt++) {
            if ( Character.isLowerCase(this.version.charAt(cnt)) || Character.isUpperCase(this.version.charAt(cnt)) ) letters = true;
        }
        // Connect type to version string now.
        if ( !letters ) this.version = type + " " + this.version;
    } // BoxInfo

    public String getMACAddress(	){ return macAddress; 	}
    public String getIPAddress(		){ return ipAddress;  	}
    public String getNetmask(  		){ return netmask;   	}
    public String getGatewayAddress(){ return gatewayAddress;}
    public String getVersion(  		){ return version;    	}
    public String getStatus(   		){ return status;     	}
    public String getType(   		){ return type;     	}

    public int compareTo( BoxInfo to ) {
        int[] addrA = stringToArray(getIPAddress(), ".");
        int[] addrB = stringToArray(to.getIPAddress(), ".");
        if ( addrA.length < addrB.length ) return -1;
        else if ( addrB.length < addrA.length ) return 1;
        else {
            for ( int i = 0; i < addrA.length && i < addrB.length; i++) {
                if ( addrA[i] < addrB[i] ) return -1;
                else if ( addrA[i] > addrB[i] ) return 1;
            }
        }
        return( getMACAddress().compareTo(to.getMACAddress()) );
    }

    public String getDhcpName() { return dhcpName; 	}

    public String getServerTime() {
        return( time==0 ? "" : tDateTimeFormat.format( new Date(time) ) );
    }

    public String toString() {
        StringBuffer rv = new StringBuffer();
		// A status that is not a number leaves REPLY_OK, which shows as "Ok".
		int statusCode = REPLY_OK;
		try {
			statusCode = Integer.parseInt( getStatus() );
		}
		catch(NumberFormatException e){}

        rv.append( extendString(macAddress, macAddressLabelLength) );
        rv.append( "  ");
        if ( "".equals( getIPAddress() )) {
            rv.append( extendString(UNCONFIGURED,ipAddressLabelLength));
	}
	else if ( NULL_ADDRESS_STRING.equals( getIPAddress() )) {
            rv.append( extendString(UNCONFIGURED,ipAddressLabelLength));
	}
	else {
            rv.append( extendString(getIPAddress(),ipAddressLabelLength));
	}
        rv.append( "  " );
		
	// The quoted name plus two spaces is padded to 22 characters; a null or empty name gives a
	// blank column of the same width.
	if ( getDhcpName()!=null && getDhcpName().length()>0 ) {
            rv.append( extendString( "'" + getDhcpName() + "'  ", 22) );
	}
	else {
            rv.append( extendString( "", 22) );
	}
        rv.append( "  " );
        rv.append( extendString(getErrorString(statusCode),statusLabelLength));
        rv.append( "  " );
        rv.append( extendString( getVersion(),versionLabelLength) );
        rv.append( "  " );
        rv.append( extendString( getServerTime(), 25) );
        rv.append( "  " );
        return rv.toString();
    }


	/**
	 * Error codes according to reply packet format
	 */
	public static String getErrorString(int error) {
		// Any code not listed, REPLY_OK included, yields "Ok".
		String errorString = "Ok";
		switch ( error ) {
			case REPLY_UNKNOWN_ERROR:
				errorString = "Unknown error";
				break;
			case REPLY_WRONG_PASSWORD:
				errorString = "Wrong password";
				break;
			case REPLY_ALREADY_CONFIGURED:
				errorString = "Device already configured";
				break;
			case REPLY_OUT_OF_MEMORY:
				errorString = "Out of memory";
				break;
		}
		return( errorString );
	}

    private String extendString(String str, int newLen) {
        while( str.length() < newLen ) {
            str = str + " ";
        }
        return str;
    }
    
    /**
     * StringTokenizer skips empty tokens, so "10..1" gives two parts and an empty string gives a
     * zero-length array, which compareTo sorts before any address.
     */
    private static int[] stringToArray(String str, String sep) {
        Vector vect = new Vector();
        StringTokenizer st = new StringTokenizer(str, sep);
        while( st.hasMoreTokens() ) vect.addElement( st.nextToken() );
        int[] rv = new int[vect.size()];
        for ( int i = 0; i < vect.size(); i++ ) {
            rv[i] = Integer.parseInt((String)vect.elementAt(i));
        } // for
        return rv;
    } // stringToArray

    private static void debug(String msg) {
    } // debug
    
    public static void main(String[] argv) {
    } /* main */

} /* class BoxInfo */
