/*
 * Builds a small jar in a temporary folder holding a directory entry, a text file and a 30 by 20
 * GIF written by ImageIO. It then checks that JarResources returns each entry's exact bytes, null
 * for a name it does not hold, an image of the right width, and no open file descriptors left
 * behind by repeated reads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarResourcesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void takesResourcesAndImagesOutOfAJar() throws Exception {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_BYTE_INDEXED), "gif", gif);
		byte[] text = "some text".getBytes("UTF-8");
		File jar = folder.newFile("test.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("dir/"));
		out.putNextEntry(new JarEntry("dir/text.txt"));
		out.write(text);
		out.putNextEntry(new JarEntry("image.gif"));
		out.write(gif.toByteArray());
		out.close();

		JarResources resources = new JarResources(jar.getPath());
		assertArrayEquals(text, resources.getResource("dir/text.txt"));
		assertArrayEquals(gif.toByteArray(), resources.getResource("image.gif"));
		assertNull(resources.getResource("missing.txt"));
		assertEquals(30, resources.getImage("image.gif").getWidth(null));
		// Counts this process's open descriptors in /proc/self/fd; staying under ten new ones
		// after twenty reads shows each read closes the jar again.
		int open = new File("/proc/self/fd").list().length;
		for ( int cnt = 0; cnt < 20; cnt++ ) resources.getResource("image.gif");
		assertTrue("the jar is closed after each read", new File("/proc/self/fd").list().length < open + 10);
	}

}
