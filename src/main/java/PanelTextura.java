import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JPanel;

/**
 * This class is a panel that paints one of its loaded texture images, scaled
 * to the size of the panel, as background.
 */
// Esto sirve para representar un panel
public class PanelTextura extends JPanel {
	BufferedImage fondo;
	boolean iniciado = false;
	Image textura;
	Image[] img;
	int actual;
	int imageX, imageY;
	double x, y;
	AffineTransform tr;
	double centroEtX, centroEtY;
	boolean primeraVez = true;
	Rectangle r, rp;

	// OJO HAY QUE CONTROLARLO
	String etiqueta = "m";

	/**
	 * Single-image form; actual stays 0, so the one image goes into slot 0.
	 */
	public PanelTextura(String fichero) {
		img = new Image[1];
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		URL url = getClass().getResource(fichero);
		img[actual] = toolkit.getImage(url);
		MediaTracker mediaTracker = new MediaTracker(this);
		setOpaque(false);
		// Cargamos el archivo
		mediaTracker.addImage(img[actual], 0);
		try {
			mediaTracker.waitForID(0);
		}
		catch (InterruptedException ie) {
			System.err.println(ie);
			System.exit(1);
		}
		// La carga la ponemos como imagen de trabajo
		textura = img[actual];
		imageY = textura.getHeight(this);
		imageX = textura.getWidth(this);
	}
	
	/**
	 * PanelTextura recive a filenames to load
	 * 
	 * @param ficheros - the resources with the images
	 */
	public PanelTextura(String[] ficheros) {
		img = new Image[ficheros.length];
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// actual is used as the fill index and reset to 0 afterwards; the scale is set from the
		// last image's size.
		for (String s : ficheros) {
			URL url = getClass().getResource(s);
			img[actual] = toolkit.getImage(url);
			MediaTracker mediaTracker = new MediaTracker(this);
			setOpaque(false);
			// Cargamos el archivo
			mediaTracker.addImage(img[actual], 0);
			try {
				mediaTracker.waitForID(0);
			}
			catch (InterruptedException ie) {
				System.err.println(ie);
				System.exit(1);
			}
			// La carga la ponemos como imagen de trabajo
			textura = img[actual++];
			imageY = textura.getHeight(this);
			imageX = textura.getWidth(this);
		}
		actual = 0;
	}

	/**
	 * Runs only once, so a later resize keeps the scale and label position computed from the first
	 * bounds.
	 */
	private void inicializaPaint(Graphics g) {
		r = getBounds();
		x = r.getWidth();
		y = r.getHeight();
		primeraVez = false;
		// Calculamos el tamaño de la etiqueta
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D espacioEtiq = fm.getStringBounds(etiqueta, g);
		// Situamos la etiqueta en el centro
		centroEtX = (x - espacioEtiq.getWidth()) / 2;
		// The label's vertical position is the panel's middle moved down by 3 pixels.
		centroEtY = (y / 2) + 3;
		// Proporción para pasar la imagen
		tr = new AffineTransform();
		// Every image is scaled by the same factors, so images that differ in size from the last
		// one will not fill the panel exactly.
		double xp = x / imageX;
		double yp = y / imageY;
		tr.scale(xp, yp);
		rp = (Rectangle) r.clone();
		rp.setLocation(0, 0);
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Primera vez
		if (primeraVez) {
			inicializaPaint(g);
		}
		if (isEnabled()) {
			g2.drawImage(img[actual], tr, this);
		}
		else {
			g2.drawImage(img[actual], tr, this);
		}
		super.paint(g2);
	}
	
	/**
	 * Select the image to display
	 * @param cual - the number of the loaded image
	 */
	public void setImage(int cual){
		// Does not check the range or repaint; the new index is used at the next paint, and an
		// index outside the array throws there.
		actual = cual;
	}
}
