package com.cymeren;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

/** Finds the components of a window the way a user sees them. */
public class GuiSearch {
  /** Every component of the given type inside c, menus included. */
  public static <T> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // A JMenu keeps its items in its popup, not among its components, so getMenuComponents is
    // needed to reach them.
    for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
      if (type.isInstance(k)) found.add(type.cast(k));
      // Matches are listed depth-first in component order, each one before its own children.
      if (k instanceof Container) found.addAll(all((Container) k, type));
    }
    return found;
  }

  /** Clicks the button or menu item inside c that shows the given text. */
  public static void press(Container c, String text) {
    // Text is trimmed before comparing. The first match in that order is clicked, and no match
    // fails the test.
    for (AbstractButton b : all(c, AbstractButton.class))
      if (b.getText() != null && b.getText().trim().equals(text)) { b.doClick(); return; }
    fail("no button " + text);
  }
}
