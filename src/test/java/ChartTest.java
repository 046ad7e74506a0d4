/*
 * Drives the day chart of a Sched applet through simulated mouse and menu input and checks what it
 * draws and what it stores. Each test writes the CHART schedule to syssc in the work directory,
 * opens sched.html and then works on the first display area. Pixel checks repaint that area on the
 * event thread and read its off-screen buffer, so they see the current state rather than the last
 * frame on screen.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChartTest extends SchedTestBase {

    /* Rooms: Defrost at 06:00 twice marked alike, Lights On at 06:00, Stand-by at 18:00; a HACCP and a system event. */
    static final String CHART = "CLASS|0|Rooms|2|0|1\nCLASS|1|Shop|1|2\nGIORN|0|Default Day|8|1|\n"
            + "EVENT|0|0|6|0|0|3\nEVENT|0|1|6|0|1|1\nEVENT|0|2|18|0|1|3\nEVENT|1|0|10|0|0|3\n"
            + "PRINTEVENT|1|12|0|0|0|0  A| A| A| A| |0|0|0|0|1|1|\nSYSEVENT|799|23|0|0|2\n";

    Sched.DispArea chart() throws Exception {
        // The schedule is written before open, so it is already on disk when the applet starts.
        Files.writeString(work.resolve("syssc"), CHART);
        return ((Sched) open("sched.html").applet).dispAreas[0];
    }

    static int pixel(Sched.DispArea day, Point p) throws Exception {
        // invokeAndWait blocks until update has returned, so the buffer is read only after the
        // repaint has finished.
        java.awt.EventQueue.invokeAndWait(() -> day.update(day.getGraphics()));
        // The mask drops the alpha byte: an opaque red 0xffff0000 becomes 0xff0000, which is the
        // form the tests compare against.
        return ((BufferedImage) day.buffer).getRGB(p.x, p.y) & 0xffffff;
    }

    /* Job 10: hovering and clicking a marker lists its events. */
    @Test
    public void markerListsItsEvents() throws Exception {
        Sched.DispArea day = chart();
        assertEquals(List.of("06:00 - Defrost", "06:00 - Lights On"), infoEntries(day, 0));
        // Marker 4 is the HACCP event's, and it is listed under that event's generic name.
        assertEquals(List.of("12:00 - HACCP Event"), infoEntries(day, 4));
    }

    /* Dragging a marker changes its time, shown in the title. */
    @Test
    public void draggingAMarkerChangesItsTime() throws Exception {
        Sched.DispArea day = chart();
        Point p = marker(day, 2);
        mouse(day, MouseEvent.MOUSE_MOVED, p, 0);
        mouse(day, MouseEvent.MOUSE_PRESSED, p, 1);
        // The target x lies halfway between x=30 and width-30. For a 660-pixel-wide area that is
        // 30 + 600/2 = 330, the point the test expects to read as 12:00.
        mouse(day, MouseEvent.MOUSE_DRAGGED, new Point(30 + (day.getWidth() - 60) / 2, p.y), 1);
        idle();
        assertEquals("Day: Default Day          Time: 12:00", day.getTitle());
        // The ":0" pads a one-digit minute, so a minute of 0 reads "12:00"; a two-digit minute
        // would not match.
        assertEquals("12:00", day.myEvents[2].hourStart + ":0" + day.myEvents[2].minStart);
        // Releasing ends the drag, and the title loses its Time part again.
        mouse(day, MouseEvent.MOUSE_RELEASED, p, 1);
        idle();
        assertEquals("Day: Default Day", day.getTitle());
    }

    static Point row(Sched.DispArea day, int ypos) {
        // Maps a row number to a point using the layout the test expects. For a 610-pixel-high
        // area and ypos 9: (610-210)*9/20 = 180, plus 140 + 3 gives y 323. x 600 is a fixed point
        // inside the row.
        return new Point(600, (day.getHeight() - 210) * ypos / 20 + 140 + 3);
    }

    /* Dragging a class row moves it to a free row, never onto a taken one. */
    @Test
    public void draggingAClassRowNeedsAFreeRow() throws Exception {
        Sched.DispArea day = chart();
        // Waiting for idle lets the rows get their positions before cl_ypos is read.
        idle();
        int rooms = day.cl_ypos[0], shop = day.cl_ypos[1];
        mouse(day, MouseEvent.MOUSE_MOVED, row(day, rooms), 0);
        mouse(day, MouseEvent.MOUSE_PRESSED, row(day, rooms), 1);
        // While the button is still down, passing over Shop's row and then over the system row
        // must leave Rooms' stored row unchanged.
        mouse(day, MouseEvent.MOUSE_DRAGGED, row(day, shop), 1);
        mouse(day, MouseEvent.MOUSE_DRAGGED, row(day, day.cl_ypos[Sched.SYS_CLASS]), 1);
        idle();
        assertEquals(rooms, day.cl_ypos[0]);
        mouse(day, MouseEvent.MOUSE_DRAGGED, row(day, 9), 1);
        mouse(day, MouseEvent.MOUSE_RELEASED, row(day, 9), 1);
        idle();
        assertEquals(9, day.cl_ypos[0]);
        // After the move, the command marker is still drawn red at the position marker now
        // reports.
        assertEquals(0xff0000, pixel(day, marker(day, 2)));
    }

    static void toggle(Sched.DispArea day, CheckboxMenuItem item, boolean on) throws Exception {
        later(() -> {
            item.setState(on);
            // In AWT, setState alone sends no ItemEvent, so the listener is called directly with
            // the matching SELECTED or DESELECTED event.
            day.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
        idle();
    }

    /* Show Commands / Show HACCP Events / Show System Events hide and show their markers; the legend lists each command and marker once. */
    @Test
    public void showMenusHideMarkersAndLegendListsEachOnce() throws Exception {
        Sched.DispArea day = chart();
        Point cmd = marker(day, 2), haccp = marker(day, 4), sys = marker(day, 5);
        // 0xc0c0c0 is the colour expected at the HACCP and system marker points while their menus
        // are on.
        int placeholder = 0xc0c0c0;
        assertEquals(0xff0000, pixel(day, cmd));
        assertEquals(placeholder, pixel(day, haccp));
        assertEquals(placeholder, pixel(day, sys));
        toggle(day, day.Cbmi1, false);
        toggle(day, day.Cbmi2, false);
        toggle(day, day.Cbmi3, false);
        // With all three menus off, none of the three points keeps the colour it showed before.
        assertTrue(pixel(day, cmd) != 0xff0000 && pixel(day, haccp) != placeholder && pixel(day, sys) != placeholder);
        // Turning Cbmi1 and Cbmi3 back on restores the command and system colours, while the HACCP
        // point stays changed.
        toggle(day, day.Cbmi1, true);
        toggle(day, day.Cbmi3, true);
        assertEquals(0xff0000, pixel(day, cmd));
        assertTrue(pixel(day, haccp) != placeholder);
        assertEquals(placeholder, pixel(day, sys));

        choose(day.getMenuBar(), "Windows", "Show Legenda");
        idle();
        assertTrue(day.legendaWin.isShowing());
        // The expected height is a base of 37 plus three rows of 14, that is 79.
        assertEquals(37 + 3 * 14, day.legendaWin.myYSize);
    }
}
