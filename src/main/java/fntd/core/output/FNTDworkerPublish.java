package fntd.core.output;

/**
 * A message published by a background task: a code and an optional text.
 */
public class FNTDworkerPublish{
	/** The code of the message. */
	public final int code;
	/** The text of the message, or null. */
	public final String message;
	
	/**
	 * Constructor for a message with text.
	 * 
	 * @param code The code of the message.
	 * @param message The text of the message.
	 */
	public FNTDworkerPublish(final int code, final String message) {
		this.code = code;
		this.message = message;
	}
	
	/**
	 * Constructor for a message without text.
	 * 
	 * @param code The code of the message.
	 */
	public FNTDworkerPublish(final int code) {
		this(code, null);
	}
}
