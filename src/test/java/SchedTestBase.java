/*
 * Gives each test a fresh working folder and a running XwebStub, and drives the applet's AWT
 * windows as a user would. Menu items, buttons and Choice picks call their listeners on the event
 * thread without waiting, while dialog() and waitFor() poll until the expected window or state
 * appears. Higher helpers build on these to create a class, fill event dialogs, save, load past a
 * warning, export, and click an event marker. Every window is disposed and the server stopped
 * after each test.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/* Each test: its own working folder for the XWEB stand-in on port 80, the applet opened as the viewer stand-in does. */
public abstract class SchedTestBase {

    /**
     * JUnit deletes this folder after each test, so no saved file or log carries over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Path work;
    /**
     * Tests that restart the server replace this in place; stopAll stops whichever server it holds
     * at the end.
     */
    protected XwebStub xweb;

    @Before
    public void startXweb() throws Exception {
        work = tmp.newFolder("xweb").toPath();
        xweb = new XwebStub(work);
    }

    @After
    public void stopAll() throws Exception {
        closeAll();
        xweb.stop();
    }

    protected static void closeAll() throws Exception {
        // Disposes every window of the JVM on the event thread and waits, so the next open starts
        // with no windows left over.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /* Opens the page as a person would and waits for the day window. */
    protected AppletViewer open(String page) throws Exception {
        // No port in the URL means port 80, where XwebStub listens.
        AppletViewer viewer = new AppletViewer(new URL("http://127.0.0.1/" + page));
        Sched s = (Sched) viewer.applet;
        // dispAreas[0] is tested for null first, since the applet may not have made it yet; the
        // legend window must be showing too.
        waitFor("day window", () -> s.dispAreas[0] != null && s.dispAreas[0].isShowing()
                && s.dispAreas[0].legendaWin.isShowing());
        return viewer;
    }

    protected static void waitFor(String what, BooleanSupplier cond) throws Exception {
        // Checks the condition at least once, then every 50 ms for up to 15 seconds. The condition
        // runs on the test thread, not the event thread.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (cond.getAsBoolean()) {
                // An empty task waited for on the event thread, so events queued before the
                // condition turned true have been handled by the time this returns.
                EventQueue.invokeAndWait(() -> { });
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static MenuItem menuItem(MenuBar mb, String menu, String item) {
        // Looks in every menu with that label, not only the first, and gives null if none has the
        // item.
        for (int i = 0; i < mb.getMenuCount(); i++) {
            Menu m = mb.getMenu(i);
            if (!m.getLabel().equals(menu)) continue;
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j).getLabel().equals(item)) return m.getItem(j);
        }
        return null;
    }

    protected static List<String> items(MenuBar mb, String menu) {
        List<String> out = new ArrayList<>();
        // Lists the items of all menus with that label, in order; an AWT separator shows up as
        // "-".
        for (int i = 0; i < mb.getMenuCount(); i++)
            if (mb.getMenu(i).getLabel().equals(menu))
                for (int j = 0; j < mb.getMenu(i).getItemCount(); j++) out.add(mb.getMenu(i).getItem(j).getLabel());
        return out;
    }

    /* Chooses a menu item as a click would: its action listeners get its action command, on the event thread. */
    protected static void choose(MenuBar mb, String menu, String item) throws Exception {
        MenuItem mi = menuItem(mb, menu, item);
        // A missing or disabled item fails the test here instead of doing nothing.
        assertTrue(menu + " > " + item, mi != null && mi.isEnabled());
        // The listeners are called directly and run later, so this returns before they act;
        // callers wait with dialog() or waitFor().
        later(() -> {
            for (java.awt.event.ActionListener l : mi.getActionListeners())
                l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
        });
    }

    /* Runs on the event thread without waiting: a modal dialog may block it. */
    protected static void later(Runnable r) {
        EventQueue.invokeLater(r);
    }

