import java.awt.Image;

/**
 *
 * The logo of the 360 Vision OEM build, taken out of the program's jar file.
 * The art is missing: Vision360Logo.gif is a blank placeholder.
 */
public class Vision360Logo {

	public static Image getLogo() {
		return Logo.getImage("Vision360Logo.gif");
	}

} // class Vision360Logo
