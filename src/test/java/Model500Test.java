/*
 * Runs one schedule through save and reload on the model 500 page: it makes one class and one
 * command event, then a fresh applet reads the file back and exports it as text. No system class
 * and no Add System Event item are expected on this model.
 */
import java.nio.file.Files;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Model500Test extends SchedTestBase {

    /* Job 15: with XWEB=500 save (ACTION=2) and load (ACTION=1) go through sched_utils.cgi, keyed by cmd and id; Export to File works. */
    @Test
    public void model500SavesAndLoadsThroughSchedUtils() throws Exception {
        Sched s = (Sched) open("sched500.html").applet;
        assertFalse(items(s.dispAreas[0].getMenuBar(), "Event").contains("Add System Event"));
        assertNull(s.devClasses[Sched.SYS_CLASS]);
        createClass(s, "Showcases", "XR170C");
        press(commandEvent(s, "Showcases", "Lights Off", "20", "15", 0, 5), "Confirm");
        waitFor("event", () -> s.dispAreas[0].myEventsNr == 1);
        save(s);
        String syssc = Files.readString(work.resolve("syssc"));
        assertTrue(syssc, syssc.contains("\nCMDMAP|DEFR|3|LON|5|STBY|7|LOFF|6\n"));
        // Lights Off is command 3 in CMDMAP order (DEFR, LON, STBY, LOFF), so the event line holds
        // 3 followed by 20, 15, shape 0 and colour 5. Its line in syssc.xjaut names LOFF with id
        // 6.
        assertTrue(syssc, syssc.contains("\nEVENT|0|3|20|15|0|5\n"));
        String xjaut = Files.readString(work.resolve("syssc.xjaut"));
        assertTrue(xjaut, xjaut.startsWith("CLASS 0=103\n"));
        assertTrue(xjaut, xjaut.contains("\nGIORN 0=0|20:15|LOFF|6|\n"));
        closeAll();

        Sched again = (Sched) open("sched500.html").applet;
        assertEquals("Showcases", again.devClasses[0].className);
        assertEquals(3, again.dispAreas[0].myEvents[0].whichCmd);
        assertEquals("|---------------------\n| Default Day\n|---------------------\n|  Class name: Showcases\n|    ADR in class: 12\n"
                + "|        Event 0 : Lights Off - 20:15\n|\n", export(again));   // no system events on the 500
    }
}
