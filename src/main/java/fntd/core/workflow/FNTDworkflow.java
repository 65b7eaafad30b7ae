package fntd.core.workflow;

import fntd.core.options.FNTDoptions;
import fntd.core.tracking.FNTDtrackSpots;
import fntd.core.tracking.TrackResults;
import fntd.core.tracking.TrackspotResults;

import ij.ImagePlus;

/**
 * Holds the results of one sample, handed in by the analysis, for {@link fntd.core.io.FNTDresultsWriter}.
 */
public class FNTDworkflow{
	/** Sample ID. */
	String sampleID;
	
	/** Net image. */
	ImagePlus netImage;
	
	/** Restored image. */
	ImagePlus restoredImage;
	
	/** Maximum intensity projection along detector axis. */
	ImagePlus maxIntImage;
	
	/** Options used for obtaining results. */
	FNTDoptions options;
	
	/** Tracked spots object from filtered spots. */
	FNTDtrackSpots trackspots;
	
	/** Tracked spots object without filtering spots. */
	FNTDtrackSpots trackspotsAll;
	
	/** TableModel for spot results, all spots. */
	TrackspotResults trackspotResultsAll;
	
	/** TableModel for spot results, raw spots. */
	TrackspotResults trackspotResultsRaw;
	
	/** TableModel for spot results, filtered spots. */
	TrackspotResults trackspotResults;
	
	/** TableModel for track results. */
	TrackResults trackResults;
	
	/** Calibration parameters of spatial correction. */
	double[][] parametersFOVcorr;
	
	/** Calibration parameters of detector sensitivity. */
	double[][] parametersSensCorr;
	
	/**
	 * @return Sample ID.
	 */
	public String getSampleID() {
		return sampleID;
	}
	
	/**
	 * @param sampleID Sample ID.
	 */
	public void setSampleID(final String sampleID) {
		this.sampleID = sampleID;
	}
	
	/**
	 * @return Net image.
	 */
	public ImagePlus getNetImage() {
		return netImage;
	}
	
	/**
	 * @param netImage Net image.
	 */
	public void setNetImage(final ImagePlus netImage) {
		this.netImage = netImage;
	}
	
	/**
	 * @return Restored image.
	 */
	public ImagePlus getRestoredImage() {
		return restoredImage;
	}
	
	/**
	 * @param restoredImage Restored image.
	 */
	public void setRestoredImage(final ImagePlus restoredImage) {
		this.restoredImage = restoredImage;
	}
	
	/**
	 * @return Maximum intensity projection along detector axis.
	 */
	public ImagePlus getMaxIntImage() {
		return maxIntImage;
	}
	
	/**
	 * @param maxIntImage Maximum intensity projection along detector axis.
	 */
	public void setMaxIntImage(final ImagePlus maxIntImage) {
		this.maxIntImage = maxIntImage;
	}
	
	/**
	 * @return Options used for obtaining results.
	 */
	public FNTDoptions getOptions() {
		return options;
	}
	
	/**
	 * @param options Options used for obtaining results.
	 */
	public void setOptions(final FNTDoptions options) {
		this.options = options;
	}
	
	/**
	 * @return Tracked spots object from filtered spots.
	 */
	public FNTDtrackSpots getTrackspots() {
		return trackspots;
	}
	
	/**
	 * @param trackspots Tracked spots object from filtered spots.
	 */
	public void setTrackspots(final FNTDtrackSpots trackspots) {
		this.trackspots = trackspots;
	}
	
	/**
	 * @return Tracked spots object without filtering spots.
	 */
	public FNTDtrackSpots getTrackspotsAll() {
		return trackspotsAll;
	}
	
	/**
	 * @param trackspotsAll Tracked spots object without filtering spots.
	 */
	public void setTrackspotsAll(final FNTDtrackSpots trackspotsAll) {
		this.trackspotsAll = trackspotsAll;
	}
	
	/**
	 * @return TableModel for spot results, all spots.
	 */
	public TrackspotResults getTrackspotResultsAll() {
		return trackspotResultsAll;
	}
	
	/**
	 * @param trackspotResultsAll TableModel for spot results, all spots.
	 */
	public void setTrackspotResultsAll(final TrackspotResults trackspotResultsAll) {
		this.trackspotResultsAll = trackspotResultsAll;
	}
	
	/**
	 * @return TableModel for spot results, raw spots.
	 */
	public TrackspotResults getTrackspotResultsRaw() {
		return trackspotResultsRaw;
	}
	
	/**
	 * @param trackspotResultsRaw TableModel for spot results, raw spots.
	 */
	public void setTrackspotResultsRaw(final TrackspotResults trackspotResultsRaw) {
		this.trackspotResultsRaw = trackspotResultsRaw;
	}
	
	/**
	 * @return TableModel for spot results, filtered spots.
	 */
	public TrackspotResults getTrackspotResults() {
		return trackspotResults;
	}
	
	/**
	 * @param trackspotResults TableModel for spot results, filtered spots.
	 */
	public void setTrackspotResults(final TrackspotResults trackspotResults) {
		this.trackspotResults = trackspotResults;
	}
	
	/**
	 * @return TableModel for track results.
	 */
	public TrackResults getTrackResults() {
		return trackResults;
	}
	
	/**
	 * @param trackResults TableModel for track results.
	 */
	public void setTrackResults(final TrackResults trackResults) {
		this.trackResults = trackResults;
	}
	
	/**
	 * @return Calibration parameters of spatial correction.
	 */
	public double[][] getParametersFOVcorr() {
		return parametersFOVcorr;
	}
	
	/**
	 * @param parametersFOVcorr Calibration parameters of spatial correction.
	 */
	public void setParametersFOVcorr(final double[][] parametersFOVcorr) {
		this.parametersFOVcorr = parametersFOVcorr;
	}
	
	/**
	 * @return Calibration parameters of detector sensitivity.
	 */
	public double[][] getParametersSensCorr() {
		return parametersSensCorr;
	}
	
	/**
	 * @param parametersSensCorr Calibration parameters of detector sensitivity.
	 */
	public void setParametersSensCorr(final double[][] parametersSensCorr) {
		this.parametersSensCorr = parametersSensCorr;
	}
}
