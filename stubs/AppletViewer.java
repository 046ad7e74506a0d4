/*
 * AppletViewer: a stand-in for the browser's applet container (Debian's IcedTea-Web cannot
 * run applets here). It reads the page, takes the first <applet> tag's code, width, height
 * and <param>s, creates that class with an AppletStub and an AppletContext, shows it in a
 * Frame of the tag's size and calls init() then start(). showDocument(url), the applet's
 * way out of its page, prints the URL, stops and destroys the applet and ends.
 *
 *   java -cp target/classes stubs/AppletViewer.java http://127.0.0.1/sched.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {

    final URL page;
    final Map<String, String> params = new HashMap<>();
    public final Applet applet;
    public final Frame frame = new Frame();
    public volatile URL shown;                       // the page showDocument went to
    public final CountDownLatch left = new CountDownLatch(1);

    public AppletViewer(URL page) throws Exception {
        this.page = page;
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Matcher tag = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(html);
        tag.find();
        Map<String, String> attrs = attributes(tag.group(1));
        Matcher param = Pattern.compile("(?is)<param\\b([^>]*)>").matcher(tag.group(2));
        while (param.find()) {
            Map<String, String> p = attributes(param.group(1));
            params.put(p.get("name").toUpperCase(), p.get("value"));
        }
        applet = (Applet) Class.forName(attrs.get("code").replaceAll("\\.class$", ""))
                .getDeclaredConstructor().newInstance();
        applet.setStub(this);
        frame.setTitle(page.toString());
        frame.add(applet);
        frame.setSize(Integer.parseInt(attrs.get("width")), Integer.parseInt(attrs.get("height")));
        frame.setVisible(true);
        applet.init();
        applet.start();
    }

    static Map<String, String> attributes(String s) {
        Map<String, String> m = new HashMap<>();
        Matcher a = Pattern.compile("(\\w[\\w-]*)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|(\\S+))").matcher(s);
        while (a.find())
            m.put(a.group(1).toLowerCase(), a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : a.group(5));
        return m;
    }

    public static void main(String[] args) throws Exception {
        AppletViewer viewer = new AppletViewer(new URL(args[0]));
        viewer.left.await();
        System.exit(0);
    }

    // AppletStub
    public boolean isActive() { return left.getCount() > 0; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() {
        try {
            return new URL(page, ".");
        } catch (Exception e) {
            return page;
        }
    }
    public String getParameter(String name) { return params.get(name.toUpperCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { frame.setSize(width, height); }

    // AppletContext
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    /**
     * Always null here, where a browser's context loads the clip from the URL.
     */
    public AudioClip getAudioClip(URL url) { return null; }
    /**
     * Always null, so the lookup by NAME attribute that a browser does among the page's applets
     * never succeeds.
     */
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    /**
     * The target frame or window name is ignored, so every target leaves the page as
     * showDocument(url) does.
     */
    public void showDocument(URL url, String target) { showDocument(url); }
    /**
     * Status text is dropped rather than shown in a status bar.
     */
    public void showStatus(String status) { }
    /**
     * Streams are not kept, so getStream returns null even for a key just set.
     */
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }

    public void showDocument(URL url) {
        System.out.println("showDocument " + url);
        shown = url;
        applet.stop();
        applet.destroy();
        frame.dispose();
        left.countDown();
    }
}
