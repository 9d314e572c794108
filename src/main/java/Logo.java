import java.awt.Image;
import java.io.File;
import java.net.URISyntaxException;

/**
 *
 * The program's logo, taken out of the jar file that the program runs from.
 * The art is missing: Logo.gif is a blank placeholder.
 */
public class Logo {

	public static Image getLogo() {
		return getImage("Logo.gif");
	}

	/**
	 * Extracts an image from the jar file that holds the program's classes.
	 */
	static Image getImage(String resource) {
		String jarFileName;
		try {
			jarFileName = new File( Logo.class.getProtectionDomain().getCodeSource().getLocation().toURI() ).getPath();
		}
		catch(URISyntaxException ex) {
			throw new RuntimeException( ex.toString() );
		}
		return new JarResources(jarFileName).getImage(resource);
	}

} // class Logo
