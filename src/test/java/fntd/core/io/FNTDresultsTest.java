package fntd.core.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fntd.core.options.FNTDoptions;
import fntd.core.output.FNTDworkerReturn;
import fntd.core.tracking.FNTDtrackSpots;
import fntd.core.tracking.TrackResults;
import fntd.core.tracking.TrackspotResults;
import fntd.core.workflow.FNTDworkflow;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.FloatProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests writing a results file with {@link FNTDresultsWriter} and reading it with {@link FNTDresultsReader}.
 */
public class FNTDresultsTest{
	/** Folder for the files of a test. */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * @param title The image title.
	 * @param nChannels Number of channels.
	 * @param nSlices Number of slices.
	 * @param nFrames Number of frames.
	 * @return A 32-bit hyperstack whose pixels tell their slice and place.
	 */
	static ImagePlus hyperstack(String title, int nChannels, int nSlices, int nFrames) {
		ImageStack is = new ImageStack(4, 3);
		for (int s = 0; s < nChannels * nSlices * nFrames; s++) {
			float[] pixels = new float[12];
			for (int p = 0; p < 12; p++) pixels[p] = title.length() * 1000 + s * 100 + p;
			is.addSlice(new FloatProcessor(4, 3, pixels));
		}
		ImagePlus imp = new ImagePlus(title, is);
		imp.setDimensions(nChannels, nSlices, nFrames);
		return imp;
	}
	
	/**
	 * @param rows Number of rows.
	 * @param table An empty table.
	 * @return The table with two columns and the given number of rows.
	 */
	static <T extends javax.swing.table.DefaultTableModel> T fill(int rows, T table) {
		table.setColumnIdentifiers(new Object[] {"ID", "Intensity"});
		for (int r = 0; r < rows; r++) table.addRow(new Object[] {r, 0.5 * r});
		return table;
	}
	
	/**
	 * @return A results file written by the writer from a workflow with images and results.
	 * @throws Exception On error.
	 */
	String writeResults() throws Exception {
		FNTDworkflow wf = new FNTDworkflow();
		wf.setSampleID("Sample 7");
		wf.setNetImage(hyperstack("net", 2, 3, 2));
		wf.setRestoredImage(hyperstack("restored", 2, 3, 2));
		wf.setMaxIntImage(hyperstack("max", 2, 1, 2));
		wf.setOptions(new FNTDoptions());
		wf.setTrackspots(new FNTDtrackSpots());
		wf.setTrackspotsAll(new FNTDtrackSpots());
		wf.setTrackspotResultsAll(fill(5, new TrackspotResults()));
		wf.setTrackspotResultsRaw(fill(4, new TrackspotResults()));
		wf.setTrackspotResults(fill(3, new TrackspotResults()));
		wf.setTrackResults(fill(2, new TrackResults()));
		wf.setParametersFOVcorr(new double[][] {{1, 2}, {3, 4}});
		wf.setParametersSensCorr(new double[][] {{0.5}, {0.25, 0.125}});
		String filename = tmp.newFile("results.fntd").getPath();
		FNTDresultsWriter writer = new FNTDresultsWriter(wf, filename);
		writer.execute();
		assertEquals(FNTDworkerReturn.ALL_OK, (int) writer.get());
		return filename;
	}
	
	/**
	 * @param filename The file to read.
	 * @param readImages Read the images?
	 * @return The reader, after it finished.
	 * @throws Exception On error, as the worker throws it.
	 */
	static FNTDresultsReader read(String filename, boolean readImages) throws Exception {
		FNTDresultsReader reader = new FNTDresultsReader(filename, readImages);
		reader.execute();
		assertEquals(FNTDworkerReturn.ALL_OK, (int) reader.get());
		return reader;
	}
	
