/*
 * Builds the program's About dialog on a shared base dialog. The constructor hands the superclass
 * a title, a logo image resource and a 320 by 192 size. The two overridden methods supply an
 * image-based OK button and a side panel. That panel stacks a heading grid at the north, a credits
 * grid in the center and a picture at the south of one border layout.
 */
package geometry.mesh.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import app.awt.ImageButton;
import app.awt.ImageCanvas;

/**
 * The "About" AWT dialog of the mesh program.
 **/
public class AboutDialog extends app.awt.AboutDialog {

  public AboutDialog(Frame parent) {
    super(parent, "About Mesh...", "/jkp/jkp/SSSSSSlogo.gif", 320, 192);
  }

  protected Button createOkButton() {
    return new ImageButton(this, "/jkp/jkp/SSSSSSbutton.gif");
  }

  protected Panel createSidePanel() {
    Label spacer;
    // A new panel tree is built on each call. The single-column grid layouts (zero rows, one
    // column) give every added label its own row, so the empty labels act as blank spacer rows.
    Panel top = new Panel(new BorderLayout());

    // heading:
    Panel heading = new Panel(new GridLayout(0, 1));
    spacer = new Label();
    heading.add(spacer);

    // get the heading big:
    Label titleLabel = new Label("Decimate the World (Mesh00)", Label.CENTER);
    // The title font is derived from the dialog's current font, made bold and two points larger.
    // If the dialog has no font yet, getFont returns null and the title keeps the default label
    // font.
    Font titleFont = getFont();
    if (titleFont != null) {
      titleFont = new Font(titleFont.getName(), Font.BOLD, titleFont.getSize() + 2);
      if (titleFont != null)
        titleLabel.setFont(titleFont);
    }
    heading.add(titleLabel);

    heading.add(new Label());
    heading.add(new Label("A Java(tm) program that demonstrates an original(?), linear-time,",
	                               Label.CENTER));
    heading.add(new Label("topology decimation algorithm ideally suited for parallel environments.",
	                               Label.CENTER));

    heading.add(new Label());
    top.add(heading, BorderLayout.NORTH);

    // credits:
    Panel versions = new Panel(new GridLayout(0, 1));
    // A row of dashes separates the credits block from the heading above it.
    versions.add(new Label("---------------------------------------------------------------------------", Label.CENTER));
    versions.add(new Label("Copyright 1998 - Unauthorized duplication prohibited.  All Rights Reserved.", Label.CENTER));
    versions.add(new Label("Sample Author d.b.a. Example Widget Works", Label.CENTER));
    versions.add(new Label("author@isp.example   http://www.isp.example/~author/     ", Label.CENTER));
    versions.add(new Label("author@university.example     http://www.university.example/people/author/", Label.CENTER));
    top.add(versions, BorderLayout.CENTER);

    // picture:
    Panel bottom = new Panel();
    // The picture sits in its own panel. That panel's default flow layout centers the picture
    // rather than stretching it across the south edge.
    bottom.add(new ImageCanvas(this, "/jkp/jkp/smallmug.jpg", 146, 150));
    top.add(bottom, BorderLayout.SOUTH);

    return top;
  }
}