    protected static Dialog dialog(String title) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor("dialog " + title, () -> {
            // There is no break, so if several showing dialogs share the title, the last in
            // getWindows order is returned.
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) found[0] = (Dialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    /* The Choice in c that offers the item. */
    protected static Choice choice(Container c, String item) {
        // Searches depth first in component order, so the first Choice offering the item wins.
        for (Component k : c.getComponents()) {
            if (k instanceof Choice)
                for (int i = 0; i < ((Choice) k).getItemCount(); i++)
                    if (((Choice) k).getItem(i).equals(item)) return (Choice) k;
            if (k instanceof Container && choice((Container) k, item) != null) return choice((Container) k, item);
        }
        return null;
    }

    protected static List<String> labels(Container c) {
        List<String> out = new ArrayList<>();
        // Collects Label texts in depth-first component order, which is the order get(0) and
        // get(1) in the tests rely on.
        for (Component k : c.getComponents()) {
            if (k instanceof Label) out.add(((Label) k).getText());
            if (k instanceof Container) out.addAll(labels((Container) k));
        }
        return out;
    }

    protected static Button button(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof Button && ((Button) k).getLabel().equals(label)) return (Button) k;
            if (k instanceof Container) {
                Button b = button((Container) k, label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /* Presses a button as a click would. */
    protected static void press(Container c, String label) {
        // Unlike choose, this does not check that the button is enabled.
        Button b = button(c, label);
        assertTrue("button " + label, b != null);
        later(() -> {
            for (java.awt.event.ActionListener l : b.getActionListeners())
                l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
        });
    }

    /* Picks an item of a Choice as a person would: the selection, then its listeners told. */
    protected static void pick(Choice c, String item) {
        later(() -> {
            // Choice.select fires no ItemEvent, so the listeners are told by hand with the picked
            // item.
            c.select(item);
            for (ItemListener l : c.getItemListeners())
                l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        });
    }

    protected static void type(TextField f, String text) throws Exception {
        EventQueue.invokeAndWait(() -> f.setText(text));
    }

    protected static void idle() throws Exception {
        // Gives other threads 100 ms, then runs whatever is queued on the event thread.
        Thread.sleep(100);
        EventQueue.invokeAndWait(() -> { });
    }

    /* Class > Create Class: all devices of the typology ("All" for every one), the name, Create. */
    protected static void createClass(Sched s, String name, String typology) throws Exception {
        choose(s.dispAreas[0].getMenuBar(), "Class", "Create Class");
        Dialog d = dialog("Class Definition");
        Choice filter = choice(d, "All");
        pick(filter, typology);
        Dialog old = d;
        // Picking a typology must replace devicesWin with a new dialog. old and shown are copies
        // because a lambda can use only effectively final locals, and d is reassigned.
        waitFor("filtered list", () -> s.devicesWin != old && s.devicesWin.isShowing());
        d = s.devicesWin;
        press(d, "Select All");
        idle();
        type(s.windowName, name);
        press(d, "Create");
        Dialog shown = d;
        waitFor("class created", () -> !shown.isShowing());
        idle();
    }

    /* Event > Add Event on the day window: class, command, time and marker, then Confirm. */
    protected static Dialog commandEvent(Sched s, String cls, String cmd, String hh, String mm, int shape, int color) throws Exception {
        Sched.DispArea day = s.dispAreas[0];
        choose(day.getMenuBar(), "Event", "Add Event");
        Dialog d = dialog("Event definition");
        pick(day.eventClass, cls);
        // Lets the class pick be handled before the command is picked from eventCmd.
        idle();
        pick(day.eventCmd, cmd);
        type(day.eventHour, hh);
        type(day.eventMin, mm);
        // Shape and colour are indexes into their Choices; select(int) fires no listeners.
        later(() -> { s.eventShape.select(shape); s.eventColor.select(color); });
        idle();
        return d;
    }

    /* Event > Add HACCP Event: class, first probe of each device, time, printing, e-mail to the first e-mail receiver. */
    protected static Dialog haccpEvent(Sched s, String cls, String hh, String mm) throws Exception {
        Sched.DispArea day = s.dispAreas[0];
        choose(day.getMenuBar(), "Event", "Add HACCP Event");
        Dialog first = dialog("Event definition");
        pick(day.eventClass, cls);
        // Picking the class must replace eventDialog, so the steps after this work on the new one.
        waitFor("dialog for the class", () -> day.eventDialog != first && day.eventDialog.isShowing());
        Dialog d = day.eventDialog;
        pick(s.template_choice, "H.A.C.C.P. Probe 1");
        type(day.eventHour, hh);
        type(day.eventMin, mm);
        // setState fires no ItemEvent, so only the box states change.
        later(() -> { day.printingType.setState(true); day.emailingType.setState(true); });
        press(d, "Receivers");
        Dialog r = dialog("Receivers Definition");
        later(() -> s.destinatari[0].email_cb.setState(true));
        press(r, "Ok");
        waitFor("receivers closed", () -> !r.isShowing());
        return d;
    }

    protected static Dialog systemEvent(Sched s, String hh, String mm, int color) throws Exception {
        Sched.DispArea day = s.dispAreas[0];
        choose(day.getMenuBar(), "Event", "Add System Event");
        Dialog d = dialog("System Event definition");
        type(day.eventHour, hh);
        type(day.eventMin, mm);
        later(() -> s.eventSysColor.select(color));
        idle();
        return d;
    }

    /* File > Save, then waits for the last of the four files. */
    protected void save(Sched s) throws Exception {
        // Deleted first, so its existence means this save wrote it.
        java.nio.file.Files.deleteIfExists(work.resolve("syssc.sck"));
        choose(s.dispAreas[0].getMenuBar(), "File", "Save");
        waitFor("saved", () -> java.nio.file.Files.exists(work.resolve("syssc.sck")) && !s.saveLoadDialog.isShowing());
    }

    /* Starts on the saved file as changed, answers its warning, and returns the labels it showed. */
    protected Sched loadWarning(String syssc, List<String> shown) throws Exception {
        java.nio.file.Files.writeString(work.resolve("syssc"), syssc);
        // Not open(): the Warning comes before the day window, so this waits for Warning, reads
        // its labels, and only then waits for the day window, without the legend check.
        Sched s = (Sched) new AppletViewer(new URL("http://127.0.0.1/sched.html")).applet;
        Dialog w = dialog("Warning");
        shown.addAll(labels(w));
        press(w, "Continue");
        waitFor("day window", () -> s.dispAreas[0] != null && s.dispAreas[0].isShowing());
        return s;
    }

    /* File > Export to File, export.txt in the working folder: what it holds. */
    protected String export(Sched s) throws Exception {
        java.nio.file.Files.deleteIfExists(work.resolve("export.txt"));
        choose(s.dispAreas[0].getMenuBar(), "File", "Export to File");
        java.awt.FileDialog fd = (java.awt.FileDialog) dialog("Choose Save Name");
        later(() -> {
            // The directory gets a trailing separator. Hiding the modal FileDialog lets the code
            // that showed it go on with the name set.
            fd.setDirectory(work + java.io.File.separator);
            fd.setFile("export.txt");
            fd.setVisible(false);
        });
        waitFor("export", () -> java.nio.file.Files.exists(work.resolve("export.txt")) && !fd.isShowing());
        idle();
        return java.nio.file.Files.readString(work.resolve("export.txt"));
    }

    /* Where the day window draws an event's marker. */
    protected static java.awt.Point marker(Sched.DispArea day, int event) {
        Sched.Event e = day.myEvents[event];
        java.awt.Dimension d = day.getSize();
        // Horizontally, for width 660 and 6:30, 600 * (6 + 30 / 59.0) / 24 + 30 is 192.7, rounded
        // to 193. Vertically, in integer arithmetic, for height 410 and cl_ypos 5, 200 * 5 / 20 +
        // 140 is 190. Clicks miss if this differs from where the day window paints.
        return new java.awt.Point((int) Math.round((d.width - 60) * (e.hourStart + e.minStart / 59.0) / 24.0 + 30),
                (d.height - 210) * day.cl_ypos[e.whichClass] / 20 + 140);
    }

    protected static void mouse(Component c, int id, java.awt.Point p, int button) {
        // Button 0 means no button and a zero mask; getMaskForButton throws for a button the mouse
        // does not have.
        int down = button == 0 ? 0 : java.awt.event.InputEvent.getMaskForButton(button);
        // The button mask is set on press and drag events only, and drag events carry button 0.
        // The click count is 1, and no event is a popup trigger.
        later(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(),
                id == java.awt.event.MouseEvent.MOUSE_PRESSED || id == java.awt.event.MouseEvent.MOUSE_DRAGGED ? down : 0,
                p.x, p.y, 1, false, id == java.awt.event.MouseEvent.MOUSE_DRAGGED ? 0 : button)));
    }

    /* Hovers and clicks an event's marker, then chooses the event and the operation in the pop-ups. */
    protected static void onMarker(Sched.DispArea day, int event, String entry, String operation) throws Exception {
        infoEntries(day, event);
        popup(day.infomenu, entry);
        idle();
        popup(day.opermenu, operation);
    }

    /* Hovers and clicks an event's marker: the entries of the pop-up that lists its events. */
    protected static List<String> infoEntries(Sched.DispArea day, int event) throws Exception {
        java.awt.Point p = marker(day, event);
        // Moves to the spot first, then clicks button 1. idle gives the applet time to fill
        // infomenu before its labels are read.
        mouse(day, java.awt.event.MouseEvent.MOUSE_MOVED, p, 0);
        mouse(day, java.awt.event.MouseEvent.MOUSE_CLICKED, p, 1);
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < day.infomenu.getItemCount(); i++) out.add(day.infomenu.getItem(i).getLabel());
        return out;
    }

    protected static void popup(java.awt.PopupMenu m, String label) {
        // Only the first item with the label is fired; if there is none, the test fails.
        for (int i = 0; i < m.getItemCount(); i++)
            if (m.getItem(i).getLabel().equals(label)) {
                MenuItem mi = m.getItem(i);
                later(() -> {
                    for (java.awt.event.ActionListener l : mi.getActionListeners())
                        l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
                });
                return;
            }
        fail("no " + label + " in the pop-up");
    }

    /* The first component of that kind in c. */
    protected static <T extends Component> T find(Container c, Class<T> kind) {
        // Searches depth first and returns the first component of the class, including subclasses,
        // or null.
        for (Component k : c.getComponents()) {
            if (kind.isInstance(k)) return kind.cast(k);
            if (k instanceof Container && find((Container) k, kind) != null) return find((Container) k, kind);
        }
        return null;
    }

    protected static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException. setAccessible lets private fields be read.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
