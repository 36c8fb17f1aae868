// Stands in for the browser's applet host, which no current JDK has: it gives jkp.Mesh00 the
// applet parameters "gridfile" and "title" and a code base (a directory's URL ending in "/")
// through an AppletStub, then calls init() and start() as a browser would.
//
// Run: java -cp target/classes examples/AppletHost.java <directory> <gridfile> [title]

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import jkp.Mesh00;

public class AppletHost implements AppletStub
{
    private final URL codeBase;
    private final String gridfile;
    private final String title;

    AppletHost(URL codeBase, String gridfile, String title)
    {
        this.codeBase = codeBase;
        this.gridfile = gridfile;
        this.title = title;
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }

    public String getParameter(String name)
    {
        if (name.equals("gridfile")) return gridfile;
        if (name.equals("title")) return title;
        return null;
    }

    public static void main(String[] args) throws Exception
    {
        // A directory that exists gives a file: URL ending in "/", as a code base does.
        URL codeBase = new File(args[0]).getAbsoluteFile().toURI().toURL();
        Mesh00 applet = new Mesh00();
        applet.setStub(new AppletHost(codeBase, args[1], args.length > 2 ? args[2] : null));
        applet.init();
        applet.start();
    }
}
