package fntd.core.output;

/**
 * Console output of background tasks.
 */
public final class FNTDoutput{
	/** Characters of the turning progress marker. */
	private static final String SPINNER = "|/-\\";
	/** The text of the line that the progress is shown on. */
	private static String line = "";
	
	/**
	 * Prints the start of a task.
	 * 
	 * @param text The name of the task.
	 */
	public static void startMessage(final String text) {
		System.out.println(text);
	}
	
	/**
	 * Prints a message, which carries its own line breaks.
	 * 
	 * @param text The message.
	 * @param level The level of the message; the console shows all levels.
	 */
	public static void message(final String text, final int level) {
		System.out.print(text);
		line = text.substring(text.lastIndexOf('\n') + 1);
	}
	
	/**
	 * Prints the progress of a task in place.
	 * 
	 * @param fraction The share done, from 0 to 1.
	 * @param step The step of the turning marker, from 1 to 4.
	 */
	public static void updateProgress(final double fraction, final int step) {
		System.out.print("\r" + line + " " + Math.round(100 * fraction) + "% " + SPINNER.charAt((step - 1) % 4));
	}
	
	/**
	 * Prints the end of a progress.
	 */
	public static void finishProgress() {
		System.out.print("\r" + line + " 100%  ");
	}
	
	/**
	 * Prints the end of a task.
	 * 
	 * @param lineBreak Leave an empty line after it?
	 */
	public static void finishMessage(final boolean lineBreak) {
		System.out.println("\n...done.");
		if (lineBreak) System.out.println();
	}
	
	/**
	 * Prints an error and stops the task.
	 * 
	 * @param text The error message.
	 * @throws IllegalStateException Always, with the error message, to stop the task.
	 */
	public static void error(final String text) {
		System.err.println("\nERROR: " + text);
		throw new IllegalStateException(text);
	}
}
