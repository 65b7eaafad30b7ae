package fntd.core.io;

import static fntd.core.io.FXR700ImporterSilentTest.H;
import static fntd.core.io.FXR700ImporterSilentTest.W;
import static fntd.core.io.FXR700ImporterSilentTest.assertPerDetector;
import static fntd.core.io.FXR700ImporterSilentTest.assertSlices;
import static fntd.core.io.FXR700ImporterSilentTest.data;
import static fntd.core.io.FXR700ImporterSilentTest.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ij.ImagePlus;
import ij.Macro;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests {@link FXR700Importer#run()} through ImageJ's macro options; needs a display.
 */
public class FXR700ImporterDialogTest{
	/** Folder for the files of a test. */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * Runs the importer with its dialogs answered by macro options, as a macro's thread does.
	 * 
	 * @param dir The folder to choose.
	 * @param options The options of the import dialog.
	 * @return The imported images.
	 * @throws InterruptedException On interrupt.
	 */
	static ImagePlus[] run(String dir, String options) throws InterruptedException {
		ImagePlus[][] imps = new ImagePlus[1][];
		Thread thread = new Thread(() -> imps[0] = FXR700Importer.run(), "Run$_FXR700ImporterDialogTest");
		Macro.setOptions(thread, "select=[" + dir + "] " + options);
		thread.start();
		thread.join();
		return imps[0];
	}
	
	/**
	 * Checks a stitched hyperstack: each tile placed at its position, in every channel, slice and detector.
	 * 
	 * @param imps The imported images.
	 * @param nX Number of tiles in x.
	 * @param nY Number of tiles in y.
	 * @param nZ Number of slices in z.
	 * @param nT Number of detectors.
	 * @param channels The channels.
	 */
	static void assertStitched(ImagePlus[] imps, int nX, int nY, int nZ, int nT, String... channels) {
		assertEquals(1, imps.length);
		assertArrayEquals(new int[] {nX * W, nY * H, channels.length, nZ, nT}, imps[0].getDimensions());
		for (int c = 0; c < channels.length; c++) {
			for (int t = 0; t < nT; t++) {
				for (int z = 0; z < nZ; z++) {
					for (int y = 0; y < nY; y++) {
						for (int x = 0; x < nX; x++) {
							float pixel = imps[0].getStack().getProcessor(imps[0].getStackIndex(c + 1, z + 1, t + 1)).getf(x * W, y * H);
							assertEquals(value(z + nZ * (x + nX * (y + nY * t)), H - 1, channels[c]), pixel, 0);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Stitches the tiles of text data side by side.
	 * 
	 * @throws Exception On error.
	 */
	@Test
	public void stitchesTiles() throws Exception {
		assertStitched(run(data(tmp.newFolder(), "txt", 2, 2, 2, 2, 16), "read stitch"), 2, 2, 2, 2, "fl");
	}
	
	/**
	 * Returns all images as one plain stack.
	 * 
	 * @throws Exception On error.
	 */
	@Test
	public void returnsPlainStack() throws Exception {
		ImagePlus[] imps = run(data(tmp.newFolder(), "txt", 2, 2, 1, 3, 12), "read return");
		assertEquals(1, imps.length);
		assertEquals(12, imps[0].getStackSize());
		assertSlices(imps[0], 0);
	}
	
	/**
	 * Imports TIF images, keeping their bit depth.
	 * 
	 * @throws Exception On error.
	 */
	@Test
	public void importsTif() throws Exception {
		ImagePlus[] imps = run(data(tmp.newFolder(), "tif", 2, 2, 1, 2, 8), "data=[TIF images] read");
		assertEquals(2, imps.length);
		assertPerDetector(imps, 2, 2, 16);
	}
	
	/**
	 * Imports PNG images of fluorescence and reflected light as two channels, stitched and for each detector.
	 * 
	 * @throws Exception On error.
	 */
	@Test
	public void importsPngChannels() throws Exception {
		String dir = data(tmp.newFolder(), "png", 2, 2, 1, 2, 8);
		ImagePlus[] imps = run(dir, "data=[PNG images, 8/16bit integer] stitch");
		assertStitched(imps, 2, 1, 2, 2, "fl", "re");
		assertEquals(8, imps[0].getBitDepth());
		imps = run(dir, "data=[PNG images, 8/16bit integer]");
		assertEquals(2, imps.length);
		for (int d = 0; d < 2; d++) {
			assertArrayEquals(new int[] {W, H, 2, 2, 2}, imps[d].getDimensions());
			assertEquals(value(4 * d + 3, H - 1, "re"), imps[d].getStack().getProcessor(imps[d].getStackIndex(2, 2, 2)).getf(0, 0), 0);
		}
	}
}
