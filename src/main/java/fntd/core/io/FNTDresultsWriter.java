package fntd.core.io;

import fntd.core.output.FNTDoutput;
import fntd.core.output.FNTDworkerReturn;
import fntd.core.workflow.FNTDworkflow;
import fntd.core.workflow.workers.FNTDswingWorker;

import ij.ImagePlus;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stores results back to binary fntd file.
 */
public class FNTDresultsWriter extends FNTDswingWorker{
	/** A file identifier string. */
	public static final String FILE_TYPE = "FNTD Results File";
	/** The results file version. */
	public static final String FILE_VERSION = "2.4.0";
	/* * * File name endings of components when writing to separate file (not in use yet). */
	public static final String FILE_ENDING_SUBSET_IMAGE =  "_subsetImage.tif";
	public static final String FILE_ENDING_TRACKSPOT_RESULTS_RAW = "_TrackspotsRaw.csv";
	public static final String FILE_ENDING_TRACKSPOT_RESULTS = "_Trackspots.csv";
	public static final String FILE_ENDING_NET_IMAGE = "_netImage.tif";
	public static final String FILE_ENDING_RESTORED_IMAGE = "_restoredImage.tif";
	public static final String FILE_ENDING_MAXINT_IMAGE = "_maxIntImage.tif";
	public static final String FILE_ENDING_TRACK_RESULTS = "_Tracks.csv";
	
	/** Filename to write results to. */
	final String filename;
	/** The workflow object to access results from. */
	FNTDworkflow wf;
	
	/**
	 * Constructor for storing results to the binary file format. May need to update {@link #doInBackground()} to account for changes in here.
	 * 
	 * @param filename the name of the file to store the results to
	 * @param wf the workflow object that contains the results
	 */
	public FNTDresultsWriter(final FNTDworkflow wf, final String filename) {
		this.filename = filename;
		this.wf = wf;
	}
	
	
	
	
	/**
	 * Store results to binary file on separate thread.
	 * 
	 * 
	 * @return The return value of this background task.
	 * @throws Exception In unexpected write error.
	 */
	@Override
	public Integer doInBackground() throws Exception {
		FNTDoutput.startMessage("Writing FNTD file...");
		try (FileOutputStream f = new FileOutputStream(filename); ObjectOutputStream objectOut = new ObjectOutputStream(f)) {
		
		//do not compress images, compress results only; use a byte array output stream for the compressed data
		
		/*
		 * Write header. 
		 */
		//file type identifier
		objectOut.writeObject(FILE_TYPE);
		//version string
		objectOut.writeObject(FILE_VERSION);
		//sample ID
		objectOut.writeObject(wf.getSampleID());
		
		
		/*
		 * Write images.
		 * Save as float pixel arrays.
		 */
		ImagePlus nimg = wf.getNetImage();
		ImagePlus rimg = wf.getRestoredImage();
		ImagePlus maxIntImg = wf.getMaxIntImage();
		FNTDoutput.message("   ...image data", 0);
		int nChannels = nimg.getNChannels();
		int nFrames   = nimg.getNFrames();
		int nSlices   = nimg.getNSlices();
		int nPixelsX  = nimg.getWidth();
		int nPixelsY  = nimg.getHeight();
		//write out some basic information we need to reconstruct the images
		objectOut.writeObject(nChannels);
		objectOut.writeObject(nFrames);
		objectOut.writeObject(nSlices);
		objectOut.writeObject(nPixelsX);
		objectOut.writeObject(nPixelsY);
		objectOut.writeObject(nimg.getTitle());
		objectOut.writeObject(rimg.getTitle());
		objectOut.writeObject(maxIntImg.getTitle());
		
		//write each processor separately
		final int nProcessorsFrames = nChannels * nFrames;
		int curPos = 1;
		for(int i = 0; i < nProcessorsFrames; i++){
			// write maximum projection
			maxIntImg.setPosition(i + 1);
			//write only the pixels, all other information (like the size of the image) is known already from initialization
			objectOut.writeObject((float[]) maxIntImg.getProcessor().getPixels());
			
			// write 3D net and restored image
			for (int j = 0; j < nSlices; j++) {
				nimg.setPosition(curPos);
				rimg.setPosition(curPos++);
				objectOut.writeObject((float[]) nimg.getProcessor().getPixels());
				objectOut.writeObject((float[]) rimg.getProcessor().getPixels());
			}			

			FNTDoutput.updateProgress((double) i / nProcessorsFrames, (i % 4) + 1);
		}
		
		FNTDoutput.finishProgress();
		
		
		/*
		 * Write workflow options
		 */
		FNTDoutput.message("\n   ...options", 0);
		objectOut.writeObject(wf.getOptions());
		
		/*
		 * Write results.
		 */
		FNTDoutput.message("\n   ...results", 0);
		//with zipped output streams
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
		ObjectOutputStream zippedObjectOut = new ObjectOutputStream(gzipOut);
		
		zippedObjectOut.writeObject(wf.getTrackspots());
		zippedObjectOut.writeObject(wf.getTrackspotsAll());

		zippedObjectOut.writeObject(wf.getTrackspotResultsAll());
		zippedObjectOut.writeObject(wf.getTrackspotResultsRaw());
		zippedObjectOut.writeObject(wf.getTrackspotResults());
		zippedObjectOut.writeObject(wf.getTrackResults());

		
		zippedObjectOut.writeObject(wf.getParametersFOVcorr());
		zippedObjectOut.writeObject(wf.getParametersSensCorr());

		zippedObjectOut.close();
		objectOut.writeObject(baos.toByteArray());
		}
		
		FNTDoutput.finishMessage(true);
		return FNTDworkerReturn.ALL_OK;
	}

}
