/*
 * Tests HACCP and system events: choosing probes by template and by hand, print copies, fax and
 * e-mail receivers, filtering of the printout name, rejected input, and the row used by system
 * events. The HACCP tests make a Rooms class of two devices, open the event dialog through
 * haccpEvent, and read the stored Event fields after Confirm.
 */
import java.awt.Dialog;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HaccpSystemEventTest extends SchedTestBase {

    /**
     * Builds a four-character map of the first two probes of the first two devices, x for ticked
     * and - for not; "x-x-" means probe 0 of each device is ticked.
     */
    static String probes(Sched s) {
        String out = "";
        for (int d = 0; d < 2; d++)
            for (int p = 0; p < 2; p++) out += s.devData[d].labels_orig[p].getState() ? "x" : "-";
        return out;
    }

    /* Job 6: probes by Fast Selection and by hand, copies, e-mail and fax receivers: the event keeps them all. */
    @Test
    public void haccpEventKeepsProbesCopiesAndReceivers() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        createClass(s, "Rooms", "XR60C");
        Dialog d = haccpEvent(s, "Rooms", "12", "05");
        assertEquals("x-x-", probes(s));
        pick(s.template_choice, "Set All");
        idle();
        assertEquals("xxxx", probes(s));
        pick(s.template_choice, "Reset All");
        idle();
        assertEquals("----", probes(s));
        // Only the second probe of the second device stays ticked.
        later(() -> s.devData[1].labels_orig[1].setState(true));
        // Asks for two printed copies, which are stored as print_nr.
        type(day.printingHowMany, "2");
        later(() -> day.faxingType.setState(true));
        press(d, "Receivers");
        Dialog r = dialog("Receivers Definition");
        assertEquals(List.of("Receiver", "FAX", "Email", "Maintenance", "Head Office"), labels(r));
        // Receiver 1 is marked to get faxes.
        later(() -> s.destinatari[1].fax_cb.setState(true));
        press(r, "Ok");
        waitFor("receivers", () -> !r.isShowing());
        press(d, "Confirm");
        waitFor("event", () -> day.myEventsNr == 1);
        Sched.Event e = day.myEvents[0];
        assertEquals(" A1  A", e.anal_selected);
        // The ":0" pads the one-digit minute 5, so the time reads 12:05.
        assertEquals("1 12:05 2", e.eventType + " " + e.hourStart + ":0" + e.minStart + " " + e.print_nr);
        assertTrue(e.has_print && e.has_email && e.has_fax);
        assertEquals("7 9", e.dest_email[0] + " " + e.dest_fax[0]);
        assertEquals("1 1", e.dest_email_nr + " " + e.dest_fax_nr);
    }

    /* The printout name keeps letters, digits, space, - and _, at most 40 characters; no probe or no class chosen shows the error window. */
    @Test
    public void printoutNameIsFilteredAndNoProbeIsAnError() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        createClass(s, "Rooms", "XR60C");
        Dialog d = haccpEvent(s, "Rooms", "12", "05");
        type(s.eventPrintoutName, "Room #1 (north)_A-B");
        // Characters other than letters, digits, space, - and _ are removed: the #, ( and ) go.
        waitFor("filtered", () -> s.eventPrintoutName.getText().equals("Room 1 north_A-B"));
        String long45 = "abcdefghij0123456789abcdefghij0123456789ABCDE";
        type(s.eventPrintoutName, long45);
        waitFor("cut", () -> s.eventPrintoutName.getText().length() <= 40);
        idle();
        // A 45-character entry keeps its first 40 characters.
        assertEquals(long45.substring(0, 40), s.eventPrintoutName.getText());

        pick(s.template_choice, "Reset All");
        // With every probe cleared, Confirm fails.
        press(d, "Confirm");
        press(dialog("Date Error"), "Ok");
        idle();
        assertEquals(0, day.myEventsNr);

        pick(day.eventClass, day.eventClass.getItem(0));
        // Picking the first class item builds a new dialog, so the time has to be typed again.
        waitFor("dialog with no class", () -> day.eventDialog != d && day.eventDialog.isShowing());
        type(day.eventHour, "12");
        type(day.eventMin, "05");
        press(day.eventDialog, "Confirm");
        press(dialog("Date Error"), "Ok");
        idle();
        assertEquals(0, day.myEventsNr);
    }

    /* Job 7: a system event goes on the XWEB System Events row. */
    @Test
    public void systemEventGoesOnTheSystemRow() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        press(systemEvent(s, "23", "15", 4), "Confirm");
        waitFor("event", () -> day.myEventsNr == 1);
        Sched.Event e = day.myEvents[0];
        // The event is stored under class 799, with colour 4 taken from the systemEvent argument.
        assertEquals("2 799 23:15 4", e.eventType + " " + e.whichClass + " " + e.hourStart + ":" + e.minStart + " " + e.whichColor);
        idle();
        // Its marker lists a single System Event at 23:15.
        assertEquals(List.of("23:15 - System Event"), infoEntries(day, 0));
    }
}
