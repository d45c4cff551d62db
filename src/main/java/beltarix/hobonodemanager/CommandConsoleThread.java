/*
 * Thread that sends one command of the given type to the console's outArea method, so the command
 * runs off the thread that starts it.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

final class CommandConsoleThread extends Thread {
    private BeltarixCommandConsole.CMD_TYPES commandType;
    private String command;
    private BeltarixCommandConsole console;
    
    CommandConsoleThread(BeltarixCommandConsole console,
        BeltarixCommandConsole.CMD_TYPES commandType,
        String command) {
        this.console = console;
        this.commandType = commandType;
        this.command = command;
    }
        
    @Override
    public final void run() {
        // The finally block stops the progress panel even when outArea throws.
        try {
            console.outArea(commandType, command);
        } finally {
            ProgressPanel.getInstance().stop();
        }
    }
}
