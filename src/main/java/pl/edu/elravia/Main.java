/*
 * Starts the program by giving the main window a new ProcessOntologyController and showing that
 * window.
 */
package pl.edu.elravia;

import java.io.IOException;

import pl.edu.elravia.Controllers.ProcessOntologyController;
import pl.edu.elravia.View.GUIMainWidow;

public class Main {

    public static void main(String[] args) throws IOException {
        GUIMainWidow mainWindow = new GUIMainWidow(new ProcessOntologyController());
        mainWindow.showWindow();
    }
}
