import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.net.URL;

import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Display is a text field painted over a scaled background image
 */
public class Display extends JTextField {
    /**
     * Background image, loaded fully in the constructor so its width and height are known before
     * the first paint.
     */
    Image fondo;
    boolean primeraVez;
    AffineTransform trans;

    /**
     * Creates an Display
     * 
     * @param fondo - the resource with the background image
     * @param tamanoX - the preferred width
     * @param tamanoY - the preferred height
     */
    public Display(String fondo, int tamanoX, int tamanoY) {
        // The preferred size only guides the layout manager; the real drawing size comes from the
        // bounds at first paint.
        setPreferredSize(new Dimension(tamanoX, tamanoY));

        // Non-opaque so the field does not fill its own background over the image drawn beneath
        // the text.
        setOpaque(false);
        this.fondo = getImage(fondo);
        primeraVez = true;
    }

    public Display(int tamanoX, int tamanoY) {
        this("imagenes/display.gif", tamanoX, tamanoY);
    }

    /**
     * Calculate the best-fit to show the background and the foreground elements
     */
    protected void calculaTamano(Graphics g) {
        // Runs once, at the first paint, when the component has bounds; later resizes keep the
        // first scale and insets.
        Rectangle r = getBounds();
        double x = r.getWidth();
        double y = r.getHeight();
        // Insets keep the text off the image edges, e.g. a 200x60 field gets 10 px left and right
        // and 10 px below.
        setBorder(new EmptyBorder(new Insets(0, (int) x / 20, (int) y / 6,
                (int) x / 20)));
        primeraVez = false;
        double imageY = fondo.getHeight(this);
        double imageX = fondo.getWidth(this);
        // Independent x and y factors stretch the image to the field, so its aspect ratio is not
        // kept.
        double xp = x / imageX;
        double yp = y / imageY;
        trans = new AffineTransform();
        trans.scale(xp, yp);
    }

    /**
     * Load the image on file
     * 
     * @param file -
     *            the file whits the image
     * @return the loaded image
     */
    private Image getImage(String file) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        MediaTracker mediaTracker = new MediaTracker(this);
        URL url = getClass().getResource(file);
        Image imagen = toolkit.getImage(url);
        mediaTracker.addImage(imagen, 0);
        try {
            // Blocks until the image is loaded or has failed; an interrupt here ends the whole
            // program.
            mediaTracker.waitForID(0);
        }
        catch (InterruptedException ie) {
            System.err.println(ie);
            System.exit(1);
        }
        return imagen;
    }

    // OVERRIDED
    @Override
    public void paint(Graphics g) {
        // The transform is null until calculaTamano has run, so this must come before drawImage.
        if (primeraVez)
            calculaTamano(g);

        Graphics2D g2 = (Graphics2D) g;
        g2.drawImage(fondo, trans, this);

        // The text is painted after the image so it appears on top.
        super.paint(g2);
    }
}
