package fntd.core.io;

import fntd.core.options.FNTDoptions;
import fntd.core.output.FNTDoutput;
import fntd.core.output.FNTDworkerPublish;
import fntd.core.output.FNTDworkerReturn;
import fntd.core.tracking.FNTDtrackSpots;
import fntd.core.tracking.TrackResults;
import fntd.core.tracking.TrackspotResults;
import fntd.core.workflow.workers.FNTDswingWorker;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.FloatProcessor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads results from binary FNTD results file.
 */

public class FNTDresultsReader extends FNTDswingWorker{
	/** Packages of the classes that may occur in a results file. */
	private static final String RESULT_CLASSES = "fntd.**;ij.**;Commons.**;java.**;javax.**;!*";
	
	/** Filename of results file. */
	final String filename;
	
	/** Flag to indicate whether images should be read. */
	final boolean readImages;
	
	/** Sample ID. */
	String sampleID;
	
	/** Net images. */
	ImagePlus nimg;
	
	/** Processed images. */
	ImagePlus rimg;
	
	/** Maximum intensity projections along detector axis. */
	ImagePlus maxIntImg;
	
	/** Status of image records. */
	int imageStatus;
	
	/** Tracked spots object from filtered spots. */
	FNTDtrackSpots ft;
	
	/** Tracked spots object without filtering spots. */
	FNTDtrackSpots ftAll;
	
	/** TableModel for spot results, all spots. */
	TrackspotResults dfTrackspotsAll;
	
	/** TableModel for spot results, raw spots. */
	TrackspotResults dfTrackspotsRaw;
	
	/** TableModel object for spot results, filtered spots. */
	TrackspotResults dfTrackspots;
	
	/** TableModel for track results. */
	TrackResults dfTracks;

	/** Options used for obtaining results. */
	FNTDoptions options;
	
	/** Calibration parameters of spatial correction. */
	double parametersFOVcorr[][];
	
	/** Calibration parameters of detector sensitivity. */
	double parametersSensCorr[][];

	
	/**
	 * Constructor to open results file.
	 *
	 * @param filename Filename of file to read from.
	 * @param readImages Read the images while reading the file? (slow)
	 */
	public FNTDresultsReader(final String filename, final boolean readImages) {
		this.filename = filename;
		this.readImages = readImages;
	}
	
