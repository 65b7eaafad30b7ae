package fntd.core.io;

import Commons.ImageTools;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.io.DirectoryChooser;
import ij.io.Opener;
import ij.measure.ResultsTable;
import ij.plugin.HyperStackConverter;
import ij.plugin.TextReader;
import ij.process.ImageProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * Import target plate files (*.png or *.tif).
 */
public class FXR700Importer{
	
	private static final String[] DataTypes = {"Text files, 32bit float", "TIF images", "PNG images, 8/16bit integer"};
	private static String dir = "";
	private static int nX = 0;
	private static int nY = 0;
	private static int nZ = 0;
	private static int nDetectors = 0;
	private static boolean flOnly = true;
	private static boolean showList = false;
	private static boolean stitchTiles = false;
	private static boolean asStack = false;
	private static boolean silent = false;
	private static String dataType = DataTypes[0];
	private static ResultsTable rt = null;
	
	/**
	 * Initiates graphical appliance of program.
	 * 
	 * @return  Open images.
	 */
	public static ImagePlus[] run(){
		//choose directory
		if (getDir() != 0) return null;
		int result = readConfigFile();
		if (result == -1) IJ.showMessage("File Configuration.ini not found - please set values manually.");
		if (result == -2) IJ.showMessage("Error reading file Configuration.ini not found - please set values manually.");
		
		//run generic dialog for options
		result = getOptions();
		if (result != 0) return null;
		
		rt = new ResultsTable();
		ImagePlus[] resImg = importFXR700Data();
		if (showList) rt.show("File list");
		return resImg;
	}
	
	/**
	 * Run importer without GUI (but show error messages and some status/progress messages).
	 * 
	 * @param directory The directory containing the individual images.
	 * @return The opened and restructured images.
	 */
	public static ImagePlus[] runSilent(String directory) {
		silent = true;
		showList = false;
		asStack = false; //return as hyperstack
		dir=directory;
		
		int result = readConfigFile();
		if (result != 0) return null;
		
		rt = new ResultsTable();
		return importFXR700Data();
	}
	
	
	/**
	 * Opens directory chooser.
	 * 
	 * @return  -1: canceled.
	 */
	private static int getDir(){
		DirectoryChooser dc = new DirectoryChooser("Select directory with FXR700 data");
		
		dir = dc.getDirectory();
		if(dir == null){
			return -1;
		}
		else{
			return 0;
		}
	}
	
	/**
	 * Reads Configuration.ini file into the dimension settings.
	 *
	 * @return -1: file not found, -2: error reading file.
	 */

	private static int readConfigFile(){
		try (FileReader fr =  new FileReader(dir+File.separator+"Configuration.ini")) {
			BufferedReader cfReader = new BufferedReader(fr);
			
			int DX = 0;
			int DY = 0;
			
			String aLine;
			while((aLine = cfReader.readLine()) != null){
				//parse the lines
				//only get the values which we are interested in
				if(aLine.startsWith("det in x")){
					String[] parts = aLine.split("=");
					//convert second part to int
					DX = Integer.parseInt(parts[1].replace("\"", "").replace(" ", ""));
				}
				if(aLine.startsWith("det in y")){
					String[] parts = aLine.split("=");
					//convert second part to int
					DY = Integer.parseInt(parts[1].replace("\"", "").replace(" ", ""));
				}
				if(aLine.startsWith("x fields")){
					String[] parts = aLine.split("=");
					//convert second part to int
					nX = Integer.parseInt(parts[1].replace("\"", "").replace(" ", ""));
				}
				if(aLine.startsWith("y fields")){
					String[] parts = aLine.split("=");
					//convert second part to int
					nY = Integer.parseInt(parts[1].replace("\"", "").replace(" ", ""));
				}
				if(aLine.startsWith("z fields")){
					String[] parts = aLine.split("=");
					//convert second part to int
					nZ = Integer.parseInt(parts[1].replace("\"", "").replace(" ", ""));
				}
			}
			
			nDetectors = DX*DY;
			
		} catch (FileNotFoundException ex) {
			return -1;
		} catch (IOException ex) {
			return -2;					
		}
		
		return 0;
	}
	
