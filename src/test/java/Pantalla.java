import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Maneja un panel Encuentra como lo hace el jugador: sus botones, clics y teclas sobre el problema
 * y la calculadora, y lee lo que se ve en pantalla.
 */
class Pantalla {
	/**
	 * Matches "a op b = c", where either operand may be a bracketed blank. For example, "[ ] + 4 =
	 * 57" gives "[ ]", "+", "4" and "57".
	 */
	static final Pattern ECUACION = Pattern.compile("(\\d+|\\[[^\\]]*\\])\\s*([-+x/])\\s*(\\d+|\\[[^\\]]*\\])\\s*=\\s*(\\d+)");

	final Encuentra panel;
	final FadaText problema;
	final JEditorPane festejo;
	final CalculadoraE2 calc;

	/** Cierra las ventanas de antes y arranca el programa por su main, como el usuario. */
	Pantalla() {
		this(abre());
	}

	static Encuentra abre() {
		// Disposing earlier frames makes the first showing frame found below belong to this
		// program.
		for (Frame f : Frame.getFrames())
			f.dispose();
		Encuentra.main(new String[0]);
		// invokeAndWait runs after events already queued, so a window that main builds on the
		// event thread exists by then.
		return (Encuentra) enEdt(() -> Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).findFirst().map(f -> ((JFrame) f).getContentPane()).get());
	}

	Pantalla(Encuentra panel) {
		this.panel = panel;
		problema = todos(panel, FadaText.class).get(0);
		// FadaText is itself a JEditorPane, so it is excluded to reach the message pane.
		festejo = todos(panel, JEditorPane.class).stream().filter(c -> !(c instanceof FadaText)).findFirst().get();
		calc = panel.getCalc();
	}

	static <T> T enEdt(Callable<T> accion) {
		// A lambda cannot assign a local variable, so the result goes through a one-element array.
		Object[] res = new Object[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					res[0] = accion.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		@SuppressWarnings("unchecked")
		T t = (T) res[0];
		return t;
	}

	static void haz(Runnable accion) {
		enEdt(() -> {
			accion.run();
			return null;
		});
	}

	static void espera(BooleanSupplier condicion) throws InterruptedException {
		// Polls at most 100 times, 50 ms apart, and returns silently on timeout. Callers assert
		// the condition afterwards.
		for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++)
			Thread.sleep(50);
	}

	static <T> List<T> todos(Container raiz, Class<T> tipo) {
		List<T> lista = new ArrayList<>();
		// Depth first in component order, so get(0) is the first match in that order.
		for (Component c : raiz.getComponents()) {
			if (tipo.isInstance(c))
				lista.add(tipo.cast(c));
			if (c instanceof Container)
				lista.addAll(todos((Container) c, tipo));
		}
		return lista;
	}

	JButton boton(String comando) {
		return todos(panel, JButton.class).stream().filter(b -> comando.equals(b.getActionCommand())).findFirst().get();
	}

	void clic(String comando) {
		haz(() -> boton(comando).doClick());
	}

	/** El problema como se lee en pantalla, sin las lineas de ayuda: "[ ] + 4 = 57". */
	String problema() {
		return enEdt(() -> {
			String texto = problema.getDocument().getText(0, problema.getDocument().getLength()).replace('\u00a0', ' ');
			Matcher m = ECUACION.matcher(texto);
			return m.find() ? m.group().replaceAll(" +", " ") : texto;
		});
	}

	String mensaje() {
		return enEdt(festejo::getText);
	}

	/**
	 * Los tres numeros de la ecuacion mostrada, con el oculto sustituido por el unico numero entero
	 * que la hace cierta; null si no hay ninguno.
	 */
	int[] numeros() {
		Matcher m = ECUACION.matcher(problema());
		if (!m.matches())
			return null;
		String op = m.group(2);
		int c = Integer.parseInt(m.group(4));
		// Tries 0 to 9999 for the blank, and the first value that satisfies the equation wins.
		// Division must be exact.
		for (int x = 0; x < 10000; x++) {
			int a = m.group(1).startsWith("[") ? x : Integer.parseInt(m.group(1));
			int b = m.group(3).startsWith("[") ? x : Integer.parseInt(m.group(3));
			boolean cierta = op.equals("+") ? a + b == c : op.equals("-") ? a - b == c
					: op.equals("x") ? a * b == c : b != 0 && a % b == 0 && a / b == c;
			if (cierta)
				return new int[] {a, b, c};
		}
		return null;
	}

	int respuesta() {
		int[] n = numeros();
		// The answer is whichever operand is hidden.
		return problema().startsWith("[") ? n[0] : n[1];
	}

	/** Un clic sobre el problema y el texto tecleado en la linea, terminado en Enter. */
	void escribe(String texto) {
		haz(() -> problema.dispatchEvent(new MouseEvent(problema, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		teclea(problema, texto + "\n");
	}

	static void teclea(Component c, String teclas) {
		for (char ch : teclas.toCharArray()) {
			// Each character sends pressed, typed and released events, so any listener on the
			// component sees it; \n and \b map to Enter and Backspace.
			int codigo = KeyEvent.getExtendedKeyCodeForChar(ch);
			haz(() -> {
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, codigo, ch));
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, codigo, ch));
			});
		}
	}

	/** Pulsa con el raton los botones de la calculadora: digitos, + - x /, = y C. */
	void calculadora(String botones) {
		for (char ch : botones.toCharArray()) {
			JButton b = Character.isDigit(ch) ? calc.getNumero()[ch - '0']
					: "=C".indexOf(ch) >= 0 ? calc.getEnter()["=C".indexOf(ch)]
					: calc.getOperation()["+-x/".indexOf(ch)];
			haz(() -> {
				// Raw press and release events are used rather than doClick, which fires no mouse
				// events, so mouse listeners on the buttons are reached.
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			});
		}
	}

	String display() {
		return enEdt(calc::getDisplay);
	}
}
