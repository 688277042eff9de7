import javax.swing.JFrame;

/**
 * Ejemplo que hace de anfitrion del applet, ya que el JDK no trae ninguno: crea EncuentraApplet,
 * lo pone en una ventana, llama a init() y start() y la muestra.
 */
public class AppletHost {
	public static void main(String[] args){
		EncuentraApplet applet = new EncuentraApplet();
		JFrame ventana = new JFrame("Encuentra");
		ventana.setSize(1000, 420);
		ventana.add(applet);
		// init() and start() run in that order, as in an applet viewer, and the window is shown
		// only after both.
		applet.init();
		applet.start();
		ventana.setVisible(true);
		ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
