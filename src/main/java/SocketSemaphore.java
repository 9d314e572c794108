import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 *
 * A class offering cheap and easy locking facilities for multiple threads
 * sharing one DatagramSocket.
 */
public class SocketSemaphore {

    private DatagramSocket socket;

    private volatile boolean locked = false; /* Indicates whether the socket is locked by a thread */

    
    /**
     * Open the socket.
     */
    public SocketSemaphore(int port) throws IOException {
        log("Opening socket on port '"+port+"'...");
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        log("Socket opened");
    } // SocketSemaphore
    
    
    /**
     * Called by the garbage collector; closes the socket.
     */
    public void finalize() {
        close();
    } // finalize
    
    
    /**
     * Close the underlying socket. 
     * If the socket is locked the close() will be ignored.
     */
    public boolean close() {
        if ( !locked ) {
            if ( socket!=null ) {
                synchronized( socket ) {
                    socket.close();
                    socket = null;
                } // sync
                log("Socket closed");
            } // if
        } // if
        if ( locked ) {
            return false;
        } // if
        return true;
    } // close

    
    /**
     * Send a datagram packet over the net.
     */
    public void send(DatagramPacket packet) throws IOException {
        DatagramSocket socket = this.socket; /* close() may set the field to null meanwhile */
        if ( socket != null ) {
            socket.send( packet );
        } // if
    } // send
    
    
    /**
     * Receive a datagram packet from the net.
     */
    public DatagramPacket receive( int bytes, int timeout ) throws IOException {
        DatagramPacket result = null;
        DatagramSocket socket = this.socket;
        if ( socket != null ) {
            byte[] resultBuffer = new byte[bytes];
            result = new DatagramPacket(resultBuffer, resultBuffer.length);
            try {
                socket.setSoTimeout(timeout);
                socket.receive( result );
            } // try
            catch (InterruptedIOException ex) {
                result = null;
            } // catch
        } // if
        return result;
    } // receive
    
    
    public int getLocalPort() {
        DatagramSocket socket = this.socket;
        if ( socket != null ) {
            return socket.getLocalPort();
        } // if
        return -1;
    } // getLocalPort
    
    
    public synchronized boolean lock() {
        boolean wasUnlocked = !locked;
        locked = true;
        log("Socket locked");
        return wasUnlocked;
    } // lock

    
    public boolean unlock() {
        boolean wasLocked = locked;
        locked = false;
        synchronized( this ) {
            notifyAll();
        } // sync
        log("Socket unlocked");
        return wasLocked;
    } // unlock

    
    public boolean isLocked() {
        return locked;
    } // isLocked

    
    /* For debug */
    private static void log(String info) {
    }
	
	
} // class SocketSemaphore
