package fntd.core.tracking;

import java.io.Serializable;

/**
 * Spots joined into tracks, stored in the results file.
 */
public class FNTDtrackSpots implements Serializable{
}
