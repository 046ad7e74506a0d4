/*
 * Exercises class handling in a Sched applet: creating classes, filtering devices by typology,
 * editing and deleting classes, and the warnings shown along the way. Each test opens sched.html
 * and works through the Class menu and the Class Definition window, whose device checkboxes
 * (windowCBS), name field and event-type choice are fields of the applet. Results are checked both
 * in the applet's class records and in its two class choice lists; in these tests classesList_2
 * carries a leading All entry that classesList lacks.
 */
import java.awt.Dialog;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ClassTest extends SchedTestBase {

    /**
     * Copies a Choice's items in display order, so they can be compared with List.of.
     */
    static List<String> choiceItems(java.awt.Choice c) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < c.getItemCount(); i++) out.add(c.getItem(i));
        return out;
    }

    /* Job 4: Create Class, the typology filter, Select All and Deselect All, a name. */
    @Test
    public void createClassListsItEverywhere() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        // With the XR60C typology the class gets two devices, as dispNr shows.
        createClass(s, "Rooms", "XR60C");
        assertEquals(2, s.devClasses[0].dispNr);
        choose(s.dispAreas[0].getMenuBar(), "Class", "Create Class");
        // Choosing the All typology fills the window with every device; totalIndexes reaching 3
        // marks that all three are listed.
        pick(choice(dialog("Class Definition"), "All"), "All");
        waitFor("all devices", () -> s.totalIndexes == 3);
        Dialog d = s.devicesWin;
        press(d, "Select All");
        idle();
        assertTrue(s.windowCBS[0].getState() && s.windowCBS[2].getState());
        press(d, "Deselect All");
        idle();
        assertFalse(s.windowCBS[0].getState() || s.windowCBS[1].getState() || s.windowCBS[2].getState());
        // Only the third device is ticked, so the new class holds one device, and its index, 2, is
        // stored first in dispositivi.
        later(() -> s.windowCBS[2].setState(true));
        type(s.windowName, "Shop");
        press(d, "Create");
        waitFor("created", () -> s.classesnr == 2);
        assertEquals(1, s.devClasses[1].dispNr);
        assertEquals(2, s.devClasses[1].dispositivi[0]);
        assertEquals(List.of("Rooms", "Shop"), choiceItems(s.classesList));
        assertEquals(List.of("All", "Rooms", "Shop"), choiceItems(s.classesList_2));
        idle();
        // The new class gets a non-negative chart row that differs from the row used by Rooms.
        assertTrue(s.dispAreas[0].cl_ypos[1] >= 0 && s.dispAreas[0].cl_ypos[1] != s.dispAreas[0].cl_ypos[0]);
    }

    /* An empty name warns and creates nothing; "Add" creates the class and opens the chosen event dialog. */
    @Test
    public void emptyNameWarnsAndAddOpensTheEventDialog() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        choose(s.dispAreas[0].getMenuBar(), "Class", "Create Class");
        pick(choice(dialog("Class Definition"), "All"), "All");
        waitFor("all devices", () -> s.totalIndexes == 3);
        press(s.devicesWin, "Select All");
        // Create is pressed with every device ticked but no name, and it is refused with a
        // warning.
        press(s.devicesWin, "Create");
        Dialog w = dialog("Warning");
        assertEquals(List.of("Please insert a Name for this Class"), labels(w));
        press(w, "Back");
        waitFor("back", () -> !w.isShowing());
        // After Back, no class exists.
        assertEquals(0, s.classesnr);
        type(s.windowName, "Rooms");
        // Choosing HACCP Event before Add decides which event dialog opens, and eventType is then
        // 1.
        later(() -> s.eventTypeChoice.select("HACCP Event"));
        press(s.devicesWin, "Add");
        waitFor("HACCP dialog", () -> s.dispAreas[0].eventDialog != null && s.dispAreas[0].eventDialog.isShowing());
        assertEquals(1, s.classesnr);
        assertEquals(1, s.eventType);
        assertEquals("Rooms", s.dispAreas[0].eventClass.getSelectedItem());
        // The print panel lists all three ticked devices, each under a three-digit address.
        assertEquals(List.of("001 Cold Room 1", "002 Cold Room 2", "012 Showcase"), labels(s.dispAreas[0].printPanel));
    }

    /* Edit Class renames and changes devices, and warns when an event's command is missing from a new device; Delete removes class and events from every day. */
    @Test
    public void editWarnsOfIncompatibleEventsAndDeleteRemoves() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        createClass(s, "Rooms", "XR60C");
        // The Stand-by event ties the class to a command that the third device lacks, and the
        // later edit runs into exactly that.
        press(commandEvent(s, "Rooms", "Stand-by", "06", "30", 0, 3), "Confirm");
        waitFor("event", () -> s.dispAreas[0].myEventsNr == 1);

        choose(s.dispAreas[0].getMenuBar(), "Class", "Edit Class");
        press(dialog("Class Selection"), "Edit");
        waitFor("class dialog", () -> s.devicesWin != null && s.devicesWin.isShowing() && s.totalIndexes == 3);
        assertEquals("Rooms", s.windowName.getText());
        // The edit window opens filled in with the class name and its two XR60C devices.
        assertTrue(s.windowCBS[0].getState() && s.windowCBS[1].getState() && !s.windowCBS[2].getState());
        later(() -> s.windowCBS[2].setState(true));
        press(s.devicesWin, "Apply Changes");
        Dialog w = dialog("Warning");
        assertEquals("At least one Existing Event is incompatible", labels(w).get(0));
        press(w, "Back");
        waitFor("back", () -> !w.isShowing());
        // Unticking the third device removes the conflict; unticking the second as well leaves a
        // class of one device.
        later(() -> s.windowCBS[2].setState(false));
        later(() -> s.windowCBS[1].setState(false));
        type(s.windowName, "Room One");
        press(s.devicesWin, "Apply Changes");
        waitFor("applied", () -> "Room One".equals(s.devClasses[0].className));
        assertEquals(1, s.devClasses[0].dispNr);
        assertEquals("Room One", s.classesList.getItem(0));
        // The index is 1 because All takes the first slot of classesList_2.
        assertEquals("Room One", s.classesList_2.getItem(1));
        DayCalendarTest.dayDefinition(s, "New Day Definition...", "Holiday", "Red", false, "Create");   // a copy of the Default Day's event

        choose(s.dispAreas[0].getMenuBar(), "Class", "Edit Class");
        press(dialog("Class Selection"), "Delete");
        Dialog d = dialog("Warning");
        assertEquals("The Class and all associated Events will be deleted!", labels(d).get(0));
        press(d, "Continue");
        waitFor("deleted", () -> s.devClasses[0] == null);
        // The event is gone both from the shown day and from the stored Default Day record in
        // giornate. The lists shrink to empty and to All alone.
        assertNull(s.dispAreas[0].myEvents[0]);
        assertNull(s.giornate[0].myEvents[0]);
        assertEquals(0, s.classesList.getItemCount());
        assertEquals(List.of("All"), choiceItems(s.classesList_2));
    }
}
