/*
 * Applet that shows an Encuentra in its content pane and gives keyboard focus to the component its
 * getCalc returns.
 */
import javax.swing.JApplet;

public class EncuentraApplet extends JApplet {

    @Override
    public void init() {
        Encuentra e = new Encuentra();
        getContentPane().add(e);
        e.getCalc().requestFocusInWindow();
    }
}
