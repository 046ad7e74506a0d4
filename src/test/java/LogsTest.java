/*
 * Checks the command-log window from the user's side: each test writes a class file and a
 * four-line log into the working folder, opens the applet, fills the log filter dialog and
 * compares the decoded text the window shows. The stamps are built from DAY, so the typed range
 * and the expected lines move with the clock.
 */
import java.awt.Dialog;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LogsTest extends SchedTestBase {

    /**
     * Two days back at 07:30:00, so every stamp lies before the test runs, even the latest one a
     * day after DAY; the stamps carry no year.
     */
    static final LocalDateTime DAY = LocalDateTime.now().minusDays(2).withHour(7).withMinute(30).withSecond(0).withNano(0);

    static String stamp(LocalDateTime t) {
        // The day is padded and the month names are English whatever the default locale: 07:30 on
        // 5 March gives "Mar  5 07:30:00", which is 15 characters.
        return t.format(DateTimeFormatter.ofPattern("MMM ppd HH:mm:ss", Locale.ENGLISH));
    }

    /* Two classes, and a log of four commands over three days. */
    Sched withLog(String page, String... keys) throws Exception {
        Files.writeString(work.resolve("syssc"), "CLASS|0|Rooms|2|0|1\nCLASS|1|Shop|1|2\n");
        // Classes are named by index after "CL ", with 0 for Rooms and 1 for Shop. The keys come
        // as each page's log writes them: plain for sched.html and NAME|id for sched500.html.
        Files.writeString(work.resolve("xweb.log"),
                stamp(DAY.minusDays(1)) + " xweb: CL 0," + keys[0] + ",OK\n"
                + stamp(DAY) + " xweb: CL 0," + keys[2] + ",ERR 101|102|,\n"
                + stamp(DAY.plusMinutes(30)) + " xweb: CL 1," + keys[1] + ",OK\n"
                + stamp(DAY.plusDays(1)) + " xweb: CL 0," + keys[0] + ",OK\n");
        return (Sched) open(page).applet;
    }

    /**
     * The range runs from the given day at 00:00 to DAY's date at 23:59. The text is typed as
     * given, so a bad date reaches the applet unchanged.
     */
    static void filter(Sched s, String day, String month, String year, String cls) throws Exception {
        choose(s.dispAreas[0].getMenuBar(), "Windows", "Show Logs");
        Dialog d = dialog("Log Filters Selection");
        type(s.from_day, day);
        type(s.from_month, month);
        type(s.from_year, year);
        type(s.from_hour, "00");
        type(s.from_min, "00");
        type(s.to_day, String.valueOf(DAY.getDayOfMonth()));
        type(s.to_month, String.valueOf(DAY.getMonthValue()));
        type(s.to_year, String.valueOf(DAY.getYear()));
        type(s.to_hour, "23");
        type(s.to_min, "59");
        later(() -> s.classesList_2.select(cls));
        press(d, "Continue");
    }

    /* Job 11: the range's lines of the chosen class, decoded; then Delete Logs empties the log. */
    @Test
    public void logWindowListsTheRangeAndClass() throws Exception {
        // With the range starting on DAY's date, only the DAY line is both in range and of class
        // 0. STBY is expected as Stand-by, and 101|102| as the names of those two devices.
        Sched s = withLog("sched.html", "DEFR", "LON", "STBY");
        filter(s, String.valueOf(DAY.getDayOfMonth()), String.valueOf(DAY.getMonthValue()), String.valueOf(DAY.getYear()), "Rooms");
        dialog("Log Output");
        assertEquals(stamp(DAY) + "    Rooms,    Stand-by,    ERR FOR: 001 Cold Room 1, 002 Cold Room 2, \n", s.logWindowTA.getText());
        // Delete Logs must close the window and leave xweb.log empty in the working folder.
        press(s.logWindowStuff, "Delete Logs");
        waitFor("log deleted", () -> !s.logWindowStuff.isShowing());
        assertEquals("", Files.readString(work.resolve("xweb.log")));
    }

    /* All classes: every line of the range, a command OK among them. */
    @Test
    public void allClassesListsEveryLineOfTheRange() throws Exception {
        Sched s = withLog("sched.html", "DEFR", "LON", "STBY");
        filter(s, String.valueOf(DAY.getDayOfMonth()), String.valueOf(DAY.getMonthValue()), String.valueOf(DAY.getYear()), "All");
        dialog("Log Output");
        // split drops the trailing empty string, so two lines means just the DAY line and the Shop
        // line half an hour later.
        String[] lines = s.logWindowTA.getText().split("\n");
        assertEquals(2, lines.length);
        assertEquals(stamp(DAY.plusMinutes(30)) + "    Shop,    Lights On,    COMMAND OK", lines[1]);
    }

    /* A bad date shows the error window and asks nothing of the server. */
    @Test
    public void badDateShowsTheErrorWindow() throws Exception {
        Sched s = withLog("sched.html", "DEFR", "LON", "STBY");
        // Cleared so that any dialog the applet opens after a bad date would leave it non-null.
        s.saveLoadDialog = null;
        filter(s, "1", "13", "2026", "All");
        Dialog e = dialog("Date Error");
        assertEquals("Inserted Data Contains Errors or No Data!", labels(e).get(0));
        press(e, "Ok");
        waitFor("error closed", () -> !e.isShowing());
        // After Ok, an empty day must be rejected the same way.
        filter(s, "", "1", "2026", "All");
        dialog("Date Error");
        assertNull(s.saveLoadDialog);
        assertFalse(s.logWindowStuff.isShowing());
    }

    /* Job 15: the model 500 asks sched_utils.cgi for the log (ACTION=3), its lines keyed CMD|ID, and deletes it (ACTION=4). */
    @Test
    public void model500ReadsAndDeletesTheLog() throws Exception {
        // These are NAME|id keys, as this model's log writes them; the decoded text expected is
        // the same as with plain keys.
        Sched s = withLog("sched500.html", "DEFR|3", "LON|5", "STBY|7");
        filter(s, String.valueOf(DAY.getDayOfMonth()), String.valueOf(DAY.getMonthValue()), String.valueOf(DAY.getYear()), "All");
        dialog("Log Output");
        assertEquals(stamp(DAY) + "    Rooms,    Stand-by,    ERR FOR: 001 Cold Room 1, 002 Cold Room 2, \n"
                + stamp(DAY.plusMinutes(30)) + "    Shop,    Lights On,    COMMAND OK\n", s.logWindowTA.getText());
        press(s.logWindowStuff, "Delete Logs");
        waitFor("log deleted", () -> !s.logWindowStuff.isShowing());
        assertEquals("", Files.readString(work.resolve("xweb.log")));
    }
}