	/**
	 * Gets options from generic dialog.
	 * 
	 * @return -1: canceled.
	 */
	private static int getOptions(){
		GenericDialog gd = new GenericDialog("Import FXR700 data");
		gd.addNumericField("Number of tiles in x:  ", nX, 1);
		gd.addNumericField("Number of tiles in y:  ", nY, 1);
		gd.addNumericField("Number of slices in z: ", nZ, 1);
		gd.addNumericField("Number of detectors:   ", nDetectors, 1);
		gd.addChoice("Data type", DataTypes, DataTypes[0]);
		gd.addCheckbox("Read fluorescence channel only", flOnly);
		gd.addCheckbox("Stitch tile (and use frame dimension for detectors)", stitchTiles);
		gd.addCheckbox("Show file list", showList);
		gd.addCheckbox("Return images as stack rather than hyperstack", asStack);

		gd.showDialog();
		
		if(gd.wasCanceled()){
			return -1;
		}
		else{
			nX = (int) gd.getNextNumber();
			nY = (int) gd.getNextNumber();
			nZ = (int) gd.getNextNumber();
			nDetectors = (int) gd.getNextNumber();
			dataType = gd.getNextChoice();
			flOnly = gd.getNextBoolean();
			stitchTiles = gd.getNextBoolean();
			showList = gd.getNextBoolean();
			asStack = gd.getNextBoolean();
			
			return 0;
		}
	}
	
