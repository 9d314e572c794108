import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 *
 * The class extracts the content from the jar file
 */
public class JarResources {
	
	private String jarFileName;
	
	public JarResources( String jarFileName ) {
		this.jarFileName = jarFileName;
	}
	
	/**
	 * Extract a resource from the jar file and store the result as a byte array object
	 */
	public byte[] getResource(String resourceName) {
		Hashtable lengthResourceIndex = new Hashtable();
		byte content[] = null;
		ZipInputStream inStream = null;
		try {
            
			ZipEntry entry = null;
			/**
			 * Fetch information from the zip file header.
			 */
			ZipFile zipFile = new ZipFile(jarFileName);
			Enumeration entryList = zipFile.entries();
			while (entryList.hasMoreElements()) {
				entry = (ZipEntry)entryList.nextElement();
				lengthResourceIndex.put(
					entry.getName(), new Integer((int)entry.getSize())
				);
			}
			zipFile.close();
			zipFile = null;
			
			/**
			 * Read the entries until the requested resource is found.
			 */
			inStream =
				new ZipInputStream( new BufferedInputStream(new FileInputStream(jarFileName)) );
			entry = inStream.getNextEntry();
			while (entry != null && content == null ) {
				if ( entry.isDirectory() ) {
					entry = inStream.getNextEntry();
					continue;
				}
				int size = (int)entry.getSize();
				if ( size==-1 ) { // -1 means unknown size.
					size = ( (Integer)lengthResourceIndex.get(entry.getName()) ).intValue();
				}
				byte[] buffer = new byte[size];
				int offset = 0;
				int count = 0;
				while ( offset != size ) {
					count = inStream.read(buffer, offset, buffer.length-offset);
					if ( count == -1 ) throw new IOException( "Unexpected end of " + entry.getName() );
					offset += count;
				}
				if ( entry.getName().equals(resourceName) ) {
					content = buffer;
					break;
				}
				entry = inStream.getNextEntry();
			}	// while
		} catch (IOException e) {
			throw new RuntimeException( e.toString() );
		} finally {
			try {
				if ( inStream != null ) inStream.close();
			} catch (IOException e) {}
		}
		return content;
	}
	
	/**
	 * Extracts  resources from the archive file and constructs an Image object out of it.
	 */
	public Image getImage( String resource ) {
		Image img = Toolkit.getDefaultToolkit().createImage( getResource(resource) );
		MediaTracker media = new MediaTracker( new Panel() );
		media.addImage(img,0);
		try {
			media.waitForAll();
		}
		catch (InterruptedException e){
			Thread.currentThread().interrupt();
		}
        return img;
	} 

	private static String zipEntryToString(ZipEntry e) {
		return "";
	}

	public static void main(String[] argv) {
	}
}
