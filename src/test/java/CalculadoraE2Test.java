/*
 * Tests for CalculadoraE2 run on the real program opened through Pantalla. They press its buttons
 * with mouse events or send key events, and read the display on the event thread. They cover
 * chained operations, backspace and delete, how input strings are handled, and direct calls to
 * activaBoton and activaOperar, whose error lines go to System.out.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class CalculadoraE2Test {

	@Test
	void conElRatonOperaYEncadena() {
		Pantalla p = new Pantalla();
		// Pressing an operator after "2+3" resolves the pending sum first, so the display already
		// shows 5.
		p.calculadora("2+3-");
		assertEquals("5", p.display());
		p.calculadora("C");
		assertEquals("0", p.display());
		p.calculadora("9/3=");
		assertEquals("3", p.display());
	}

	@Test
	void conElTecladoOperaBorraYLimpia() {
		Pantalla p = new Pantalla();
		Pantalla.teclea(p.calc, "12*3\n");
		assertEquals("36", p.display());
		// Backspace right after an Enter result leaves the result untouched; only digits being
		// typed are erased, as "45\b" leaving 4 shows.
		Pantalla.teclea(p.calc, "\b");
		assertEquals("36", p.display());
		Pantalla.teclea(p.calc, "45\b");
		assertEquals("4", p.display());
		// The DEL character clears the display back to "0".
		Pantalla.teclea(p.calc, "\u007f");
		assertEquals("0", p.display());
	}

	@Test
	void reglasDeLasCadenas() {
		Pantalla p = new Pantalla();
		// The later operator replaces the earlier one, so "2+-3=" computes 2-3 = -1.
		p.calculadora("2+-3=");
		assertEquals("-1", p.display());
		// Each "siguiente" starts a new problem between groups of '=' presses; EncuentraTest shows
		// the calculator locks after two results in one problem.
		p.clic("siguiente");
		p.calculadora("05");
		assertEquals("5", p.display());
		p.calculadora("=6");
		assertEquals("6", p.display());
		// 6+2 gives 8, then typing 7 starts a new number and the final '=' leaves 7 shown.
		p.calculadora("+2=7=");
		assertEquals("7", p.display());
		p.clic("siguiente");
		p.calculadora("8/2=");
		assertEquals("4", p.display());
		p.calculadora("3x4=");
		assertEquals("12", p.display());
		p.clic("siguiente");
		p.calculadora("5/0==");
		assertEquals("\u221e", p.display());
	}

	@Test
	void quienLlamaManejaLaCalculadora() {
		CalculadoraE2 calc = new Pantalla().calc;
		PrintStream salida = System.out;
		ByteArrayOutputStream mensajes = new ByteArrayOutputStream();
		// Messages are captured into a buffer with autoflush; the finally block puts the old
		// stream back even if a call throws.
		System.setOut(new PrintStream(mensajes, true));
		try {
			// The eight calls fit type 2 for digits, 1 for operations and 3 for the '='/C pair,
			// with positions from 1: (2,6) turns off numero[5], (3,2) turns off getEnter()[1]. The
			// last four calls each print one error, in the order checked below.
			Pantalla.haz(() -> {
				calc.activaBoton(2, 6, false);
				calc.activaBoton(2, 1, false);
				calc.activaBoton(1, 4, false);
				calc.activaBoton(3, 2, false);
				calc.activaBoton(0, 1, false);
				calc.activaBoton(1, 0, false);
				calc.activaBoton(4, 1, false);
				calc.activaBoton(2, 11, false);
			});
		} finally {
			System.setOut(salida);
		}
		JButton[] numero = calc.getNumero();
		assertFalse(numero[5].isEnabled() || numero[0].isEnabled());
		assertTrue(numero[1].isEnabled() && numero[9].isEnabled());
		assertFalse(calc.getOperation()[3].isEnabled() || calc.getEnter()[1].isEnabled());
		assertTrue(calc.getOperation()[0].isEnabled() && calc.getEnter()[0].isEnabled());
		// \R splits on any line break, so the count of four holds whatever separator println uses.
		String[] lineas = mensajes.toString().trim().split("\\R");
		assertEquals(4, lineas.length);
		assertTrue(lineas[0].endsWith("mayores a cero") && lineas[1].endsWith("mayores a cero"));
		assertTrue(lineas[2].endsWith("tipo incorrecto") && lineas[3].endsWith("lugar incorrecto"));

		Pantalla.haz(() -> calc.setDisplay("42"));
		assertEquals("42", calc.getDisplay());
		Pantalla.haz(calc::resetDisplay);
		assertEquals("0", calc.getDisplay());
		Pantalla.haz(() -> calc.activaOperar(false));
		assertFalse(numero[1].isEnabled() || calc.getEnter()[0].isEnabled());
		Pantalla.haz(() -> calc.activaOperar(true));
		assertTrue(numero[5].isEnabled() && calc.getOperation()[3].isEnabled());
	}
}
