package fntd.core.options;

import java.io.Serializable;

/**
 * Options of the analysis that gave the results, stored in the results file.
 */
public class FNTDoptions implements Serializable{
}
