import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The applet's host, in place of a browser: gives GrapherApplet its code
 * base and Port, shows it in a Frame and starts it.
 * Usage: java -cp target/grapher.jar AppletViewer <code base URL> <Port>
 */
public class AppletViewer implements AppletStub
{
    private URL codeBase;
    private String port;

    public AppletViewer(URL codeBase, String port)
    {
        this.codeBase = codeBase;
        this.port = port;
    }

    public static void main(String[] args) throws MalformedURLException
    {
        show(new URL(args[0]), args[1]);
    }

    public static GrapherApplet show(URL codeBase, String port)
    {
        GrapherApplet applet = new GrapherApplet();
        // The stub must be set before init(), since Applet.getParameter and getCodeBase ask it and
        // fail while it is unset.
        applet.setStub(new AppletViewer(codeBase, port));
        Frame frame = new Frame("GrapherApplet");
        frame.add(applet);
        frame.setSize(860, 600);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // This ends the whole JVM; dispose() alone does not fire windowClosing.
                System.exit(0);
            }
        });
        applet.init();
        applet.start();
        frame.setVisible(true);
        return applet;
    }

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        // Only "Port" is answered; every other name gives null.
        return name.equals("Port") ? port : null;
    }

    public AppletContext getAppletContext()
    {
        return null;
    }

    public void appletResize(int width, int height)
    {
    }

} // class AppletViewer
