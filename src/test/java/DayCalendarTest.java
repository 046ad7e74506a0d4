/*
 * Covers day definitions and the month calendar. It creates, modifies, switches and deletes days
 * through the day chart's Edit Days and Days menus, and assigns days to calendar dates by dragging
 * over the grid of a Cal window. The calendar checks locate grid cells with the geometry the test
 * expects Cal to draw, press the mouse there and pick from one of Cal's popup menus, fetched by
 * field name. They read the outcome from calendario's periodics and nonperiodics and from Cal's
 * off-screen buffer. DAYS supplies three days plus calendar entries, so that deletion and the
 * legend have something to act on.
 */
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DayCalendarTest extends SchedTestBase {

    static final String DAYS = "CLASS|0|Rooms|2|0|1\nGIORN|0|Default Day|8|1|\nGIORN|1|Holiday|3|1|\nGIORN|2|Closed|10|0|\n"
            + "CALPER|2|2\nCALNPE| 25/12/0000|2\n";

    /**
     * Fills in the Day Definition window: its text field, colour choice and checkbox take the
     * name, the colour and the yearly flag, and then the named button is pressed. It returns only
     * after the dialog has closed, so callers can read the result at once.
     */
    static void dayDefinition(Sched s, String item, String name, String color, boolean yearly, String button) throws Exception {
        choose(s.dispAreas[0].getMenuBar(), "Edit Days", item);
        Dialog d = dialog("Day Definition");
        type(find(d, TextField.class), name);
        later(() -> {
            find(d, Choice.class).select(color);
            find(d, Checkbox.class).setState(yearly);
        });
        press(d, button);
        waitFor("day definition closed", () -> !d.isShowing());
    }

    /* Job 8: New Day Definition adds the day and switches to it; Modify renames and recolours; switching keeps events apart. */
    @Test
    public void newModifyAndSwitchDays() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        createClass(s, "Rooms", "XR60C");
        dayDefinition(s, "New Day Definition...", "Holiday", "Red", true, "Create");
        // Creating a day also switches the chart to that day.
        assertEquals("Day: Holiday", day.getTitle());
        assertEquals(List.of("Default Day", "Holiday"), items(day.getMenuBar(), "Days"));
        assertEquals(Color.red, s.giornate[s.giornateCurrent].myColor);
        assertTrue(s.giornate[s.giornateCurrent].isYearly);

        // Modify acts on the current day, Holiday, and renames it both in the title and in the
        // Days menu.
        dayDefinition(s, "Modify Current Day...", "Holidays", "Blue", true, "Modify");
        assertEquals("Day: Holidays", day.getTitle());
        assertEquals(List.of("Default Day", "Holidays"), items(day.getMenuBar(), "Days"));
        assertEquals(Color.blue, s.giornate[s.giornateCurrent].myColor);

        press(commandEvent(s, "Rooms", "Defrost", "06", "00", 0, 3), "Confirm");
        waitFor("event", () -> day.myEventsNr == 1);
        choose(day.getMenuBar(), "Days", "Default Day");
        waitFor("default day", () -> day.getTitle().equals("Day: Default Day"));
        // Events are kept per day: the Default Day shows none of the events of Holidays.
        assertEquals(0, day.myEventsNr);
        choose(day.getMenuBar(), "Days", "Holidays");
        waitFor("holidays", () -> day.getTitle().equals("Day: Holidays"));
        assertEquals(6, day.myEvents[0].hourStart);
    }

    /* Delete Day asks, then removes the day and its uses in the calendar; the Default Day cannot be deleted. */
    @Test
    public void deleteDay() throws Exception {
        Files.writeString(work.resolve("syssc"), DAYS);
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        choose(day.getMenuBar(), "Edit Days", "Delete Day");
        Dialog w = dialog("Warning");
        // Asking to delete while the Default Day is current only brings up this warning.
        assertEquals(List.of("Default Day Definition cannot be Deleted"), labels(w));
        press(w, "Cancel");
        waitFor("closed", () -> !w.isShowing());

        choose(day.getMenuBar(), "Days", "Closed");
        waitFor("closed day", () -> day.getTitle().equals("Day: Closed"));
        choose(day.getMenuBar(), "Edit Days", "Delete Day");
        Dialog d = dialog("Warning");
        assertEquals(List.of("All the Data of Closed will be Deleted", "Are you sure?"), labels(d));
        press(d, "Delete");
        // After the deletion the chart falls back to the Default Day.
        waitFor("deleted", () -> day.getTitle().equals("Day: Default Day"));
        assertEquals(List.of("Default Day", "Holiday"), items(day.getMenuBar(), "Days"));
        // The periodic entry at index 2 now refers to day 0, and the non-periodic entries are gone
        // along with the deleted day.
        assertEquals(0, s.calendario.periodics[2].dayRef);
        assertTrue(s.calendario.nonperiodics.isEmpty());
    }

    static Point cell(int column, int row) {
        // Grid cells are 43 pixels square starting from (4, 80), and adding 20 aims at a cell's
        // centre: column 2, row 3 gives (110, 229).
        return new Point(4 + column * 43 + 20, 80 + row * 43 + 20);
    }

    /* The grid cell of a day of the shown month. */
    static Point cell(Cal cal, int dayOfMonth) throws Exception {
        // The month field counts from zero, hence the +1; March is 2.
        LocalDate first = LocalDate.of((Integer) field(cal, "year"), (Integer) field(cal, "month") + 1, 1);
        // getValue runs from 1 for Monday to 7 for Sunday, and % 7 turns Sunday into 0, so the
        // columns start on Sunday. If the 1st is a Wednesday (3), day 10 gives i = 12, which is
        // column 5 and row 1 + 1 = 2. Row 0 is the header row.
        int i = first.getDayOfWeek().getValue() % 7 + dayOfMonth - 1;
        return cell(i % 7, 1 + i / 7);
    }

    static void drag(Cal cal, Point from, Point to, int button) throws Exception {
        mouse(cal, MouseEvent.MOUSE_PRESSED, from, button);
        mouse(cal, MouseEvent.MOUSE_DRAGGED, to, button);
        mouse(cal, MouseEvent.MOUSE_RELEASED, to, button);
        // A right-button drag also ends with a click; the right-click step reads infomenu after
        // such a drag.
        if (button == 3) mouse(cal, MouseEvent.MOUSE_CLICKED, to, button);
        idle();
    }

    /* The colour the calendar draws at p. */
    static Color shown(Cal cal, Point p) throws Exception {
        java.awt.EventQueue.invokeAndWait(() -> cal.update(cal.getGraphics()));
        // Color(int) ignores the alpha byte, so the result equals opaque constants such as
        // Color.red.
        return new Color(((BufferedImage) cal.buffer).getRGB(p.x, p.y));
    }

    /* Job 9: month and year lists, days dragged and given a definition, a weekday column, right-click to open a day, the legend. */
    @Test
    public void calendarAssignsDaysAndOpensThem() throws Exception {
        Files.writeString(work.resolve("syssc"), DAYS);
        Sched s = (Sched) open("sched.html").applet;
        Cal cal = s.calendario;
        choose(s.dispAreas[0].getMenuBar(), "Windows", "Show Calendar");
        waitFor("calendar", cal::isShowing);
        // The calendar is set to March of next year, whatever today's date is.
        int next = LocalDate.now().getYear() + 1;
        pick((Choice) field(cal, "month_list"), "March");
        pick((Choice) field(cal, "year_list"), String.valueOf(next));
        idle();
        Point m10 = cell(cal, 10);
        assertEquals(2, (int) field(cal, "month"));
        // Reversing cell's arithmetic gives the indices into days, column first and then row.
        assertEquals(" 10", ((CalDay[][]) field(cal, "days"))[(m10.x - 4) / 43][(m10.y - 80) / 43].caption);

        drag(cal, m10, cell(cal, 12), 1);
        popup((java.awt.PopupMenu) field(cal, "daymenu"), "Holiday");
        idle();
        // All three dragged dates take Holiday. Their keys carry the year 0000, unlike the Closed
        // date below, which is keyed with the shown year.
        for (int d = 10; d <= 12; d++) assertEquals(1, ((CalDay) s.calendario.nonperiodics.get(String.format(" %02d/03/0000", d))).dayRef);
        assertEquals(Color.red, shown(cal, cell(cal, 11)));

        drag(cal, cell(cal, 20), cell(cal, 20), 1);
        popup((java.awt.PopupMenu) field(cal, "daymenu"), "Closed");
        idle();
        assertEquals(2, ((CalDay) s.calendario.nonperiodics.get(" 20/03/" + next)).dayRef);

        // Cell (0, 0) lies in the header row: the drag there opens pdaymenu, sets periodic entry 0
        // and marks the schedule as changed.
        drag(cal, cell(0, 0), cell(0, 0), 1);
        popup((java.awt.PopupMenu) field(cal, "pdaymenu"), "Holiday");
        idle();
        assertEquals(1, s.calendario.periodics[0].dayRef);
        assertTrue(s.has_changed);

        Point m20 = cell(cal, 20);
        drag(cal, m20, m20, 3);
        java.awt.PopupMenu info = (java.awt.PopupMenu) field(cal, "infomenu");
        // A date's info menu starts with the name of the day assigned to it.
        assertEquals("Closed", info.getItem(0).getLabel());
        popup(info, "Closed");
        waitFor("day opened", () -> s.dispAreas[0].getTitle().equals("Day: Closed"));

        drag(cal, cell(cal, 12), cell(cal, 10), 1);   // a right-to-left drag whose menu is left unused
        press(cal, "Legenda");
        waitFor("legend", () -> cal.legendaWin.isShowing());
        // The legend height is 37 plus 14 per day, and there are three days here.
        assertEquals(37 + 3 * 14, cal.legendaWin.myYSize);
        BufferedImage legend = new BufferedImage(200, cal.legendaWin.myYSize, BufferedImage.TYPE_INT_RGB);
        cal.legendaWin.paint(legend.getGraphics());
        // Each entry's swatch is sampled at x 15, five pixels above 41 + 14·k. That is y 50 for
        // the second entry, red for Holiday, and y 64 for the third, which must not be white.
        assertEquals(Color.red.getRGB(), legend.getRGB(15, 41 + 14 - 5));
        assertFalse(legend.getRGB(15, 41 + 2 * 14 - 5) == Color.white.getRGB());
    }
}
