/*
 * Draws one image centered in the component, or at the top-left edge when the component is
 * smaller. The constructor blocks on a MediaTracker until the image has loaded, so the recorded
 * size can serve as the preferred size.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 *
 * A component to draw an image
 */
public class ImagePanel extends Component {
	
	private Image image;
	private int width;
	private int height;
	
	public ImagePanel(Image image) {
		this.image = image;
		MediaTracker media = new MediaTracker(this);
		media.addImage(image,0);
		try {
			media.waitForAll();
		} catch (InterruptedException ie) {
			// If interrupted, the interrupt flag is restored and width and height stay zero.
			Thread.currentThread().interrupt();
			return;
        }
        
		width = image.getWidth(this);
		height = image.getHeight(this);
	}
	
	public void paint(Graphics p) {
		super.paint(p);
		if ( image != null ) {
			Dimension size = getSize();
			p.drawImage(
				image,
				(size.width - width) / 2 > 0 ? (size.width - width) / 2 : 0,
				(size.height - height) / 2 > 0 ? (size.height - height) / 2 : 0,
				this
			);
		}
	}
	
	public Dimension getPreferredSize() {
		return new Dimension( width, height );
	}

}
