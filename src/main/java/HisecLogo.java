import java.awt.Image;

/**
 *
 * The logo of the HI SEC OEM build, taken out of the program's jar file.
 * The art is missing: HisecLogo.gif is a blank placeholder.
 */
public class HisecLogo {

	public static Image getLogo() {
		return Logo.getImage("HisecLogo.gif");
	}

} // class HisecLogo
