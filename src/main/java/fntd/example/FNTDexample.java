package fntd.example;

import fntd.core.io.FNTDresultsReader;
import fntd.core.io.FNTDresultsWriter;
import fntd.core.io.FXR700Importer;
import fntd.core.options.FNTDoptions;
import fntd.core.tracking.FNTDtrackSpots;
import fntd.core.tracking.TrackResults;
import fntd.core.tracking.TrackspotResults;
import fntd.core.workflow.FNTDworkflow;

import ij.ImagePlus;
import ij.io.OpenDialog;
import ij.plugin.ZProjector;
import ij.process.ImageConverter;

import java.io.File;
import java.util.Arrays;

/**
 * Example: imports FXR700 data, writes it to an FNTD results file and reads the file back.
 */
public class FNTDexample{
	
	/**
	 * Runs the example.
	 * 
	 * @param args The results file to write, and the folder of FXR700 data (without it, ImageJ's dialogs ask).
	 * @throws Exception On error.
	 */
	public static void main(String[] args) throws Exception {
		ImagePlus[] imps = args.length > 1 ? FXR700Importer.runSilent(args[1]) : FXR700Importer.run();
		if (imps == null || imps.length == 0) {
			System.out.println("Nothing was imported.");
			System.exit(1);
		}
		ImagePlus imp = imps[0];
		new ImageConverter(imp).convertToGray32();
		
		//the analysis that computes options, spots, tracks and calibrations is not part of this library
		FNTDworkflow wf = new FNTDworkflow();
		wf.setSampleID(new File(args.length > 1 ? args[1] : OpenDialog.getDefaultDirectory()).getName());
		wf.setNetImage(imp);
		wf.setRestoredImage(imp);
		wf.setMaxIntImage(ZProjector.run(imp, "max all"));
		wf.setOptions(new FNTDoptions());
		wf.setTrackspots(new FNTDtrackSpots());
		wf.setTrackspotsAll(new FNTDtrackSpots());
		wf.setTrackspotResultsAll(new TrackspotResults());
		wf.setTrackspotResultsRaw(new TrackspotResults());
		wf.setTrackspotResults(new TrackspotResults());
		wf.setTrackResults(new TrackResults());
		wf.setParametersFOVcorr(new double[0][]);
		wf.setParametersSensCorr(new double[0][]);
		
		FNTDresultsWriter writer = new FNTDresultsWriter(wf, args[0]);
		writer.execute();
		writer.get();
		FNTDresultsReader reader = new FNTDresultsReader(args[0], true);
		reader.execute();
		reader.get();
		System.out.println("Sample ID: " + reader.getSampleID());
		System.out.println("Net image (width, height, channels, slices, frames): " + Arrays.toString(reader.getNetImage().getDimensions()));
		System.out.println("Restored image: " + Arrays.toString(reader.getRestoredImage().getDimensions()));
		System.out.println("Maximum intensity projection: " + Arrays.toString(reader.getMaxIntImage().getDimensions()));
		System.exit(0);
	}
}
