import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProblemasTest {

	/**
	 * Para cada operacion y nivel, muchos problemas: el numero oculto es un entero positivo que hace
	 * cierta la ecuacion, en la linea se rechaza el siguiente y se acepta el correcto, y en cada
	 * operacion sale oculto tanto el primer numero como el segundo.
	 */
	@Test
	void cadaProblemaTieneUnaRespuestaEnteraQueSeAcepta() {
		Pantalla p = new Pantalla();
		for (String operacion : new String[] {"suma", "resta", "multiplicacion", "division"}) {
			p.clic(operacion);
			boolean primero = false, segundo = false;
			for (String nivel : new String[] {"facil", "medio", "dificil"}) {
				p.clic(nivel);
				for (int i = 0; i < 15; i++) {
					String problema = p.problema();
					assertNotNull(p.numeros(), problema);
					int respuesta = p.respuesta();
					assertTrue(respuesta > 0, problema);
					primero |= problema.startsWith("[");
					segundo |= !problema.startsWith("[");
					// One more than the answer is always wrong, so it uses the first attempt and
					// leaves the second for the correct answer.
					p.escribe("" + (respuesta + 1));
					assertTrue(p.mensaje().contains("otrointento.gif"), problema);
					p.escribe("" + respuesta);
					assertTrue(p.mensaje().contains("acertaste.gif"), problema);
					p.clic("siguiente");
				}
			}
			// Across the 45 problems of each operation, both the first and the second number must
			// have been hidden at least once.
			assertTrue(primero && segundo, operacion);
		}
	}
}
