package fntd.core.output;

/**
 * Return codes of background tasks.
 */
public final class FNTDworkerReturn{
	/** The task finished without error. */
	public static final int ALL_OK = 0;
}