	/**
	 * Open the result file with images on a separate thread.
	 * 
	 * @return The return value of this background task.
	 * @throws IOException In case of read error.
	 */
	@Override
	public Integer doInBackground() throws IOException {
		FNTDoutput.startMessage("Reading fntd file...");
		publish(new FNTDworkerPublish(1, "Reading FNTD results file..."));
		publish(new FNTDworkerPublish(32));
		setProgress(0);
		
		
		try (FileInputStream f = new FileInputStream(filename)) {
			ObjectInputStream objectIn = new ObjectInputStream(f);
			restrictClasses(objectIn);
			
			/*
			 * Check if this is actually an FNTD file.
			 */
			final String fileType = (String) objectIn.readObject();
			if (!fileType.equals(FNTDresultsWriter.FILE_TYPE)) {
				FNTDoutput.error("Is not an FNTD file: " + filename);
			}
			
			/*
			 * Check which version was used to write out the data and if we can actually read this.
			 */
			String version = (String) objectIn.readObject();
			Integer majVersion = Integer.parseInt(version.split("\\.")[0]);
			Integer minVersion = Integer.parseInt(version.split("\\.")[1]);
			Integer patchVersion = Integer.parseInt(version.split("\\.")[2]);
			if (!version.equals(FNTDresultsWriter.FILE_VERSION)) {
				FNTDoutput.error("Old result file version, cannot read, please redo analysis and save.");
			}
				
				
				/*
				* Read in data.
				* Keep separate output streams for speed (do not compress images), compress results only.
				*/
				
				sampleID = (String) objectIn.readObject();
				
				setProgress(5);
				
				//read in the images and settings preserving the order they were written out
				FNTDoutput.message("...image", 0);
				int nChannels = (Integer) objectIn.readObject();
				int nFrames = (Integer) objectIn.readObject();
				int nSlices = (Integer) objectIn.readObject();
				int nPixelsX = (Integer) objectIn.readObject();
				int nPixelsY = (Integer) objectIn.readObject();
				
				
				ImageStack nis = new ImageStack(nPixelsX, nPixelsY);
				ImageStack ris = new ImageStack(nPixelsX, nPixelsY);
				ImageStack mis = new ImageStack(nPixelsX, nPixelsY);
				
				String ntitle = (String) objectIn.readObject();
				String rtitle = (String) objectIn.readObject();
				String mtitle = (String) objectIn.readObject();
				final int nProcessors = nChannels * nFrames;
				for(int i = 0; i < nProcessors; i++){
					float[] curSlice = (float[]) objectIn.readObject();
					if (this.readImages) { mis.addSlice(new FloatProcessor(nPixelsX, nPixelsY, curSlice)); }
					for(int j = 0; j < nSlices; j++){
						curSlice = (float[]) objectIn.readObject();
						if (this.readImages) { nis.addSlice(new FloatProcessor(nPixelsX, nPixelsY, curSlice)); }
						curSlice = (float[]) objectIn.readObject();
						if (this.readImages) { ris.addSlice(new FloatProcessor(nPixelsX, nPixelsY, curSlice)); }
					}	
					
					FNTDoutput.updateProgress((double) i / nProcessors, (i % 4) + 1);
				}
				
				if (this.readImages) {
					nimg = new ImagePlus(ntitle, nis);
					nimg.setDimensions(nChannels, nSlices, nFrames);
					nimg.setOpenAsHyperStack(true);
					rimg = new ImagePlus(rtitle, ris);
					rimg.setDimensions(nChannels, nSlices, nFrames);
					rimg.setOpenAsHyperStack(true);

					maxIntImg = new ImagePlus(mtitle, mis);
					maxIntImg.setDimensions(nChannels, 1, nFrames);
					maxIntImg.setOpenAsHyperStack(true);
				}
				else {
					nimg = null;
					rimg = null;
					maxIntImg = null;
				}
				
				FNTDoutput.finishProgress();
				
				setProgress(75);
				FNTDoutput.message("\n   ...options", 0);
				options = (FNTDoptions) objectIn.readObject();
				
				FNTDoutput.message("\n   ...results", 0);			
				ByteArrayInputStream bais = new ByteArrayInputStream((byte[]) objectIn.readObject());
				GZIPInputStream gzipIn = new GZIPInputStream(bais);
				ObjectInputStream zippedObjectIn = new ObjectInputStream(gzipIn);
				restrictClasses(zippedObjectIn);

					
				ft = (FNTDtrackSpots) zippedObjectIn.readObject();
				ftAll = (FNTDtrackSpots) zippedObjectIn.readObject();
					
				dfTrackspotsAll = (TrackspotResults) zippedObjectIn.readObject();
				dfTrackspotsRaw = (TrackspotResults) zippedObjectIn.readObject();
				dfTrackspots = (TrackspotResults) zippedObjectIn.readObject(); //filtered
				dfTracks = (TrackResults) zippedObjectIn.readObject();

				parametersFOVcorr = (double[][]) zippedObjectIn.readObject();
				parametersSensCorr = (double[][]) zippedObjectIn.readObject();
				
				
				zippedObjectIn.close();
					
					

			objectIn.close();

		}
		catch (IOException | ClassNotFoundException e) {
			FNTDoutput.error("Error while reading results file.");
		}
		
		FNTDoutput.finishMessage(false);
		return FNTDworkerReturn.ALL_OK;
	}
	
	/**
	 * Limits the classes that the given stream may create to those of a results file.
	 *
	 * @param in The stream to read from.
	 */
	private static void restrictClasses(final ObjectInputStream in) {
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(RESULT_CLASSES));
	}
	
	/**
	 * @return The net image read from file.
	 */
	public ImagePlus getNetImage() {
		return nimg;
	}
	
	/**
	 * @return The restored image from file.
	 */
	public ImagePlus getRestoredImage() {
		return rimg;
	}
	
	/**
	 * @return Maximum intensity projection along SPIM axis.
	 */
	public ImagePlus getMaxIntImage() {
		return maxIntImg;
	}				
	
	/**
	 * @return Status of images.
	 */
	public int getImageStatus() {
		return imageStatus;
	}
	
	
	/**
	 * @return Tracked spots object with filter applied.
	 */
	public FNTDtrackSpots getTrackspots() {
		return ft;
	}
	
	/**
	 * @return Tracked spots object without filter.
	 */
	public FNTDtrackSpots getTrackspotsAll() {
		return ftAll;
	}
	
	/**
	 * @return TableModel for all spots.
	 */
	public TrackspotResults getTrackspotsResultsAll() {
		return dfTrackspotsAll;
	}
	
	/**
	 * @return TableModel for raw spots.
	 */
	public TrackspotResults getTrackspotsResultsRaw() {
		return dfTrackspotsRaw;
	}
	
	/**
	 * @return TableModel for filtered spots.
	 */
	public TrackspotResults getTrackspotsResults() {
		return dfTrackspots;
	}
	
	/**
	 * @return TableModel for track results.
	 */
	public TrackResults getTracksResults() {
		return dfTracks;
	}
	
	/**
	 * @return {@link FNTDoptions} used for obtaining these results.
	 */
	public FNTDoptions getOptions() {
		return options;
	}
	
	/**
	 * @return Sample ID.
	 */
	public String getSampleID() {
		return sampleID;
	}
	
	/**
	 * @return Fit parameters for beam shape correction.
	 */
	public double[][] getParametersFOVcorr() {
		return parametersFOVcorr;
	}
	
	/**
	 * @return Fit parameters for sensitivity correction.
	 */
	public double[][] getParametersSensCorr() {
		return parametersSensCorr;
	}
	
}
