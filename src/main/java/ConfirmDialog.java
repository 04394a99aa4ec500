/**
 * Shows a yes/no dialog, filling empty button labels with default texts and remembering the title
 * and the yes item. The body is the text followed by the title on a new line, or the title alone
 * when the text is empty. isConfirmed compares an action id with the yes item's.
 */
final class ConfirmDialog {
    static String title;
    static MenuItem yesItem;

    static void show(String title, String text, MenuItem yes, MenuItem no) {
        ConfirmDialog.title = title;
        yesItem = yes;
        if (yes != null && yes.text.length() == 0) {
            yes.text = StringConstants.buttonYes;
        }
        if (no != null && no.text.length() == 0) {
            no.text = StringConstants.buttonNo;
        }
        GameScreen3.showTwoChoice(text == null || text.length() == 0 ? title : text + "\n" + title, yes, no);
    }

    static boolean isConfirmed(int actionId) {
        return yesItem != null && yesItem.actionId == actionId;
    }
}
