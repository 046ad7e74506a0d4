/*
 * Saves a small schedule, then reads the posted files back from the working folder and reopens the
 * applet on them. It checks what is written, what is loaded, and the warnings shown when the file
 * no longer matches the devices or commands. A failed save is made by stopping the server; it must
 * keep the changes and let a later save finish the exit.
 */
import java.awt.Dialog;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SaveLoadTest extends SchedTestBase {

    /* A class of the two XR60C rooms with one event of each kind on the Default Day. */
    Sched schedule() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        createClass(s, "Rooms", "XR60C");
        Sched.DispArea day = s.dispAreas[0];
        press(commandEvent(s, "Rooms", "Stand-by", "06", "30", 1, 3), "Confirm");
        // Each Confirm is followed by a wait on myEventsNr, so the next Add starts only once the
        // previous event is stored.
        waitFor("command event", () -> day.myEventsNr == 1);
        press(haccpEvent(s, "Rooms", "12", "05"), "Confirm");
        waitFor("HACCP event", () -> day.myEventsNr == 2);
        press(systemEvent(s, "23", "15", 2), "Confirm");
        waitFor("system event", () -> day.myEventsNr == 3);
        return s;
    }

    String file(String name) throws Exception {
        return Files.readString(work.resolve(name));
    }

    /* Job 3: File > Save posts syssc, syssc.xjaut, syssc.prn and syssc.sck. */
    @Test
    public void savePostsTheFourFiles() throws Exception {
        save(schedule());
        String syssc = file("syssc");
        // Each assertTrue carries the whole file as its message, so a failure prints what was
        // written.
        assertTrue(syssc, syssc.startsWith("DEVS|001 Cold Room 1|101|1|3|"));
        assertTrue(syssc, syssc.contains("|012 Showcase|103|12|3|"));
        assertTrue(syssc, syssc.contains("\nCMDMAP|DEFR|1|0|LON|1|1|STBY|2|0|LOFF|1|0\n"));
        assertTrue(syssc, syssc.contains("\nCLASS|0|Rooms|2|0|1\n"));
        // Stand-by is command 2, so the command event reads 2, 6, 30, shape 1, colour 3. The HACCP
        // event follows as PRINTEVENT at 12 and 5, and the system event as SYSEVENT at 23 and 15
        // with colour 2 last.
        assertTrue(syssc, syssc.contains("\nGIORN|0|Default Day|8|1|\nEVENT|0|2|6|30|1|3\n"
                + "PRINTEVENT|0|12|5|0|0|0  A0  A| A A| A A| A A| |1|0|1|0||7|1|1|\nSYSEVENT|799|23|15|0|2\n"));
        assertTrue(syssc, syssc.contains("\nCALPER|0|0\n"));
        String xjaut = file("syssc.xjaut");
        assertTrue(xjaut, xjaut.startsWith("CLASS 0=101,102\n"));
        assertTrue(xjaut, xjaut.contains("\nGIORN 0=0|06:30|STBY|2|0|"));
        assertTrue(xjaut, xjaut.contains("\nDEFCHK 30,1,101,102,103\n"));
        assertTrue(file("syssc.prn"), file("syssc.prn").contains("\nGIORN 0=12:05|0||101;0|102;0/P1;E7\n"));
        assertTrue(file("syssc.sck"), file("syssc.sck").contains("\nGIORN 0=23:15|15\n"));
    }

    /* Job 2: a second start on the same folder shows what was saved, with the days and calendar of the file. */
    @Test
    public void loadShowsTheSavedSchedule() throws Exception {
        save(schedule());
        // Adds a second day with one event, plus a periodic and a non-periodic calendar entry both
        // pointing at day 1. The reload must therefore build both days and the calendar from the
        // file.
        Files.writeString(work.resolve("syssc"), file("syssc")
                + "GIORN|1|Holiday|3|1|\nEVENT|0|0|8|0|0|5\nCALPER|0|1\nCALNPE| 25/12/0000|1\n");
        closeAll();
        Sched s = (Sched) open("sched.html").applet;
        assertEquals("Rooms", s.devClasses[0].className);
        assertEquals(2, s.devClasses[0].dispNr);
        assertEquals(List.of("Default Day", "Holiday"), items(s.dispAreas[0].getMenuBar(), "Days"));
        Sched.Event[] ev = s.dispAreas[0].myEvents;
        assertEquals(3, s.dispAreas[0].myEventsNr);
        // Traces EVENT|0|2|6|30|1|3 back: whichCmd 2, 6:30, shape 1, colour 3.
        assertEquals("2 6:30 1 3", ev[0].whichCmd + " " + ev[0].hourStart + ":" + ev[0].minStart + " " + ev[0].whichShape + " " + ev[0].whichColor);
        assertEquals(1, ev[1].eventType);
        assertEquals(7, ev[1].dest_email[0]);
        assertTrue(ev[1].has_email && ev[1].has_print && !ev[1].has_fax);
        assertEquals("0  A0  A", ev[1].anal_selected);
        assertEquals(2, ev[2].eventType);
        assertEquals(23, ev[2].hourStart);
        assertEquals(1, s.giornate[1].myEventsNr);
        assertTrue(s.giornate[1].isYearly);
        assertEquals(1, s.calendario.periodics[0].dayRef);
        assertEquals(1, ((CalDay) s.calendario.nonperiodics.get(" 25/12/0000")).dayRef);
        closeAll();

        // Even then the Days menu must start with Default Day, and Holiday must still get its
        // event.
        Files.writeString(work.resolve("syssc"), "GIORN|1|Holiday|3|1|\nEVENT|0|0|8|0|0|5\n");   // no Default Day in the file
        s = (Sched) open("sched.html").applet;
        assertEquals(List.of("Default Day", "Holiday"), items(s.dispAreas[0].getMenuBar(), "Days"));
        assertEquals(1, s.giornate[1].myEventsNr);
    }

    /* A save the server does not take leaves the changes unsaved: Save And Exit stays on the page, and saves once the server is back. */
    @Test
    public void failedSaveKeepsTheChanges() throws Exception {
        AppletViewer v = open("sched.html");
        Sched s = (Sched) v.applet;
        createClass(s, "Rooms", "XR60C");
        // Stopping the server makes every post fail. The field is replaced later, so @After stops
        // the new server rather than this one.
        xweb.stop();
        choose(s.dispAreas[0].getMenuBar(), "File", "Exit");
        Dialog w = dialog("Warning");
        // Kept to tell when Save And Exit opens a new save dialog.
        Dialog loading = s.saveLoadDialog;
        press(w, "Save And Exit");
        waitFor("save begun", () -> s.saveLoadDialog != loading);
        // Waits for every live SchedClosure3 thread to end, then lets the event queue run, so the
        // checks below see the state after the failed attempt.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof SchedClosure3) t.join();
        idle();
        assertTrue(s.has_changed && w.isShowing());
        assertEquals(null, v.shown);

        // Starts a new server on the same folder and port; stop released port 80.
        xweb = new XwebStub(work);
        press(w, "Save And Exit");
        waitFor("closew.html", () -> v.shown != null);
        assertTrue(file("syssc").contains("\nCLASS|0|Rooms|2|0|1\n"));
    }

    /* Job 2's warnings: a changed device, an unknown command, a class naming a missing device. */
    @Test
    public void loadWarnsOfChanges() throws Exception {
        save(schedule());
        String saved = file("syssc");
        closeAll();
        List<String> shown = new ArrayList<>();
        // Each case edits the saved text with replace. If the pattern is missing, the file is
        // unchanged, no Warning appears, and dialog() fails on its 15 second timeout rather than
        // on an assertion.
        loadWarning(saved.replace("|001 Cold Room 1|", "|001 Old Room|"), shown);
        assertEquals(List.of("Device 001 Old Room has Changed:", "- Device Name changed"), shown);
        closeAll();

        shown.clear();
        // STBY is renamed in CMDMAP, so the Stand-by event must load with whichCmd -1 and the
        // second label must explain why.
        Sched s = loadWarning(saved.replace("|STBY|2|0|", "|HOLD|2|0|"), shown);
        assertEquals("an Unknown Command from a Previous Configuration.", shown.get(1));
        assertEquals(-1, s.dispAreas[0].myEvents[0].whichCmd);
        closeAll();

        shown.clear();
        // Device 002's address no longer matches any device, so the class must keep one device, at
        // index 0.
        s = loadWarning(saved.replace("|002 Cold Room 2|102|", "|002 Cold Room 2|999|"), shown);
        assertEquals(List.of("Class Rooms Refeers to Missing Device, Ignoring."), shown);
        assertEquals(1, s.devClasses[0].dispNr);
        assertEquals(0, s.devClasses[0].dispositivi[0]);
    }
}
