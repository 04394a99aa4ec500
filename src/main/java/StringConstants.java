/**
 * Holds the program's user-facing texts as static fields that stay null until loadTables fills
 * them, so loadTables must run before any screen reads them. Each call assigns the same English
 * texts again. joinPair fills the single %s marker of a format such as welcomeFormat.
 */
final class StringConstants {
    /**
     * Dialog button captions; they are package-private, so screens in the same package read them
     * directly.
     */
    static String buttonOk;
    static String buttonClose;
    static String buttonYes;
    static String buttonNo;
    static String buttonConfirm;
    static String buttonAccept;

    /**
     * Command and menu labels; some repeat a button caption's text, such as okLabel and buttonOk,
     * but they are separate fields and can be changed one without the other.
     */
    static String okLabel;
    static String cancelLabel;
    static String backLabel;
    static String selectLabel;
    static String proceedLabel;
    static String continueLabel;
    static String retryLabel;
    static String submitLabel;
    static String verifyLabel;
    static String registerLabel;
    static String switchLabel;
    static String profileLabel;
    static String helpLabel;
    static String adminLabel;
    static String showPasswordLabel;
    static String hidePasswordLabel;
    static String deleteLabel;
    static String nextLabel;
    static String openLabel;
    static String defaultLabel;
    static String fallbackLabel;
    static String infoLabel;
    static String homeLabel;
    static String mapLabel;
    static String menuTitle;
    static String centerLabel;
    static String leftLabel;

    /**
     * Notice texts and name tables; each loadTables call builds new array instances, so a
     * reference kept from an earlier call still points at the old array.
     */
    static String emptyPlaceholder;
    static String defaultNotice;
    static String message;
    static String received;
    static String selectionNotice;
    /**
     * As loaded, slotNames has one row for each of the two colNames entries, and each row holds
     * three texts.
     */
    static String[] colNames;
    static String[] rowNames;
    static String[][] slotNames;
    static String[] fieldLabels;

    /**
     * Account, server and options texts; optionLabels holds one entry as loaded.
     */
    static String accountOption;
    static String quickPlayOption;
    static String newAccountOption;
    static String serverOption;
    static String confirmMessage;
    static String optionsTitle;
    static String[] optionLabels;
    static String hintText;

    /**
     * Login and registration texts and their validation messages; welcomeFormat carries the %s
     * marker that joinPair fills.
     */
    static String usernameLabel;
    static String passwordLabel;
    static String repeatLabel;
    static String usernamePrefix;
    static String passwordPrefix;
    static String repeatPrefix;
    static String repeatHint;
    static String registerPrompt;
    static String verifyPrompt;
    static String errorTitle;
    static String exitTitle;
    static String savedNotice;
    static String loadingText;
    static String sendingMessage;
    static String waitingText;
    static String welcomeFormat;
    static String invalidNameText;
    static String missingNameText;
    static String missingEmailText;
    static String missingRepeatText;
    static String shortPasswordText;
    static String mismatchText;
    static String[] accountTypes;
    static String[] tips;

    /**
     * Messages for number and text input checks.
     */
    static String waitText;
    static String confirmValue;
    static String inputPrompt;
    static String amountTooHigh;
    static String emptyInput;
    static String invalidCount;
    static String invalidInput;
    static String invalidNumber;
    static String inputTooShort;
    static String valueTooSmall;
    static String notice88823;
    static String notice88824;
    static String notice88825;
    static String notice88826;
    static String notice88827;
    static String notice88828;
    static String notEnoughUnits;
    static String prefixText;
    static String suffixText;
    static String suffix;

    /**
     * Duration texts: noTimeText and unit names from minutes up to months.
     */
    static String noTimeText;
    static String minuteUnit;
    static String hourUnit;
    static String dayUnit;
    static String weekUnit;
    static String monthUnit;

