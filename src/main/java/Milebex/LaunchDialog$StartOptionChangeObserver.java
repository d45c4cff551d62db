package Milebex;

import Milebex.launch.StartOptionChangeObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the launch button in step with the currently selected start option.
 */
public class LaunchDialog$StartOptionChangeObserver implements Observer {
    private LaunchDialog launchDialog;

    public LaunchDialog$StartOptionChangeObserver(LaunchDialog launchDialog) {
        this.launchDialog = launchDialog;
    }

    @Override
    public void update(Observable o, Object arg) {
        StartOptionChangeObject obj = (StartOptionChangeObject)arg;
        launchDialog.updateLaunchButton(obj.getStartOption());
    }
}
