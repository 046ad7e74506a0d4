/**
 * Represents a calendar date and it's time schedule band
 */
public class CalDay {

	public String caption; // Day number or weekday name

	public int x;

	public int y;

	/**
	 * Index into the schedule's giornate. -1 marks a weekday header cell.
	 */
	int dayRef; // ID of the time-band associate to this day

	public CalDay(String caption, int dayRef) {

		this.caption = caption;
		this.dayRef = dayRef;

	}

}
