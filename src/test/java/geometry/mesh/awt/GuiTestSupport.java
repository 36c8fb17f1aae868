package geometry.mesh.awt;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.IntBinaryOperator;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import app.awt.LabeledField;
import app.awt.MessageDialog;
import app.awt.event.WindowClosedForwarder;
import jkp.Mesh00;

/**
 * Drives the program's AWT windows as a user would: menus, buttons and fields fire their own
 * listeners, and modal dialogs are answered from another thread while the caller blocks in show().
 */
public abstract class GuiTestSupport {

  @Rule public Timeout timeout = Timeout.seconds(60);
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @After public void closeAllWindows() {
    for (Window w : Window.getWindows())
      w.dispose();
  }

  /** Starts the program through Mesh00.main, keeping its exit-on-close off the test JVM. */
  protected DecimateFrame startMain(String... args) {
    Mesh00.main(args);
    DecimateFrame frame = showingFrame();
    for (WindowListener l : frame.getWindowListeners())
      if (l instanceof WindowClosedForwarder)
        frame.removeWindowListener(l);
    return frame;
  }

  protected static DecimateFrame showingFrame() {
    for (Frame f : Frame.getFrames())
      if (f instanceof DecimateFrame && f.isShowing())
        return (DecimateFrame) f;
    throw new AssertionError("no DecimateFrame is showing");
  }

  protected static MeshPanel meshPanel(DecimateFrame frame) {
    return find(frame, MeshPanel.class);
  }

  /** The host's part of an applet start: parameters and a code base. */
  protected static AppletStub stub(final URL codeBase, final String gridfile, final String title) {
    return new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
      public String getParameter(String name) {
        return name.equals("gridfile") ? gridfile : name.equals("title") ? title : null;
      }
    };
  }

  /** A grid file in the format ElevationGrid.load reads: 30..30.5 North, 100.5..100 West. */
  protected File gridFile(String name, int cols, int rows, IntBinaryOperator heightAtRowCol)
      throws IOException {
    StringBuilder s = new StringBuilder("test grid\n30.0 North\n\n100.5 West - - 100.0 West\n\n");
    s.append("30.5 North\n\n\n\n\n\n\nGrid size: ").append(cols).append(" x ").append(rows);
    s.append("\n\n\n\n\n\n\n\n");
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < cols; c++)
        s.append(heightAtRowCol.applyAsInt(r, c)).append(' ');
      s.append('\n');
    }
    File f = new File(tmp.getRoot(), name);
    Files.writeString(f.toPath(), s);
    return f;
  }

  /**
   * Waits on another thread for a showing window of the given type, runs the action on it in the
   * event thread and hands the window back. The action must close a modal dialog, and it waits
   * until the calling thread blocks in the dialog's show(): a dialog closed before that leaves
   * show() waiting forever.
   */
  protected static <T extends Window> FutureTask<T> whenShown(final Class<T> type,
                                                             final Consumer<? super T> action) {
    final Thread caller = Thread.currentThread();
    FutureTask<T> task = new FutureTask<T>(() -> {
      while (true) {
        for (Window w : Window.getWindows())
          if (type.isInstance(w) && w.isShowing() && blockedInShow(caller)) {
            T t = type.cast(w);
            EventQueue.invokeAndWait(() -> action.accept(t));
            return t;
          }
        Thread.sleep(50);
      }
    });
    Thread thread = new Thread(task);
    thread.setDaemon(true);
    thread.start();
    return task;
  }

  private static boolean blockedInShow(Thread thread) {
    for (StackTraceElement frame : thread.getStackTrace())
      if (frame.getClassName().equals("java.awt.WaitDispatchSupport"))
        return true;
    return false;
  }

  protected static <T> T result(FutureTask<T> task) throws Exception {
    return task.get(60, TimeUnit.SECONDS);
  }

  /** The text of the message dialog that the task answered. */
  protected static String message(FutureTask<MessageDialog> shown) throws Exception {
    return texts(result(shown)).get(0);
  }

  /**
   * A FileDialog answer: the path typed into its "Enter file name:" field, then Enter. The
   * build runs the tests with AWT's own FileDialog (sun.awt.disableGtkFileDialogs).
   */
  protected static Consumer<FileDialog> choose(final File dir, final String name) {
    return d -> {
      List<TextField> fields = all(d, TextField.class);
      TextField fileName = fields.get(fields.size() - 1);
      fileName.setText(new File(dir, name).getPath());
      enter(fileName);
    };
  }

  protected static final Consumer<Window> CLOSE = Window::dispose;

  protected static void fire(Object source, ActionListener[] listeners, String command) {
    ActionEvent e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
    for (ActionListener l : listeners)
      l.actionPerformed(e);
  }

  protected static void click(Button b) {
    fire(b, b.getActionListeners(), b.getActionCommand());
  }

  protected static void enter(TextField f) {
    fire(f, f.getActionListeners(), f.getText());
  }

  protected static void select(Frame frame, String... path) {
    MenuItem item = menuItem(frame.getMenuBar(), path);
    fire(item, item.getActionListeners(), item.getActionCommand());
  }

  protected static MenuItem menuItem(MenuBar bar, String... path) {
    Menu menu = null;
    for (int m = 0; m < bar.getMenuCount(); m++)
      if (bar.getMenu(m).getLabel().equals(path[0]))
        menu = bar.getMenu(m);
    MenuItem item = menu;
    for (int p = 1; p < path.length; p++) {
      Menu parent = (Menu) item;
      item = null;
      for (int i = 0; i < parent.getItemCount(); i++)
        if (parent.getItem(i).getLabel().equals(path[p]))
          item = parent.getItem(i);
    }
    if (item == null)
      throw new AssertionError("no menu item " + String.join(" > ", path));
    return item;
  }

  protected static <T extends Component> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(all((Container) child, type));
    }
    return found;
  }

  protected static <T extends Component> T find(Container c, Class<T> type) {
    List<T> found = all(c, type);
    return found.isEmpty() ? null : found.get(0);
  }

  protected static List<String> texts(Container c) {
    List<String> texts = new ArrayList<String>();
    for (Label l : all(c, Label.class))
      texts.add(l.getText());
    return texts;
  }

  protected static String labelStarting(Container c, String prefix) {
    for (String t : texts(c))
      if (t.startsWith(prefix))
        return t;
    throw new AssertionError("no label starting with " + prefix + " in " + texts(c));
  }

  protected static Button button(Container c, String label) {
    for (Button b : all(c, Button.class))
      if (label.equals(b.getLabel()))
        return b;
    throw new AssertionError("no button " + label);
  }

  /** The text field beside the label that starts with labelPrefix (a LabeledField). */
  protected static TextField field(Container c, String labelPrefix) {
    for (Label l : all(c, Label.class))
      if (l.getText().startsWith(labelPrefix) && l.getParent() instanceof LabeledField)
        return find(l.getParent(), TextField.class);
    throw new AssertionError("no field " + labelPrefix);
  }
}
