/*
 * Checks what the applet produces and how it ends: the text export, printing through the print
 * dialog to a PDF, and leaving through File > Exit with and without unsaved changes. SCHEDULE
 * gives two classes, two days, several events for one command and two system events, so the
 * export's grouping and time order can be seen. The print test depends on a PDF printer writing
 * into PDF in the user's home directory and on pdftoppm being installed. The exit tests watch the
 * viewer's shown page and the files in the work directory.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExportPrintExitTest extends SchedTestBase {

    static final String SCHEDULE = "CLASS|0|Rooms|2|0|1\nCLASS|1|Shop|1|2\nGIORN|0|Default Day|8|1|\n"
            + "EVENT|0|2|6|30|1|3\nEVENT|0|0|18|5|1|3\nEVENT|0|1|21|0|0|1\nEVENT|0|1|5|45|0|1\nEVENT|0|1|19|10|0|1\n"
            + "EVENT|1|0|7|0|0|2\nSYSEVENT|799|23|15|0|2\nSYSEVENT|799|22|50|0|2\n"
            + "GIORN|1|Holiday|3|0|\nEVENT|1|1|9|0|0|1\n";

    /* Job 12: the text export of every day, class and event, each class's events and each command's times earliest first, deleted events left out; an unknown command is named so. */
    @Test
    public void exportWritesEveryDayClassAndEvent() throws Exception {
        Files.writeString(work.resolve("syssc"), SCHEDULE);
        Sched s = (Sched) open("sched.html").applet;
        onMarker(s.dispAreas[0], 1, "18:05 - Defrost", "Delete");   // a deleted event leaves an empty slot
        // No limits the deletion to this day.
        press(dialog("Event Deletion"), "No");
        waitFor("deleted", () -> s.dispAreas[0].myEvents[1] == null);
        // Lights On's three events share one line with sorted times, 05:45, 19:10 and 21:00,
        // although the fixture lists 21:00 first. The deleted 18:05 Defrost does not appear, and
        // the system events are sorted as well. Classes with no events on a day still get their
        // header and addresses.
        assertEquals("|---------------------\n| Default Day\n|---------------------\n"
                + "|  Class name: Rooms\n|    ADR in class: 1 - 2\n"
                + "|        Event 0 : Lights On - 05:45 - 19:10 - 21:00\n|        Event 1 : Stand-by - 06:30\n"
                + "|  Class name: Shop\n|    ADR in class: 12\n|        Event 0 : Defrost - 07:00\n"
                + "|  Class name:XWEB System Events\n|        System Event 0 : 22:50 - 23:15\n|\n"
                + "|---------------------\n| Holiday\n|---------------------\n"
                + "|  Class name: Rooms\n|    ADR in class: 1 - 2\n"
                + "|  Class name: Shop\n|    ADR in class: 12\n|        Event 0 : Lights On - 09:00\n"
                + "|  Class name:XWEB System Events\n|\n", export(s));

        // The first applet is closed before a second one is loaded.
        closeAll();
        Sched again = loadWarning("CMDMAP|HOLD|1|0|LON|1|1|STBY|2|0|LOFF|1|0\nCLASS|0|Rooms|2|0|1\n"   // an unknown command
                + "GIORN|0|Default Day|8|1|\nEVENT|0|0|18|5|1|3\nEVENT|0|2|6|30|1|3\n", new java.util.ArrayList<>());
        // An event whose command cannot be resolved is exported as <Undefined Command>, and it
        // still comes after the 06:30 event in time order.
        assertTrue(export(again).contains("|        Event 0 : Stand-by - 06:30\n|        Event 1 : <Undefined Command> - 18:05\n"));
    }

    static Set<String> pdfs(Path dir) throws Exception {
        // A directory that does not exist counts as holding no files.
        if (!Files.isDirectory(dir)) return Set.of();
        // try-with-resources closes the directory stream.
        try (var list = Files.list(dir)) {
            return list.map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    static JButton swingButton(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText())) return (JButton) k;
            // The search is depth-first and returns the first match; a container that holds the
            // button is searched a second time to return what was found.
            if (k instanceof Container && swingButton((Container) k, text) != null) return swingButton((Container) k, text);
        }
        return null;
    }

    /* Job 13: File > Print, Print in the print dialog: the printer (CUPS' cups-pdf) writes a PDF of the day chart. */
    @Test
    public void printWritesThePdf() throws Exception {
        Files.writeString(work.resolve("syssc"), SCHEDULE);
        Path out = Path.of(System.getProperty("user.home"), "PDF");
        // The names present before printing are remembered, so that only a new file counts.
        Set<String> before = pdfs(out);
        Sched s = (Sched) open("sched.html").applet;
        choose(s.dispAreas[0].getMenuBar(), "File", "Print");
        JButton print = swingButton(dialog("Print"), "Print");
        later(print::doClick);
        String[] pdf = new String[1];
        // Polls every 200 ms, for up to 60 s, for a new file whose name starts with Default_Day.
        for (long end = System.currentTimeMillis() + 60000; pdf[0] == null && System.currentTimeMillis() < end; Thread.sleep(200))
            for (String f : pdfs(out))
                if (!before.contains(f) && f.startsWith("Default_Day")) pdf[0] = f;
        assertTrue("no PDF in " + out, pdf[0] != null);
        Thread.sleep(1000);
        Path png = work.resolve("page");
        // Renders the first page at 50 dpi; with -singlefile the image is written as page.png,
        // which is read next.
        assertEquals(0, new ProcessBuilder("pdftoppm", "-r", "50", "-png", "-singlefile", out.resolve(pdf[0]).toString(), png.toString())
                .inheritIO().start().waitFor());
        BufferedImage page = ImageIO.read(work.resolve("page.png").toFile());
        int red = 0;   // the Stand-by marker and its legend entry: red squares
        for (int x = 0; x < page.getWidth(); x++)
            for (int y = 0; y < page.getHeight(); y++)
                if ((page.getRGB(x, y) & 0xffffff) == 0xff0000) red++;
        // More than 20 pixels of exact red must survive the rendering.
        assertTrue("red pixels: " + red, red > 20);

        Point at = s.dispAreas[0].getLocation();   // a legend past the screen's right edge goes back to its place; the day window stays
        // The legend is placed so that it sticks out 100 pixels past the right edge before the
        // second print.
        s.dispAreas[0].legendaWin.setLocation(s.screenSize.width - 100, 300);
        choose(s.dispAreas[0].getMenuBar(), "File", "Print");
        later(swingButton(dialog("Print"), "Print")::doClick);
        // Its place is at x = screen width - 200, so the legend has to move 100 pixels to the
        // left.
        waitFor("legend back", () -> s.dispAreas[0].legendaWin.getLocation().x == s.screenSize.width - 200);
        assertEquals(at, s.dispAreas[0].getLocation());
    }

    /* Job 14: nothing changed: File > Exit shows closew.html at once. */
    @Test
    public void exitWithoutChangesLeavesAtOnce() throws Exception {
        AppletViewer v = open("sched.html");
        choose(((Sched) v.applet).dispAreas[0].getMenuBar(), "File", "Exit");
        waitFor("closew.html", () -> v.shown != null);
        assertEquals("http://127.0.0.1/closew.html", v.shown.toString());
        // Exiting with nothing changed writes no syssc.
        assertFalse(Files.exists(work.resolve("syssc")));
    }

    /* After a change Exit asks: "Exit" leaves without saving, "Save And Exit" saves the four files first. */
    @Test
    public void exitAfterAChangeAsks() throws Exception {
        AppletViewer v = open("sched.html");
        Sched s = (Sched) v.applet;
        createClass(s, "Rooms", "All");
        choose(s.dispAreas[0].getMenuBar(), "File", "Exit");
        Dialog w = dialog("Warning");
        // No page is shown while the warning waits for an answer.
        assertNull(v.shown);
        press(w, "Exit");
        waitFor("closew.html", () -> v.shown != null);
        assertEquals("http://127.0.0.1/closew.html", v.shown.toString());
        // Exit discards the change, so syssc is still absent.
        assertFalse(Files.exists(work.resolve("syssc")));
        closeAll();

        AppletViewer v2 = open("sched.html");
        Sched s2 = (Sched) v2.applet;
        createClass(s2, "Rooms", "All");
        choose(s2.dispAreas[0].getMenuBar(), "File", "Exit");
        press(dialog("Warning"), "Save And Exit");
        waitFor("closew.html", () -> v2.shown != null);
        // Save And Exit writes syssc and three companion files before leaving.
        for (String f : new String[] {"syssc", "syssc.xjaut", "syssc.prn", "syssc.sck"})
            assertTrue(f, Files.exists(work.resolve(f)));
        // The saved schedule contains the line for the new Rooms class.
        assertTrue(Files.readString(work.resolve("syssc")).contains("\nCLASS|0|Rooms|3|0|1|2\n"));
    }
}
