import java.awt.MenuBar;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PermissionsTest extends SchedTestBase {

    Sched openWith(String perm) throws Exception {
        String page = Files.readString(Path.of("stubs", "www", "sched.html"));
        // The new param goes just before the XWEB one. If the page has no such tag, replace
        // changes nothing and the page opens without SCHEDPERM.
        if (perm != null) page = page.replace("<param name=\"XWEB\"", "<param name=\"SCHEDPERM\" value=\"" + perm + "\">\n<param name=\"XWEB\"");
        Files.writeString(work.resolve("perm.html"), page);
        return (Sched) open("perm.html").applet;
    }

    static String enabled(Sched s) {
        MenuBar mb = s.dispAreas[0].getMenuBar();
        String out = "";
        // There is one sign per item in this order, then a space and the first two opermenu
        // entries. For example, "-+------ --" means only File > Print is enabled.
        for (String[] m : new String[][] {{"File", "Save"}, {"File", "Print"}, {"Class", "Create Class"}, {"Class", "Edit Class"},
                {"Event", "Add Event"}, {"Event", "Add System Event"}, {"Edit Days", "New Day Definition..."}, {"Edit Days", "Delete Day"}})
            out += menuItem(mb, m[0], m[1]).isEnabled() ? "+" : "-";
        java.awt.PopupMenu oper = s.dispAreas[0].opermenu;
        return out + " " + (oper.getItem(0).isEnabled() ? "+" : "-") + (oper.getItem(1).isEnabled() ? "+" : "-");
    }

    /* Job 16: SCHEDPERM 0 views, 1 edits events, 2 or none edits all. */
    @Test
    public void schedpermDisablesWhatTheCodeDisables() throws Exception {
        assertEquals("-+------ --", enabled(openWith("0")));
        closeAll();
        assertEquals("++------ +-", enabled(openWith("1")));
        closeAll();
        assertEquals("++++++++ ++", enabled(openWith("2")));
        closeAll();
        assertEquals("++++++++ ++", enabled(openWith(null)));
    }
}
