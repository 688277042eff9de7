/*
 * End-to-end tests of the Encuentra game, driven through Pantalla as a player would use it. They
 * check the window and applet start-up, the first problem and its fade, and the two-attempt answer
 * rule. They also cover the operation and level buttons and their number ranges, the calculator
 * lock after two results, and the information dialogs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class EncuentraTest {

	@Test
	void elProgramaAbreSuVentanaConUnProblema() {
		Pantalla p = new Pantalla();
		Window ventana = SwingUtilities.getWindowAncestor(p.panel);
		assertEquals(1000, ventana.getWidth());
		assertEquals(420, ventana.getHeight());
		assertNotNull(p.numeros());
	}

	@Test
	void elAppletMuestraElMismoPanel() {
		EncuentraApplet applet = new EncuentraApplet();
		Pantalla.haz(applet::init);
		// The applet's first content component is the Encuentra panel, so Pantalla wraps it
		// directly instead of opening the program's window.
		Pantalla p = new Pantalla((Encuentra) applet.getContentPane().getComponent(0));
		assertNotNull(p.numeros());
	}

	@Test
	void alEmpezarHayUnaSumaFacilQueApareceDesvaneciendose() throws Exception {
		Pantalla p = new Pantalla();
		// Either the first or the second number is hidden as "[ ]"; the problem text is passed as
		// the failure message.
		assertTrue(p.problema().matches("(\\[ \\] \\+ \\d+|\\d+ \\+ \\[ \\]) = \\d+"), p.problema());
		assertFalse(p.boton("suma").isEnabled());
		assertFalse(p.boton("facil").isEnabled());
		// espera polls every 50 ms up to 100 times, about 5 s, and then gives up silently, so the
		// assertion that follows is what fails on a timeout.
		Pantalla.espera(() -> p.problema.actual <= p.problema.incremento);
		assertTrue(p.problema.actual <= p.problema.incremento);
	}

	@Test
	void laRespuestaCorrectaEnLaLineaCompletaElProblema() {
		Pantalla p = new Pantalla();
		int[] n = p.numeros();
		p.escribe("" + p.respuesta());
		p.escribe("");
		assertFalse(p.problema.isEditable());
		assertTrue(p.mensaje().contains("acertaste.gif"));
		assertEquals(n[0] + " + " + n[1] + " = " + n[2], p.problema());
		// The raw document, unlike problema(), still holds the help line offering the next
		// challenge.
		assertTrue(Pantalla.enEdt(() -> p.problema.getDocument().getText(0, p.problema.getDocument().getLength())).contains("Te reto a resolver la siguiente"));
		assertFalse(p.boton("verifica").isEnabled());
		assertFalse(p.calc.getNumero()[1].isEnabled());
	}

	@Test
	void dosRespuestasMalasAcabanLaRonda() {
		Pantalla p = new Pantalla();
		String problema = p.problema();
		p.escribe("" + (p.respuesta() + 1));
		assertTrue(p.mensaje().contains("otrointento.gif"));
		assertEquals(problema, p.problema());
		// Clicking verifica with nothing new typed counts as the second wrong attempt and ends the
		// round.
		p.clic("verifica");
		assertTrue(p.mensaje().contains("suerteproxima.gif"));
		assertFalse(p.problema.isEditable());
		assertFalse(p.boton("verifica").isEnabled());
	}

	@Test
	void unDigitoLejosDeLaLineaRestauraElProblema() {
		Pantalla p = new Pantalla();
		String problema = p.problema();
		// Position 1 lies inside the equation, away from the answer line, so a digit there counts
		// as a wrong try and the text is restored.
		Pantalla.haz(() -> p.problema.setCaretPosition(1));
		Pantalla.teclea(p.problema, "3");
		assertTrue(p.mensaje().contains("otrointento.gif"));
		assertEquals(problema, p.problema());
		assertTrue(p.boton("verifica").isEnabled());
	}

	@Test
	void cadaOperacionDaSuProblemaYVuelveAFacil() {
		Pantalla p = new Pantalla();
		String[] operaciones = {"suma", "resta", "multiplicacion", "division"};
		// The side texture is the only PanelTextura expected to have four images; its index
		// follows the selected operation.
		PanelTextura lado = Pantalla.todos(p.panel, PanelTextura.class).stream().filter(t -> t.img.length == 4).findFirst().get();
		for (int i = 3; i >= 0; i--) {
			// Choosing medio first proves that picking an operation returns the level to facil.
			p.clic("medio");
			p.clic(operaciones[i]);
			assertTrue(p.problema().contains(" " + "+-x/".charAt(i) + " "), p.problema());
			assertNotNull(p.numeros());
			assertFalse(p.boton(operaciones[i]).isEnabled());
			assertFalse(p.boton("facil").isEnabled());
			assertTrue(p.boton("medio").isEnabled());
			assertEquals(i, lado.actual);
		}
	}

	@Test
	void cadaNivelDaNumerosDeSuRango() {
		Pantalla p = new Pantalla();
		boolean llevaEnDificil = false;
		// Numbers are random, so 30 rounds are sampled. In medio the units never carry, for
		// example 23 + 45 and not 27 + 45. In dificil at least one round must carry.
		for (int i = 0; i < 30; i++) {
			p.clic("medio");
			int[] n = p.numeros();
			assertTrue(n[0] >= 10 && n[1] >= 10 && n[0] % 10 + n[1] % 10 < 10, p.problema());
			p.clic("dificil");
			n = p.numeros();
			assertTrue(n[0] >= 10 && n[1] >= 10, p.problema());
			llevaEnDificil |= n[0] % 10 + n[1] % 10 >= 10;
			p.clic("facil");
			n = p.numeros();
			assertTrue(Math.min(n[0], n[1]) <= 9 && n[2] < 100, p.problema());
		}
		assertTrue(llevaEnDificil);
		assertFalse(p.boton("suma").isEnabled());
	}

	@Test
	void otroCalculoDaOtroProblemaConDosIntentos() {
		Pantalla p = new Pantalla();
		p.clic("resta");
		p.escribe("" + (p.respuesta() + 1));
		p.escribe("" + (p.respuesta() + 1));
		// A new problem restores two attempts and re-enables the verifica button and the
		// calculator.
		p.clic("siguiente");
		assertTrue(p.problema().contains(" - "));
		assertTrue(p.boton("verifica").isEnabled());
		assertTrue(p.calc.getNumero()[1].isEnabled());
		assertFalse(p.mensaje().contains(".gif"));
		p.clic("verifica");
		assertTrue(p.mensaje().contains("otrointento.gif"));
	}

	@Test
	void verificarAceptaElDisplayDeLaCalculadora() {
		Pantalla p = new Pantalla();
		int respuesta = p.respuesta();
		p.calculadora("C" + respuesta);
		p.clic("verifica");
		assertTrue(p.mensaje().contains("acertaste.gif"));
		// The answer must appear in place of the hidden number, at the start or after a space.
		assertTrue(p.problema().matches("(.* )?" + respuesta + " .*"), p.problema());
	}

	@Test
	void laCalculadoraSeBloqueaTrasDosResultados() {
		Pantalla p = new Pantalla();
		// Problems whose answer is 23 are skipped, so the 23 left on the display is always wrong
		// and verifica reports a failed attempt.
		while (p.respuesta() == 23)
			p.clic("siguiente");
		p.calculadora("7+8=");
		assertEquals("15", p.display());
		// A repeated '=' applies +8 again, 15 + 8 = 23. This second result locks the calculator,
		// so the following "C5" is ignored.
		p.calculadora("=");
		assertEquals("23", p.display());
		assertTrue(p.mensaje().contains("nocalcu.gif"));
		assertFalse(p.calc.getEnter()[1].isEnabled());
		p.calculadora("C5");
		assertEquals("23", p.display());
		p.clic("verifica");
		assertTrue(p.mensaje().contains("otrointento2.gif"));
		// Changing the level unlocks the calculator again.
		p.clic("dificil");
		assertTrue(p.calc.getEnter()[1].isEnabled());
		p.calculadora("C5");
		assertEquals("5", p.display());
	}

	@Test
	void losBotonesDeInformacionAbrenSusPaginas() throws Exception {
		Pantalla p = new Pantalla();
		String[][] casos = {{"instrucciones", "Instrucciones", "dos intentos"}, {"acerca", "Acerca de", "CalculadoraE2"}};
		for (String[] caso : casos) {
			p.clic(caso[0]);
			InfoDialog dialogo = null;
			for (Window w : Window.getWindows())
				if (w instanceof InfoDialog && w.isShowing() && ((InfoDialog) w).getTitle().equals(caso[1]))
					dialogo = (InfoDialog) w;
			JEditorPane pagina = Pantalla.todos(dialogo.getContentPane(), JEditorPane.class).get(0);
			// The page loads asynchronously, so the test waits for its expected text before
			// checking.
			Pantalla.espera(() -> pagina.getText().contains(caso[2]));
			assertTrue(pagina.getText().contains(caso[2]));
			dialogo.dispose();
		}
	}
}
