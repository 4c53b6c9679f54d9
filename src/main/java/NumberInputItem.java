import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Single-line numeric entry field. Only the slice of the buffer from viewStart to viewEnd is
 * drawn, and the code keeps that slice scrolled so the cursor stays in it.
 */
public final class NumberInputItem extends CustomItem {
  private static final Font font       = Font.getDefaultFont();
  private static final int  fontHeight = font.getHeight();
  /**
   * These colours are read once, when the class is loaded, so EditScreen.getDisplay() must already
   * return a display before the first item is created.
   */
  private static final int  idleBorderColor   =
      EditScreen.getDisplay().getColor(Display.COLOR_BORDER);
  private static final int  activeBorderColor =
      EditScreen.getDisplay().getColor(Display.COLOR_HIGHLIGHTED_BORDER);
  private static final int  textColor  =
      EditScreen.getDisplay().getColor(Display.COLOR_FOREGROUND);

  private final int maxWidth;
  private final int maxLength;

  /**
   * This stays null until setText is called, and paint and keyPressed both use it, so setText must
   * be called before the item is shown.
   */
  private StringBuffer buffer;
  private int cursorPos;
  private int viewStart, viewEnd;
  private boolean focused;
  private boolean editable;
  private Form owner;

  public NumberInputItem(String label, int len, Form owner) {
    this(label, len, owner, true);
  }

  public NumberInputItem(String label, int len, Form owner, boolean editable) {
    super(label);
    maxLength = len;
    this.owner = owner;
    maxWidth = owner.getWidth();  // owner is a form that contains me
    cursorPos = 0;
    viewStart = 0;
    viewEnd = maxLength;
    focused = false;
    this.editable = editable;
  }

  public final int getMinContentWidth() {
    return maxWidth;
  }
  public final int getMinContentHeight() {
    // Font height plus 2 px above and 2 px below for the border. The text starts at y=2 and the
    // cursor ends at fontHeight+2, so a 12 px font gives 16 px.
    return fontHeight + 4;
  }
  public final int getPrefContentWidth(int width) {
    return maxWidth;
  }
  public final int getPrefContentHeight(int width) {
    return fontHeight + 4;
  }

  public final void paint(Graphics g, int w, int h) {
    g.setColor(textColor);
    // The view end must not exceed the buffer length, or substring throws.
    g.drawString(buffer.toString().substring(viewStart, viewEnd),
                 2, 2, 0);
    if (editable && focused) {
      // The cursor's x position is the pixel width of the visible text before it, which requires
      // viewStart <= cursorPos.
      int pixPos = font.stringWidth(
          buffer.toString().substring(viewStart, cursorPos));
      g.drawLine(2 + pixPos, 2, 2 + pixPos, fontHeight + 2);
      // The colour changes only after the cursor line is drawn, so the cursor uses the text
      // colour.
      g.setColor(activeBorderColor);
    }
    else {
      g.setColor(idleBorderColor);
    }
    // Subtracting 1 keeps the right and bottom edges inside the clip.
    g.drawRect(0, 0, g.getClipWidth() - 1, g.getClipHeight() - 1);
  }

  private void insertChar(char c) {
    // Input past maxLength is dropped, but keyPressed still repaints and notifies the owner.
    if (buffer.length() < maxLength) {
      buffer.insert(cursorPos, c);
      ++cursorPos;
      extendView();
    }
  }
  private void deleteChar() {
    // The caller guarantees cursorPos > 0. For "123" with viewEnd 3, deleting leaves length 2, so
    // viewEnd drops to 2.
    buffer.deleteCharAt(--cursorPos);
    if (viewEnd > buffer.length()) --viewEnd;
    if (viewStart > cursorPos) scrollBack();
  }
  /**
   * Grows the right edge by one, then drops characters on the left until the slice fits maxWidth.
   * It never drops past the cursor.
   */
  private void extendView() {
    if (viewEnd < buffer.length()) {  // trim from left
      ++viewEnd;
      while (viewStart < cursorPos &&
             font.stringWidth(buffer.toString().substring(viewStart, viewEnd))
                 > maxWidth)
        ++viewStart;
    }
  }
  /**
   * Mirror of extendView. It reveals one character on the left, then trims the right edge but
   * never below the cursor.
   */
  private void scrollBack() {
    if (viewStart > 0) {
      --viewStart;
      while (viewEnd > cursorPos &&
             font.stringWidth(buffer.toString().substring(viewStart, viewEnd))
                 > maxWidth)
        --viewEnd;
    }
  }

