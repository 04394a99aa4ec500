/*
 * Handles commands from a TextBox shown over the editor's canvas. Every command records the input
 * time, but only one whose label equals the shared OK label copies the box's text into the
 * TextEditor. Each command then puts the editor's canvas back on screen and sets its full-screen
 * mode and the editor's focused flag from the same table entry. That table is packed at class load
 * from a string decoded in the static initializer.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxCommandListener implements CommandListener
{
  private TextEditor host;
  private final TextBox textBox;
  // Never assigned; the comparisons against itself are always false.
  private static int guard;
  
  TextBoxCommandListener(TextEditor paramMainScreen, TextBox paramTextBox)
  {
    this.host = paramMainScreen;
    this.textBox = paramTextBox;
  }
  
  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if (guard != guard) {
      int i = guard;
    }
    // Input time is stamped for every command, including ones that discard the text.
    GameScreen3.lastInputTime = System.currentTimeMillis();
    // Labels are compared by string equality, so a command with any other label leaves the host's
    // text unchanged.
    if (paramCommand.getLabel().equals(StringConstants.okLabel)) {
      this.host.setText(this.textBox.getString());
    }
    // The canvas comes back whatever the command, so the text box does not stay on screen after
    // any command.
    Display.getDisplay(TextEditor.midlet).setCurrent(TextEditor.canvas);
    ((Canvas)TextEditor.canvas).setFullScreenMode(intTable[0] != 0);
    this.host.focused = (intTable[0] != 0);
  }
  
  // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
  private static String decodeString(byte[] encoded)
  {
    if (guard != guard) {
      int i = guard;
    }
    int len = encoded.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      decoded[i] = ((byte)(((encoded[i] & 0xff) ^ i * 13 & 0xff ^ key[(i * 7 + 3 & 0xf)] & 0xff) - (key[(i & 0xf)] & 0xff) & 0xff));
    }
    int crc = 0;
    for (int i = 0; i < len; i++) {
      crc = (crc * 31 + (decoded[i] & 0xff) & 0xffff);
    }
    int crcHi = (encoded[len] & 0xff) << 8;
    int crcLo = encoded[(len + 1)] & 0xff;
    if (crc != (crcHi | crcLo))
    {
      return "";
    }
    try
    {
      return new String(decoded, 0, len, "UTF-8");
    }
    catch (Exception e) {}
    return "";
  }
  
  private static String commandLabel;
  private static int[] intTable;
  
  private static void initCommandLabel()
  {
    if (guard != guard) {
      int i = guard;
    }
    // Unassigned bytes stay 0; the array is four payload bytes followed by a two-byte checksum.
    byte[] enc = new byte[6];
    enc[0] = 30;
    enc[1] = 59;
    enc[2] = 99;
    enc[3] = 36;
    enc[5] = 1;
    commandLabel = decodeString(enc);
  }
  
  // Packs every four characters of the source string into one int.
  private static void initIntTable()
  {
    if (guard != guard) {
      int i = guard;
    }
    // The table is packed from the command label itself, so four decoded bytes yield at most one
    // entry, the one commandAction reads.
    String src = commandLabel;
    int len = src.length() / 4;
    intTable = new int[len];
    for (int i = 0; i < len; i++) {
      intTable[i] = (src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3));
    }
  }
  
  /**
   * The label must be decoded before the table, since the table is built from it.
   */
  static
  {
    initCommandLabel();
    initIntTable();
  }
}
