/*
 * Turns two soft commands into simulated key presses on a ListCanvas. The first command becomes a
 * KEY_ALL press and the second a KEY_SOFT_LEFT press, sent to whichever displayable raised the
 * command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CommandHandler implements CommandListener {
    private Command firstCommand;
    public Command secondCommand;
    private final ListCanvas owner;

    public CommandHandler(ListCanvas owner, Command firstCommand, Command secondCommand) {
        this.owner = owner;
        this.firstCommand = firstCommand;
        this.secondCommand = secondCommand;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // A null command or displayable, or a displayable that is not a ListCanvas, does nothing.
        // Commands are matched with equals against the stored fields.
        if (displayable != null && command != null) {
            if (this.firstCommand != null && this.firstCommand.equals(command) && displayable instanceof ListCanvas) {
                ((ListCanvas)displayable).keyPressed(ListCanvas.KEY_ALL);
            } else if (this.secondCommand != null && this.secondCommand.equals(command) && displayable instanceof ListCanvas) {
                ((ListCanvas)displayable).keyPressed(ListCanvas.KEY_SOFT_LEFT);
            }

        }
    }
}
