import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

/**
 * This class creates an object FadaText, this object is like a label that is
 * faded at transparency
 */
public class FadaText extends JEditorPane implements Runnable {
	int retardo = 10;
	int incremento;
	int actual;
	volatile boolean listo;
	/** The fade thread now running; an older one stops as soon as it sees it is not this one. */
	volatile Thread hilo;
	Color actualC;
	int r, g, b;

	/**Create an FadaText object with a retardationTime*/
	public FadaText(int tiempoTotal) {
		super();
		init(tiempoTotal);
	}
	
	/**
	 * Create a FadaText object from an URL
	 * @param tiempoTotal - the total retardation time
	 * @param cual - the URL of the file to read the text to show
	 * @throws IOException 
	 */
	public FadaText(int tiempoTotal, URL cual) throws IOException {
		super();
		init(tiempoTotal);
		// The page is read here and now: setPage would load it in the background, still writing
		// the document while the first setText replaces it.
		setContentType("text/html");
		read(cual.openStream(), getDocument());
	}
	
	/**Initialize all de difernetes parameters*/
	private void init(int tiempoTotal){
		// Ten percent of the total time; a total below 10 makes retardo zero and the next division
		// throws.
		retardo = tiempoTotal / 10;
		// For a total of 1000, retardo is 100 and incremento is 10.
		incremento = tiempoTotal / retardo;
		actual = 255;
		listo = false;
		setBackground(Color.white);

		// Se crea un color dando (r, g, b, alfa)
		Color tmp = getBackground();
		// Obtenemos los valores actuales de r,g,b
		actualC = new Color(tmp.getRed(), tmp.getGreen(), tmp.getBlue(), actual);
	}
	
	
	/**Set an URL for ther text to show*/
	@Override
	public void setPage(URL dir) throws IOException {
		super.setPage(dir);
		inicializaAnim();
	}
	
	/**Set the text to show and initialize the FadaText*/
	@Override
	public void setText(String texto) {
		super.setText(texto);
		inicializaAnim();
	}
	
	/**Initialize the faded animation*/
	public void inicializaAnim() {
		actual = 255;
		Color tmp = getBackground();
		// Obtenemos los valores actuales de r,g,b
		actualC = new Color(tmp.getRed(), tmp.getGreen(), tmp.getBlue(), actual);
		listo = true;
		try {
			// Setting listo before sleeping lets a still-running fade thread see it and stop
			// before a new thread starts; one that misses it stops when hilo changes.
			Thread.sleep(retardo);
		}
		catch (Exception e) {
		}
		listo = false;
		hilo = new Thread(this);
		hilo.start();
	}

	// OVERRIDED
	@Override
	public void paint(Graphics g) {
		// The component is painted first and then covered by a background-coloured layer whose
		// alpha falls over time.
		super.paint(g);
		g.setColor(actualC);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	// IMPLEMENTS
	@Override
	public void run() {
		while (!listo && hilo == Thread.currentThread()) {
			try {
				if (isVisible()) {
					// While hidden, the alpha stays the same, so the fade waits until the
					// component is shown.
					actual -= incremento;
				}
				Color tmp = getBackground();
				// Obtenemos los valores actuales de r,g,b
				actualC = new Color(tmp.getRed(), tmp.getGreen(), tmp.getBlue(),
						actual);
				repaint(0);
				// The loop stops once one more step would reach zero or below; a Color alpha under
				// 0 would throw.
				if (actual <= incremento) {
					listo = true;
				}
				Thread.sleep(retardo);
			}
			catch (Exception e) {
			}
		}
	}
}
