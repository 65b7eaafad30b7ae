package fntd.core.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ShortProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests {@link FXR700Importer#runSilent(String)}; its own JVM, as the importer keeps its settings in static fields.
 */
public class FXR700ImporterSilentTest{
	/** Width of the test images. */
	static final int W = 3;
	/** Height of the test images. */
	static final int H = 2;
	
	/** Folder for the files of a test. */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * @param index Index of the image file.
	 * @param row Row in the file.
	 * @param channel Channel of the image, "fl" or "re".
	 * @return The pixel value of that row.
	 */
	static int value(int index, int row, String channel) {
		return (channel.equals("re") ? 100 : 0) + 10 * index + row;
	}
	
	/**
	 * Writes a folder of FXR700 data.
	 * 
	 * @param dir The folder.
	 * @param type "txt", "png" (fluorescence and reflected light) or "tif".
	 * @param detX Number of detectors in x.
	 * @param nX Number of tiles in x.
	 * @param nY Number of tiles in y.
	 * @param nZ Number of slices in z.
	 * @param count Number of images in each channel.
	 * @return The folder's path.
	 * @throws IOException On error.
	 */
	static String data(File dir, String type, int detX, int nX, int nY, int nZ, int count) throws IOException {
		if (detX > 0) {
			String ini = "[Scan]\ndet in x = \"" + detX + "\"\ndet in y = \"1\"\nx fields = \"" + nX + "\"\ny fields = \"" + nY + "\"\nz fields = \"" + nZ + "\"\n";
			Files.write(new File(dir, "Configuration.ini").toPath(), ini.getBytes("UTF-8"));
		}
		for (int i = 0; i < count; i++) {
			for (String channel : type.equals("png") ? new String[] {"fl", "re"} : new String[] {"fl"}) {
				String name = String.format("2026_%08d_%s.", i, channel) + type;
				ShortProcessor ip = new ShortProcessor(W, H);
				StringBuilder text = new StringBuilder();
				for (int y = 0; y < H; y++) {
					for (int x = 0; x < W; x++) {
						ip.set(x, y, value(i, y, channel));
						text.append(value(i, y, channel)).append(x < W - 1 ? " " : "\n");
					}
				}
				String path = new File(dir, name).getPath();
				if (type.equals("txt")) Files.write(new File(path).toPath(), text.toString().getBytes("UTF-8"));
				else if (type.equals("tif")) new FileSaver(new ImagePlus(name, ip)).saveAsTiff(path);
				else new FileSaver(new ImagePlus(name, ip.convertToByte(false))).saveAsPng(path);
			}
		}
		return dir.getPath();
	}
	
	/**
	 * Checks that the slices hold the images in file-name order, flipped vertically.
	 * 
	 * @param imp The imported image.
	 * @param first Index of the image file of its first slice.
	 */
	static void assertSlices(ImagePlus imp, int first) {
		for (int k = 1; k <= imp.getStackSize(); k++) {
			assertEquals(value(first + k - 1, H - 1, "fl"), imp.getStack().getProcessor(k).getf(0, 0), 0);
			assertEquals(value(first + k - 1, 0, "fl"), imp.getStack().getProcessor(k).getf(0, H - 1), 0);
		}
	}
	
	/**
	 * Checks one hyperstack for each detector.
	 * 
	 * @param imps The imported images.
	 * @param nZ Number of slices in z.
	 * @param nTiles Number of tiles.
	 * @param bitDepth Bit depth of the images.
	 */
	static void assertPerDetector(ImagePlus[] imps, int nZ, int nTiles, int bitDepth) {
		for (int d = 0; d < imps.length; d++) {
			assertArrayEquals(new int[] {W, H, 1, nZ, nTiles}, imps[d].getDimensions());
			assertEquals(bitDepth, imps[d].getBitDepth());
			assertSlices(imps[d], d * nZ * nTiles);
		}
	}
	
	/**
	 * Imports text data into one hyperstack for each detector, and tells its progress.
	 * 
	 * @throws IOException On error.
	 */
	@Test
	public void importsOneHyperstackPerDetector() throws IOException {
		String dir = data(tmp.newFolder(), "txt", 2, 2, 1, 3, 12);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		ImagePlus[] imps;
		try {
			imps = FXR700Importer.runSilent(dir);
		}
		finally {
			System.setOut(out);
		}
		assertEquals(2, imps.length);
		assertPerDetector(imps, 3, 2, 32);
		assertTrue(printed.toString().contains("Read 50% of fluorescence images."));
	}
	
	/**
	 * Without Configuration.ini nothing is imported; extra images are cut, and missing ones cut the number of detectors.
	 * 
	 * @throws IOException On error.
	 */
	@Test
	public void cutsImagesToDimensions() throws IOException {
		assertNull(FXR700Importer.runSilent(data(tmp.newFolder(), "txt", 0, 0, 0, 0, 2)));
		ImagePlus[] imps = FXR700Importer.runSilent(data(tmp.newFolder(), "txt", 2, 2, 1, 3, 13));
		assertEquals(2, imps.length);
		assertPerDetector(imps, 3, 2, 32);
		imps = FXR700Importer.runSilent(data(tmp.newFolder(), "txt", 2, 2, 1, 3, 11));
		assertEquals(1, imps.length);
		assertPerDetector(imps, 3, 2, 32);
	}
}
