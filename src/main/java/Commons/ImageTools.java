package Commons;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ImageProcessor;

/**
 * Tools for images.
 */
public class ImageTools{
	
	/**
	 * Stitches tiles side by side into whole images, keeping their bit depth.
	 * 
	 * @param nX Number of tiles in x.
	 * @param nY Number of tiles in y.
	 * @param nZ Number of slices in z.
	 * @param nDetectors Number of detectors.
	 * @param nChannels Number of channels.
	 * @param imp Stack with one tile per slice, z fastest, then tile x, tile y, detector and channel.
	 * @return New image nX tiles wide and nY tiles high, its slices in xyztc order (z fastest, then detector, then channel).
	 */
	public static ImagePlus tileZXYTC(int nX, int nY, int nZ, int nDetectors, int nChannels, ImagePlus imp){
		final int width = imp.getWidth();
		final int height = imp.getHeight();
		ImageStack tiles = imp.getStack();
		ImageStack stitched = new ImageStack(nX * width, nY * height);
		for (int c = 0; c < nChannels; c++) {
			for (int t = 0; t < nDetectors; t++) {
				for (int z = 0; z < nZ; z++) {
					ImageProcessor ip = tiles.getProcessor(1).createProcessor(nX * width, nY * height);
					for (int y = 0; y < nY; y++) {
						for (int x = 0; x < nX; x++) {
							ip.insert(tiles.getProcessor(1 + z + nZ * (x + nX * (y + nY * (t + nDetectors * c)))), x * width, y * height);
						}
					}
					stitched.addSlice(ip);
				}
			}
		}
		return new ImagePlus(imp.getTitle(), stitched);
	}
}