	/**
	 * Imports hyper-stack in correct order and dimensions.
	 * 
	 * @return The opened image.
	 */
	private static ImagePlus[] importFXR700Data(){
		//read directory and get all image files, record info into result table showing filenames
		File folder = new File(dir);
		File[] listOfFiles = folder.listFiles();
		Arrays.sort(listOfFiles); //ascending alphabetical order.

		int imageCounterFl = 0;
		int imageCounterRe = 0;
		int[] imageIndicesFl = new int[listOfFiles.length];
		int[] imageIndicesRe = new int[listOfFiles.length];
		//read in different data formats, also depending on number of channels in experiment
		int nChannels = flOnly ? 1 : 2;
		if (dataType.equals(DataTypes[0]) || dataType.equals(DataTypes[2])){
			for(int i = 0; i < listOfFiles.length; i++){
				if(listOfFiles[i].isFile()){
					String filename = listOfFiles[i].getName();
					String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
					if(extension.equalsIgnoreCase(dataType.equals(DataTypes[0]) ? "TXT" : "PNG")){
						//write everything into result table
						rt.incrementCounter();
						rt.addValue("List index", i);
						rt.addValue("File name", filename);

						//put infos like date and time as well
						String date = filename.substring(0, 4);
						rt.addValue("Date", date);
						String time = filename.substring(5, 14);
						rt.addValue("Time", time);
						
						String channel = filename.substring(14, 16);
						rt.addValue("Channel", channel);
						
						if(channel.equalsIgnoreCase("fl")){
							imageIndicesFl[imageCounterFl++] = i;
						}
						if(channel.equalsIgnoreCase("re")){
							imageIndicesRe[imageCounterRe++] = i;
						}
					}
				}
			}
		}
		else {
			// TIF files: a single channel, keep default ordering of the files
			nChannels = 1;
			for(int i = 0; i < listOfFiles.length; i++){
				if(listOfFiles[i].isFile()) {
					String filename = listOfFiles[i].getName();
					String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
					if(extension.toLowerCase().startsWith("tif")){
						//write everything into result table
						rt.incrementCounter();
						rt.addValue("List index", i);
						rt.addValue("File name", filename);

						rt.addValue("Date", 0.0);
						rt.addValue("Time", 0.0);
						
						rt.addValue("Channel", 0.0);
		
						imageIndicesFl[imageCounterFl++] = i;
						
					}
				}
			}
		}
		
		//do some rough sanity check
		if (!flOnly && (imageCounterFl != imageCounterRe)) {
			String msg = "Different number of images in channels. Aborting...";
			if (!silent) IJ.showMessage(msg); else System.out.println(msg);
			return null;
		}
		//found more images than should be there according to given dimensions
		if (imageCounterFl > (nDetectors * nZ * nY * nX)) {
			String msg = "Found more images than expected from given dimensions. Will cut list of images to match."; 
			if (!silent) IJ.showMessage(msg); else System.out.println(msg);
			imageCounterFl = nDetectors * nZ * nY * nX;
			if(!flOnly) imageCounterRe = nDetectors * nZ * nY * nX;
		}
		//found fewer images than given dimensions
		if (imageCounterFl < (nDetectors * nZ * nY * nX)) {
			String msg = "Found fewer images than expected from given dimensions. Will cut number of detectors to match."; 
			if (!silent) IJ.showMessage(msg); else System.out.println(msg);
			nDetectors = (int) Math.floor(imageCounterFl / (double) (nZ * nY * nX));
			imageCounterFl = nDetectors * nZ * nY * nX;
			if(!flOnly) imageCounterRe = nDetectors * nZ * nY * nX;
		}
		//nothing left to read
		if (imageCounterFl == 0) {
			String msg = "No images found for the given dimensions. Aborting...";
			if (!silent) IJ.showMessage(msg); else System.out.println(msg);
			return null;
		}
		
		//read in the images ordered by file name ascending alphabetically (such that order is detectors, slices, tiles in y, tiles in x - and all images come in twice if this is selected)
		ImagePlus tmpImg[] = new ImagePlus[1];
		
		//create reader/opener once, outside of the loops
		TextReader tr = null;
		Opener op = null;
		if (dataType.equals(DataTypes[0])){
			tr = new TextReader();
			//and read in the first image to create an (empty) stack
			tmpImg[0] = new ImagePlus("Import", tr.open(listOfFiles[imageIndicesFl[0]].getAbsolutePath()));
		}
		else {
			op = new Opener();
			tmpImg[0] = op.openImage(listOfFiles[imageIndicesFl[0]].getAbsolutePath());
		}
		
		ImageStack tmpIms = new ImageStack(tmpImg[0].getWidth(), tmpImg[0].getHeight());
		ImageProcessor tmpIP;
		for(int i = 0; i < imageCounterFl; i++){
			// set progress bar and status and return verbal progress message
			if (!silent) {
				IJ.showProgress(i, imageCounterFl-1);
				IJ.showStatus("Reading in all fluorescence images (" + i + " of " + imageCounterFl + ").");
			}
			else if (100 * i / imageCounterFl % 10 == 0) System.out.print("Read " + 100 * i / imageCounterFl + "% of fluorescence images.");
			//read the images with appropriate IO object
			if (dataType.equals(DataTypes[0])){
				tmpIP = tr.open(listOfFiles[imageIndicesFl[i]].getAbsolutePath());				
			}
			
			else {
				tmpIP = op.openImage(listOfFiles[imageIndicesFl[i]].getAbsolutePath()).getProcessor();
			}
			//images appear flipped vertically
			tmpIP.flipVertical();
			
			tmpIms.addSlice(listOfFiles[imageIndicesFl[i]].getName(), tmpIP);
		}
		
		if(!flOnly) {
			for(int i = 0; i < imageCounterRe; i++){
				//set progress bar and status and return verbal progress message
				if (!silent) {
					IJ.showProgress(i, imageCounterRe-1);
					IJ.showStatus("Reading in all relected light images (" + i + " of " + imageCounterRe + ").");
				}
				else if (100 * i / imageCounterRe % 10 == 0) System.out.print("Read " + 100 * i / imageCounterRe + "% of relected light images.");
				
				//read the images with appropriate IO object
				if (dataType.equals(DataTypes[0])){
					tmpIP = tr.open(listOfFiles[imageIndicesRe[i]].getAbsolutePath());				
				}
				else {
					tmpIP = op.openImage(listOfFiles[imageIndicesRe[i]].getAbsolutePath()).getProcessor();
				}				
				
				//images appear flipped vertically
				tmpIP.flipVertical();
				
				tmpIms.addSlice(listOfFiles[imageIndicesRe[i]].getName(), tmpIP);
			}
		}
		tmpImg[0] = new ImagePlus("Stack import of " + dir, tmpIms);

		//tile the images appropriately
		if (!asStack && stitchTiles) {
			ImagePlus[] resImg = new ImagePlus[1];
			resImg[0] = ImageTools.tileZXYTC(nX, nY, nZ, nDetectors, nChannels, tmpImg[0]);
			//set the order, color, etc
			resImg[0].setTitle("Hyperstack import of " + dir);
			resImg[0] = HyperStackConverter.toHyperStack(resImg[0], nChannels, nZ, nDetectors, "xyztc", "grayscale");
			return resImg;
	
		}
		else if (asStack) {
			return tmpImg;
		}
		else {
			//else give back one image for each detector such that they can easily be processed further
			ImagePlus[] resImp = new ImagePlus[nDetectors];
			int curSlice = 1;
			int nSlicesPerDetector = nZ * nX * nY * nChannels;
			for (int i = 0; i < nDetectors; i++) {
				ImageStack resIms = new ImageStack(tmpImg[0].getWidth(), tmpImg[0].getHeight());
				for (int j = 0; j < nSlicesPerDetector; j++) {
					//the reflected light images follow all fluorescence images
					tmpImg[0].setSlice(curSlice + j % (nZ * nX * nY) + j / (nZ * nX * nY) * imageCounterFl);
					resIms.addSlice(tmpImg[0].getProcessor());
				}
				curSlice += nZ * nX * nY;
				resImp[i] = new ImagePlus("FXR700RG import, detector no. " + (i+1), resIms);
				resImp[i] = HyperStackConverter.toHyperStack(resImp[i], nChannels, nZ, nX * nY, "xyztc", "grayscale");
			}
			return resImp;
		}
			
	}
}
