// Stands in for the browser's applet host, which no longer runs on current JDKs: it hands the
// applet its "language" parameter (the first command-line argument) and its size, calls init()
// and start(), and stop() and start() when the window is iconified and restored.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class DruckdoseViewer implements AppletStub
{
    private final String language;

    DruckdoseViewer(String language)
    {
        this.language = language;
    }

    public String getParameter(String name)
    {
        return "language".equals(name) ? language : null;
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }

    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(() -> {
            Druckdose applet = new Druckdose();
            applet.setStub(new DruckdoseViewer(args.length > 0 ? args[0] : null));
            applet.setPreferredSize(new Dimension(600, 350));
            JFrame frame = new JFrame("Druckdose");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(applet);
            frame.addWindowListener(new WindowAdapter() {
                public void windowIconified(WindowEvent e) { applet.stop(); }
                public void windowDeiconified(WindowEvent e) { applet.start(); applet.validate(); }
            });
            frame.pack(); // the applet now has its size, which start() reads
            applet.init();
            applet.start();
            frame.setVisible(true);
        });
    }
}
