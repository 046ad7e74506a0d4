/*
 * Tests command events on the day chart: which commands a class offers, adding an event at a time,
 * copying, editing and deleting it across every day, the duplicate-marker warning, and rejected
 * times. Tests that need a ready-made schedule write TWO_DAYS, with a Rooms class, an All class
 * and two days, to syssc before opening the applet; the others build a class through createClass.
 * commandEvent fills the event dialog with a class, a command, a time and two numbers, which the
 * first test finds again as whichShape and whichColor.
 */
import java.awt.Dialog;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CommandEventTest extends SchedTestBase {

    static final String TWO_DAYS = "CLASS|0|Rooms|2|0|1\nCLASS|1|All|3|0|1|2\nGIORN|0|Default Day|8|1|\nGIORN|1|Holiday|3|0|\n";

    /* Job 5: only the commands every device of the class has; Confirm adds the event at its time. */
    @Test
    public void addEventOffersSharedCommandsOnly() throws Exception {
        Files.writeString(work.resolve("syssc"), TWO_DAYS);
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        Dialog d = commandEvent(s, "All", "Lights On", "20", "15", 2, 5);
        // For the class All, only the commands that all its devices share are offered.
        assertEquals(List.of("Defrost", "Lights On"), ClassTest.choiceItems(day.eventCmd));
        pick(day.eventClass, "Rooms");
        idle();
        // Switching to Rooms rebuilds the list, and Stand-by appears in it.
        assertEquals(List.of("Defrost", "Lights On", "Stand-by"), ClassTest.choiceItems(day.eventCmd));
        pick(day.eventCmd, "Stand-by");
        press(d, "Confirm");
        waitFor("event", () -> day.myEventsNr == 1);
        Sched.Event e = day.myEvents[0];
        // whichCmd is 2, matching Stand-by's place as third in Rooms' list. Hour 20 and minute 15
        // come from the dialog; 2 and 5 come from the shape and colour arguments.
        assertEquals("0 2 20:15 2 5", e.whichClass + " " + e.whichCmd + " " + e.hourStart + ":" + e.minStart + " " + e.whichShape + " " + e.whichColor);
        // Without the all-days box, the Holiday day stays empty.
        assertEquals(0, s.giornate[1].myEventsNr);
    }

    /* "Add Event to All Days" on the Default Day; then, from the chart, Edit changes it and Delete "Yes" removes it, in every day. */
    @Test
    public void allDaysEditAndDelete() throws Exception {
        Files.writeString(work.resolve("syssc"), TWO_DAYS);
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        Dialog d = commandEvent(s, "Rooms", "Defrost", "06", "00", 0, 3);
        later(() -> s.eventAllDay.setState(true));
        press(d, "Confirm");
        waitFor("event", () -> day.myEventsNr == 1);
        // With eventAllDay ticked, the same event is copied into Holiday, which is giornate[1].
        assertEquals(1, s.giornate[1].myEventsNr);
        assertEquals(6, s.giornate[1].myEvents[0].hourStart);
        // The command is changed and the dialog closed without Confirm; the Edit step below shows
        // that the stored event still says Defrost.
        pick(day.eventCmd, "Lights On");
        press(d, "Close");
        waitFor("closed", () -> !d.isShowing());
        choose(day.getMenuBar(), "Event", "Add HACCP Event");   // a HACCP dialog for the class must not change what Edit shows
        Dialog h = dialog("Event definition");
        pick(day.eventClass, "Rooms");
        waitFor("HACCP dialog", () -> day.eventDialog != h && day.eventDialog.isShowing());
        press(day.eventDialog, "Close");

        onMarker(day, 0, "06:00 - Defrost", "Edit");
        waitFor("edit dialog", () -> day.eventDialog.isShowing() && "06".equals(day.eventHour.getText()));
        assertEquals("Defrost", day.eventCmd.getSelectedItem());
        type(day.eventHour, "09");
        // In edit mode the all-days checkbox is relabelled for modifying.
        assertEquals("Modify Event for All Days", s.eventAllDay.getLabel());
        later(() -> s.eventAllDay.setState(true));
        press(day.eventDialog, "Confirm");
        waitFor("edited", () -> day.myEvents[0].hourStart == 9);
        assertEquals(9, s.giornate[1].myEvents[0].hourStart);
        // Editing replaces the event instead of adding a second one.
        assertEquals(1, day.myEventsNr);
        press(day.eventDialog, "Close");

        onMarker(day, 0, "09:00 - Defrost", "Delete");
        Dialog w = dialog("Event Deletion");
        assertEquals(List.of("Delete Event also for all other Days?"), labels(w));
        // Yes deletes the copy in Holiday as well; its first slot becomes null rather than being
        // filled by a shifted entry.
        press(w, "Yes");
        waitFor("deleted", () -> day.myEvents[0] == null);
        assertNull(s.giornate[1].myEvents[0]);
    }

    /* A second event with the same marker and another command warns: Back leaves it out, Continue adds it. */
    @Test
    public void duplicateMarkWarns() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        createClass(s, "Rooms", "XR60C");
        press(commandEvent(s, "Rooms", "Defrost", "06", "00", 1, 3), "Confirm");
        waitFor("first", () -> day.myEventsNr == 1);
        // This uses the same shape 1 and colour 3 as the Defrost event, but a different command.
        press(commandEvent(s, "Rooms", "Stand-by", "12", "00", 1, 3), "Confirm");
        Dialog w = dialog("Warning");
        assertEquals(List.of("Duplicate Mark found at Event Defrost", "for Class Rooms"), labels(w));
        press(w, "Back");
        waitFor("back", () -> !w.isShowing());
        assertEquals(1, day.myEventsNr);
        // The event dialog stays open after Back, so Confirm can be pressed again.
        press(day.eventDialog, "Confirm");
        press(dialog("Warning"), "Continue");
        waitFor("second", () -> day.myEventsNr == 2);
        assertEquals(2, day.myEvents[1].whichCmd);
    }

    /* Hour 24, minute 60, an empty field or no class chosen: the error window, and no event. */
    @Test
    public void badTimeShowsTheErrorWindow() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        createClass(s, "Rooms", "XR60C");
        // Four cases: hour 24, minute 60, an empty minute, and the padded dashes entry that
        // selects no class.
        for (String[] t : new String[][] {{"Rooms", "24", "00"}, {"Rooms", "10", "60"}, {"Rooms", "10", ""}, {"---            ", "10", "00"}}) {
            Dialog d = commandEvent(s, t[0], "Defrost", t[1], t[2], 0, 3);
            press(d, "Confirm");
            Dialog e = dialog("Date Error");
            press(e, "Ok");
            waitFor("closed", () -> !e.isShowing());
            // This is checked after every case, so each rejected Confirm must leave the day empty.
            assertEquals(0, day.myEventsNr);
        }
    }
}
