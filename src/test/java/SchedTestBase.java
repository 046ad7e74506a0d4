import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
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

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Path work;
    protected XwebStub xweb;

    @Before
    public void startXweb() throws Exception {
        work = tmp.newFolder("xweb").toPath();
        xweb = new XwebStub(work);
    }

    @After
    public void stopAll() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
        xweb.stop();
    }

    /* Opens the page as a person would and waits for the day window. */
    protected AppletViewer open(String page) throws Exception {
        AppletViewer viewer = new AppletViewer(new URL("http://127.0.0.1/" + page));
        Sched s = (Sched) viewer.applet;
        waitFor("day window", () -> s.dispAreas[0] != null && s.dispAreas[0].isShowing()
                && s.dispAreas[0].legendaWin.isShowing());
        return viewer;
    }

    protected static void waitFor(String what, BooleanSupplier cond) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (cond.getAsBoolean()) {
                EventQueue.invokeAndWait(() -> { });
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static MenuItem menuItem(MenuBar mb, String menu, String item) {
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
        for (int i = 0; i < mb.getMenuCount(); i++)
            if (mb.getMenu(i).getLabel().equals(menu))
                for (int j = 0; j < mb.getMenu(i).getItemCount(); j++) out.add(mb.getMenu(i).getItem(j).getLabel());
        return out;
    }

    /* Chooses a menu item as a click would: its action listeners get its action command, on the event thread. */
    protected static void choose(MenuBar mb, String menu, String item) throws Exception {
        MenuItem mi = menuItem(mb, menu, item);
        assertTrue(menu + " > " + item, mi != null && mi.isEnabled());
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
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) found[0] = (Dialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    protected static List<String> labels(Container c) {
        List<String> out = new ArrayList<>();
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
        Button b = button(c, label);
        assertTrue("button " + label, b != null);
        later(() -> {
            for (java.awt.event.ActionListener l : b.getActionListeners())
                l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
        });
    }
}