	/**
	 * @param expected The image written.
	 * @param actual The image read.
	 */
	static void assertImageEquals(ImagePlus expected, ImagePlus actual) {
		assertEquals(expected.getTitle(), actual.getTitle());
		assertArrayEquals(expected.getDimensions(), actual.getDimensions());
		assertEquals(32, actual.getBitDepth());
		for (int s = 1; s <= expected.getStackSize(); s++) {
			assertArrayEquals((float[]) expected.getStack().getPixels(s), (float[]) actual.getStack().getPixels(s), 0f);
		}
	}
	
	/**
	 * @param expected The table written.
	 * @param actual The table read.
	 */
	static void assertTableEquals(javax.swing.table.DefaultTableModel expected, javax.swing.table.DefaultTableModel actual) {
		assertEquals(expected.getColumnName(1), actual.getColumnName(1));
		assertEquals(expected.getDataVector(), actual.getDataVector());
	}
	
	/**
	 * Written results read back equal, with the images.
	 * 
	 * @throws Exception On error.
	 */
	@Test
	public void roundTripWithImages() throws Exception {
		String filename = writeResults();
		FNTDresultsReader reader = read(filename, true);
		assertEquals("Sample 7", reader.getSampleID());
		assertImageEquals(hyperstack("net", 2, 3, 2), reader.getNetImage());
		assertImageEquals(hyperstack("restored", 2, 3, 2), reader.getRestoredImage());
		assertImageEquals(hyperstack("max", 2, 1, 2), reader.getMaxIntImage());
		assertNotNull(reader.getOptions());
		assertNotNull(reader.getTrackspots());
		assertNotNull(reader.getTrackspotsAll());
		assertTableEquals(fill(5, new TrackspotResults()), reader.getTrackspotsResultsAll());
		assertTableEquals(fill(4, new TrackspotResults()), reader.getTrackspotsResultsRaw());
		assertTableEquals(fill(3, new TrackspotResults()), reader.getTrackspotsResults());
		assertTableEquals(fill(2, new TrackResults()), reader.getTracksResults());
		assertTrue(java.util.Arrays.deepEquals(new double[][] {{1, 2}, {3, 4}}, reader.getParametersFOVcorr()));
		assertTrue(java.util.Arrays.deepEquals(new double[][] {{0.5}, {0.25, 0.125}}, reader.getParametersSensCorr()));
	}
	
	/**
	 * Without images, the images are skipped and the rest is read.
	 * 
	 * @throws Exception On error.
	 */
	@Test
	public void readWithoutImages() throws Exception {
		FNTDresultsReader reader = read(writeResults(), false);
		assertNull(reader.getNetImage());
		assertNull(reader.getRestoredImage());
		assertNull(reader.getMaxIntImage());
		assertEquals("Sample 7", reader.getSampleID());
		assertNotNull(reader.getOptions());
		assertTableEquals(fill(2, new TrackResults()), reader.getTracksResults());
		assertTrue(java.util.Arrays.deepEquals(new double[][] {{0.5}, {0.25, 0.125}}, reader.getParametersSensCorr()));
	}
	
	/**
	 * @param header The strings to write as serialized objects, or null for a text file.
	 * @return The message of the error that the reader stopped with.
	 * @throws Exception On error.
	 */
	String refusal(String... header) throws Exception {
		File file = tmp.newFile();
		if (header == null) {
			Files.write(file.toPath(), "ID,Intensity\n1,0.5\n".getBytes("UTF-8"));
		}
		else {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
				for (String s : header) out.writeObject(s);
			}
		}
		try {
			read(file.getPath(), true);
		}
		catch (ExecutionException e) {
			return e.getCause().getMessage();
		}
		fail("The reader read " + file);
		return null;
	}
	
	/**
	 * The reader refuses a file of another type, one of another version, and one that is no serialized stream.
	 * 
	 * @throws Exception On error.
	 */
	@Test
	public void refusesOtherFiles() throws Exception {
		assertTrue(refusal("Some other file", FNTDresultsWriter.FILE_VERSION).startsWith("Is not an FNTD file: "));
		assertTrue(refusal(FNTDresultsWriter.FILE_TYPE, "2.3.0").startsWith("Old result file version"));
		assertEquals("Error while reading results file.", refusal((String[]) null));
	}
}