  /**
   * Digits are inserted at the cursor, '#' inserts a minus (or turns a
   * preceding minus into an exponent 'E'), '*' inserts a decimal point and
   * any other non-navigation key deletes the character before the cursor.
   *
   * After a change, the item is repainted and the owner form is notified.
   */
  public final void keyPressed(int keyCode) {
    if (!editable) return;
    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
      // Digit key codes are consecutive, so the offset from KEY_NUM0 gives the digit: KEY_NUM5
      // becomes '5'.
      insertChar((char)('0' + keyCode - Canvas.KEY_NUM0));
    }
    else if (keyCode == Canvas.KEY_POUND) {
      // if last char is minus, change it into E; else insert a minus
      if (cursorPos != 0 && buffer.charAt(cursorPos - 1) == '-') {
        // This replaces the character in place, so the length and the view are unchanged.
        buffer.setCharAt(cursorPos - 1, 'E');
      }
      else insertChar('-');
    }
    else if (keyCode == Canvas.KEY_STAR) {
      insertChar('.');
    }
    else {
      // Navigation keys change nothing and notify no one. Any other unmapped key acts as
      // backspace.
      int gameAction = getGameAction(keyCode);
      if (gameAction == Canvas.RIGHT || gameAction == Canvas.LEFT ||
          gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
        return;
      }
      if (cursorPos <= 0) return;
      deleteChar();  // backspace
    }
    repaint();
    // The form is told of the change only when it implements ItemStateListener.
    if (owner instanceof ItemStateListener) {
      ((ItemStateListener)owner).itemStateChanged(this);
    }
  }

  public final String getText() {
    return buffer.toString();
  }

  public final void setText(String text) {
    if (text.length() > maxLength) {
      text = text.substring(0, maxLength);
    }
    buffer = new StringBuffer(text);
    viewEnd = 0;
    viewStart = 0;
    // The third argument of substringWidth is a length. Since viewStart is 0, the view grows while
    // the prefix with one more character still fits maxWidth.
    while (viewEnd < buffer.length() &&
           font.substringWidth(buffer.toString(), viewStart, viewEnd + 1) <= maxWidth)
      ++viewEnd;
    // The cursor is placed at the end of the visible part, which is not always the end of the
    // text.
    cursorPos = viewEnd;
    repaint();
  }

  /**
   * On notification of traversal, set focused if it is not already focused.
   * While focused, left and right move the cursor within the text; any other
   * traversal, or one past either end, leaves the item.
   */
  public final boolean traverse(int gameAction, int viewportWidth,
                                int viewportHeight, int[] viewportRect)
  {
    // Items that are not editable refuse focus.
    if (!editable) return false;
    // The first traversal only takes focus; the cursor does not move.
    if (!focused) {
      focused = true;
      repaint();
      return true;
    }
    // already focused; leave if we shall not move.
    if (gameAction == Canvas.LEFT && cursorPos > 0) {
      --cursorPos;
      if (viewStart > cursorPos) scrollBack();
      repaint();
      return true;
    }
    if (gameAction == Canvas.RIGHT && cursorPos < buffer.length()) {
      ++cursorPos;
      if (viewEnd < cursorPos) extendView();
      repaint();
      return true;
    }
    // Leaving; unselect the current item.
    focused = false;
    repaint();
    return false;
  }
}
