import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ScoreScreen extends Form implements CommandListener {
    private final Command backCommand;

    public ScoreScreen() {
        super("Score");
        backCommand = new Command(StringConstants.backLabel, Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void show() {
        deleteAll();
        Actor self = Actor.getInstance2();
        append(self.label + "\n");
        append("Level: " + self.level + "\n");
        append("Experience: " + self.elapsed + "\n");
        append("Gold: " + self.gold + "\n");
        append("HP: " + self.energy + "/" + self.homeX + "\n");
        append("MP: " + self.currentSpirit + "/" + self.baseCost + "\n");
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        }
    }
}