    /**
     * Every assignment is unconditional, so after one call no field of this class is null.
     */
    static void loadTables(int set) {
        buttonOk = "OK";
        buttonClose = "Close";
        buttonYes = "Yes";
        buttonNo = "No";
        buttonConfirm = "Confirm";
        buttonAccept = "Accept";

        okLabel = "OK";
        cancelLabel = "Cancel";
        backLabel = "Back";
        selectLabel = "Select";
        proceedLabel = "Proceed";
        continueLabel = "Continue";
        retryLabel = "Retry";
        submitLabel = "Submit";
        verifyLabel = "Verify";
        registerLabel = "Register";
        switchLabel = "Switch";
        profileLabel = "Profile";
        helpLabel = "Help";
        adminLabel = "Admin";
        showPasswordLabel = "Show password";
        hidePasswordLabel = "Hide password";
        deleteLabel = "Delete";
        nextLabel = "Next";
        openLabel = "Open";
        defaultLabel = "Delete";
        fallbackLabel = "None";
        infoLabel = "Info";
        homeLabel = "Home";
        mapLabel = "Map";
        menuTitle = "Menu";
        centerLabel = "Create";
        leftLabel = "Back";

        emptyPlaceholder = "Name";
        defaultNotice = "Welcome";
        message = "Please wait...";
        received = "Received";
        selectionNotice = "Entering the game...";
        colNames = new String[] { "Type 1", "Type 2" };
        rowNames = new String[] { "Name", "Type", "Head" };
        slotNames = new String[][] {
            { "Head 1", "Head 2", "Head 3" },
            { "Head 1", "Head 2", "Head 3" } };
        fieldLabels = new String[] { "Name", "Level" };

        accountOption = "Account";
        quickPlayOption = "Quick play";
        newAccountOption = "New account";
        serverOption = "Server";
        confirmMessage = "Are you sure?";
        optionsTitle = "Options";
        optionLabels = new String[] { "Clear all data" };
        hintText = "Marked place";

        usernameLabel = "Password";
        passwordLabel = "Username";
        repeatLabel = "Repeat password";
        usernamePrefix = "Pass:";
        passwordPrefix = "User:";
        repeatPrefix = "Repeat:";
        repeatHint = "Repeat";
        registerPrompt = "Enter a name to register:";
        verifyPrompt = "Check this name?";
        errorTitle = "Error";
        exitTitle = "Exit?";
        savedNotice = "Saved";
        loadingText = "Loading...";
        sendingMessage = "Sending...";
        waitingText = "Please wait...";
        // Example: joinPair(welcomeFormat, "hero") gives "Welcome, hero!".
        welcomeFormat = "Welcome, %s!";
        invalidNameText = "The name holds characters that are not allowed.";
        missingNameText = "Please enter a name.";
        missingEmailText = "Please enter a password.";
        missingRepeatText = "Please repeat the password.";
        shortPasswordText = "The name is too short.";
        mismatchText = "The passwords do not match.";
        accountTypes = new String[] { "Create the account", "with an e-mail address?" };
        tips = new String[] {
            "Enter your account name and password to log in.",
            "Choose a server from the menu." };

        waitText = "Please wait...";
        confirmValue = "Confirm this value?";
        inputPrompt = "Enter a value:";
        amountTooHigh = "The amount is too high.";
        emptyInput = "Nothing was entered.";
        invalidCount = "Invalid count.";
        invalidInput = "Invalid input.";
        invalidNumber = "Invalid number.";
        inputTooShort = "The input is too short.";
        valueTooSmall = "The value is too small.";
        notice88823 = "Notice 88823";
        notice88824 = "Notice 88824";
        notice88825 = "Notice 88825";
        notice88826 = "Notice 88826";
        notice88827 = "Notice 88827";
        notice88828 = "Notice 88828";
        notEnoughUnits = "Not enough units.";
        prefixText = "You received";
        suffixText = "gold.";
        suffix = "sent you a request.";

        noTimeText = "No time left";
        minuteUnit = "minutes";
        hourUnit = "hours";
        dayUnit = "days";
        weekUnit = "weeks";
        monthUnit = "months";
    }

    /**
     * Splits the format at the first %s and puts the value in place of those two characters, so
     * only the first marker is filled. Example: for "Welcome, %s!" at is 9, giving "Welcome, " +
     * value + "!". The format must contain %s: otherwise indexOf returns -1 and substring(0, -1)
     * throws StringIndexOutOfBoundsException. A null value appears as the text "null".
     */
    static String joinPair(String format, String value) {
        int at = format.indexOf("%s");
        return format.substring(0, at) + value + format.substring(at + 2);
    }
}
