/*
 * Opens sched.html and checks the first day window: its title, the single Default Day, the system
 * class, and the three devices and four commands the applet holds.
 */
import java.awt.MenuBar;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends SchedTestBase {

    /* Job 1: page -> init -> load -> the day window with menus, chart and legend. */
    @Test
    public void startShowsTheDefaultDay() throws Exception {
        Sched s = (Sched) open("sched.html").applet;
        Sched.DispArea day = s.dispAreas[0];
        assertEquals("Day: Default Day", day.getTitle());
        MenuBar mb = day.getMenuBar();
        assertEquals(java.util.List.of("Default Day"), items(mb, "Days"));
        assertEquals("XWEB System Events", s.devClasses[Sched.SYS_CLASS].className);
        assertEquals(3, s.devDatanr);
        assertEquals("012 Showcase", s.devData[2].nomeDisp_orig);
        assertEquals(4, s.allCommandsNR);
        // Stand-by at index 2 matches command 2 in the saved events.
        assertEquals("Stand-by", s.allCommands[2].desc);
        assertTrue(day.legendaWin.isShowing());
    }
}
