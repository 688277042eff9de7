/*
 * Builds a Swing panel for a missing-number arithmetic drill, with a calculator and info buttons
 * on the left, a feedback pane, the problem line and operation buttons in the centre, and level
 * buttons on the right over a picture for the current operation. getJuego draws random operands
 * for the chosen operation and level, redrawing until the level's limits hold. It stores them in
 * fields and returns the problem as HTML with a blank the user types into. The key listener keeps
 * typing inside that blank, and verifica checks both the calculator display and the typed digits
 * against the stored operands, allowing two checks per problem. Operation, level and next-problem
 * clicks all go through actionPerformed, which resets the shared round state before a new problem
 * is generated.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Random;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
* Reto matematico en el que se pide al usuario encontrar el numero que falta
* en una operacion incompleta. La operacion y el nivel se eligen por medio de
* botones, y el problema se genera aleatoriamente. La respuesta puede escribirse
* manualmente sobre la linea o calcularse con la calculadora interna
* CalculadoraE2, cuyo display tambien se lee como posible respuesta del usuario.
*
*@see CalculadoraE2
*/
public class Encuentra extends JPanel implements ActionListener{

	/**
	 * Opening font tag for the problem line; createText and createAnswerText close it with </FONT>
	 * after the problem.
	 */
	public static final String colorClaro = "<font color='#6DC81A' face='arial' size=\"+2\">" ;

	/**
	 * Opening font tag for the prompt or challenge line shown under the problem.
	 */
	public static final String  colorTitulo = "<font color='#6C57F4' face='arial' size=\"+1\">" ;

	private JButton instrucciones, acerca, verificar, siguiente, suma, resta, multiplicacion, division, facil, medio, dificil;

	private JEditorPane festejo;

	private FadaText fading;

	/**
	 * Shared round state: pos is 0 when the first operand is blank and 1 when the second is; oper
	 * 1 to 4 selects +, -, x, /; nivel 0 to 2 is the level; oper1, oper2 and resultado hold the
	 * shown numbers; clicks_verificar counts checks this round; long_respuesta counts digits typed
	 * into the blank; entrada is the caret offset where the blank starts.
	 */
	private int pos, oper, nivel, oper1, oper2, resultado, clicks_verificar, long_respuesta, entrada;

	private Random rand;

	private CalculadoraE2 calculadora;

	/**
	 * nuevo is the bare problem HTML from getJuego and text is the full page from createText; text
	 * is restored whenever a wrong entry is cleared.
	 */
	private String nuevo, text;

	private PanelTextura selecnivel;

	private JPanel izq, der, centro;

	/**
	 * Chooses between the two retry images in verifica; it is set back to true with each new
	 * problem and set from outside through calcuActiva.
	 */
	private boolean calcu_activa;

	/**
	 * Constructor de la clase
	 */
	public Encuentra(){
		super();
		setBackground(Color.white);
		// The panels must be built before iniciaJuego, which uses calculadora, festejo and fading.
		construyePanelIzq();
		construyePanelCentral();
		construyePanelDer();
		// oper 1 and nivel 0 match the suma and facil buttons, which start disabled to mark the
		// current selection.
		nivel = clicks_verificar = long_respuesta = 0;
		oper = 1;
		// Seeded from the clock so each run draws different problems.
		rand = new Random(System.currentTimeMillis());
		calcu_activa = true;
		iniciaJuego();
	}

	private ImageIcon createImageIcon(String path) {
		// Resolves the path relative to this class on the classpath; a missing image is logged and
		// null is returned, leaving that button state without an icon.
		URL imgURL = getClass().getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} 
		else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	private void construyePanelIzq(){
		calculadora = new CalculadoraE2(150, 200);
		JPanel c = new PanelTextura("imagenes/fondocalculadora.gif");
		c.setSize( new Dimension(180, 230 ));
		c.setPreferredSize( new Dimension(180, 230));
		c.setMaximumSize(new Dimension(180, 230));
		c.setMinimumSize(new Dimension(180, 230));
		// Clicking anywhere on the calculator backdrop hands keyboard focus to the calculator.
		c.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evento) {
				calculadora.requestFocusInWindow();
			}	
		});
		// Borderless, unfilled buttons serve only as invisible spacers here and below.
		JButton espacio = new JButton();
		espacio.setPreferredSize(new Dimension(100, 5));
		espacio.setBorderPainted(false);
		espacio.setFocusPainted(false);
		espacio.setContentAreaFilled(false);
		c.add(espacio);
		c.add(calculadora);
		instrucciones = new JButton(createImageIcon("imagenes/instrucciones1.gif"));
		instrucciones.setPreferredSize(new Dimension(130, 35));
		instrucciones.setBorderPainted(false);
		instrucciones.setFocusPainted(false);
		instrucciones.setContentAreaFilled(false);
		instrucciones.setRolloverIcon(createImageIcon("imagenes/instrucciones2.gif"));
		instrucciones.setPressedIcon(createImageIcon("imagenes/instrucciones2.gif"));
		instrucciones.setActionCommand("instrucciones");
		instrucciones.addActionListener(this);
		instrucciones.setAlignmentY(5);
		acerca = new JButton(createImageIcon("imagenes/acercade1.gif"));
		acerca.setPreferredSize(new Dimension(130, 35));
		acerca.setBorderPainted(false);
		acerca.setFocusPainted(false);
		acerca.setContentAreaFilled(false);
		acerca.setRolloverIcon(createImageIcon("imagenes/acercade2.gif"));
		acerca.setPressedIcon(createImageIcon("imagenes/acercade2.gif"));
		acerca.setActionCommand("acerca");
		acerca.addActionListener(this);
		acerca.setAlignmentY(45);
		JButton espacio2 = new JButton();
		espacio2.setPreferredSize(new Dimension(50, 5));
		espacio2.setBorderPainted(false);
		espacio2.setFocusPainted(false);
		espacio2.setContentAreaFilled(false);
		JButton espacio3 = new JButton();
		espacio3.setPreferredSize(new Dimension(50, 5));
		espacio3.setBorderPainted(false);
		espacio3.setFocusPainted(false);
		espacio3.setContentAreaFilled(false);
		JPanel info = new JPanel();
		info.setBackground(Color.white);
		info.setPreferredSize(new Dimension(200, 100));
		info.add(instrucciones);
		info.add(espacio2);
		info.add(espacio3);
		info.add(acerca);
		izq = new JPanel();
		izq.setBackground(Color.white);
		izq.setSize( new Dimension(200, 350 ));
		izq.setPreferredSize( new Dimension(200, 350));
		izq.setMaximumSize(new Dimension(200, 350));
		izq.setMinimumSize(new Dimension(200, 350));
		izq.add(c);
		izq.add(info);
		add(izq);
	}
	
	private void construyePanelCentral(){
		try{
			// festejo shows feedback images; it and fading both start from the same placeholder
			// page, and an IOException while loading is only logged.
			festejo = new JEditorPane(getClass().getResource("html/vacio.html"));
			festejo.setEditable(false);
			festejo.setSize( new Dimension(400, 60 ));
			festejo.setPreferredSize( new Dimension(400, 60));
			festejo.setMaximumSize(new Dimension(400, 60));
			festejo.setMinimumSize(new Dimension(400, 60));
			fading = new FadaText(200, getClass().getResource("html/vacio.html"));
			fading.setBackground(Color.white);
			fading.setPreferredSize(new Dimension(400, 150));
			fading.setFont(new Font("Arial",Font.BOLD,22));
			fading.setCaretColor(new Color(109, 200, 26));			
			// A click anywhere in the text snaps the caret back to the start of the blank, so
			// typing lands in the answer slot.
			fading.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evento){
					fading.setCaretPosition(entrada);
				}
			});
			fading.addKeyListener(new KeyAdapter() {
				// Filters typing on the answer line. Returning when not editable stops input after
				// a round ends or after a key that locked the line; keyReleased turns editing back
				// on while the round is open: fewer than two attempts used and none right.
				public void keyPressed(KeyEvent evento){
					if(!fading.isEditable()) return;
					// Once a digit is typed, later digits are accepted with the caret from two
					// before entrada to five after it; with entrada 7, a caret at 5 is still
					// accepted.
					int k = evento.getKeyChar();
					if(long_respuesta>0){
						if(k>='0' && k<='9')
							if(fading.getCaretPosition()>entrada+5 || fading.getCaretPosition()<entrada-2){
								// A digit outside the blank resets the line to text, clears the
								// digit count and locks editing, so the keystroke is not inserted.
								festejo.setText("<html><body><center><img src='../imagenes/otrointento.gif'></center></body></html>");
								System.out.println("Posicion del caret en 1: "+fading.getCaretPosition());
								fading.setText(text);
								fading.setCaretPosition(entrada);
								long_respuesta = 0;
								fading.setEditable(false);
							}
							else long_respuesta++;
						else if(k==KeyEvent.VK_BACK_SPACE || k==KeyEvent.VK_DELETE)	 long_respuesta--;
						else{
							// Enter submits; any other non-digit key only locks the line for this
							// press, which swallows the character until keyReleased unlocks it.
							if(k==KeyEvent.VK_ENTER){
								fading.setEditable(false);
								verifica();
							}
							else fading.setEditable(false);
						}
					}
					else if(k>'0' && k<='9'){
						// With no digits yet, only 1 to 9 is accepted and the caret must lie
						// between entrada and entrada+5; 0, Backspace and every other key fall to
						// the final else and are swallowed.
						if(fading.getCaretPosition()>entrada+5 || fading.getCaretPosition()<entrada){
							festejo.setText("<html><body><center><img src='../imagenes/otrointento.gif'></center></body></html>");
							fading.setText(text);
							fading.setCaretPosition(entrada);
							long_respuesta = 0;
							fading.setEditable(false);
						}
						else long_respuesta++;
					}
					else fading.setEditable(false);
				}
				// Editing reopens only while fewer than two checks have been made and verificar is
				// enabled, so a finished round stays locked.
				public void keyReleased(KeyEvent evento){
					if(clicks_verificar<2 && verificar.isEnabled())
						fading.setEditable(true);
					// Non-character keys such as arrows cannot leave the caret outside the answer:
					// with nothing typed it returns to entrada, otherwise Left and Up move it to
					// the first digit and the rest to just after the last, so entrada 7 with two
					// digits puts it at 9.
					if(evento.getKeyChar()==KeyEvent.CHAR_UNDEFINED)
						if(long_respuesta==0)
							fading.setCaretPosition(entrada);
						else{
							int kcode = evento.getKeyCode();
							if(kcode==KeyEvent.VK_LEFT||kcode==KeyEvent.VK_UP)
								fading.setCaretPosition(entrada);
							else
								fading.setCaretPosition(entrada+long_respuesta);
					}
				}
			});
		}
		catch(IOException e){
			System.err.println("ERROR AL CONSTRUIR EL PANEL DE TEXTO");
		}
		// verificar keeps its normal image when disabled, so a locked check button looks
		// unchanged.
		verificar = new JButton(createImageIcon("imagenes/verificar1.gif"));
		verificar.setBorderPainted(false);
		verificar.setContentAreaFilled(false);
		verificar.setRolloverIcon(createImageIcon("imagenes/verificar2.gif"));
		verificar.setDisabledIcon(createImageIcon("imagenes/verificar1.gif"));
		verificar.setActionCommand("verifica");
		verificar.addActionListener(this);
		siguiente = new JButton(createImageIcon("imagenes/otrocalculo1.gif"));
		siguiente.setBorderPainted(false);
		siguiente.setContentAreaFilled(false);
		siguiente.setRolloverIcon(createImageIcon("imagenes/otrocalculo2.gif"));
		siguiente.setActionCommand("siguiente");
		siguiente.addActionListener(this);
		JPanel verifyotro = new JPanel();
		verifyotro.setBackground(Color.white);
		verifyotro.add(verificar);
		verifyotro.add(siguiente);
		JPanel selecoper = new PanelTextura("imagenes/basesinbotones.gif");
		selecoper.add(creaBotonesOper());
		JPanel espacio = new JPanel();
		espacio.setBackground(Color.white);
		espacio.setPreferredSize(new Dimension(300, 20));
		JPanel espacio2 = new JPanel();
		espacio2.setBackground(Color.white);
		espacio2.setPreferredSize(new Dimension(300, 20));
		centro = new JPanel();
		centro.setBackground(Color.white);
		centro.setLayout(new BoxLayout(centro, BoxLayout.Y_AXIS));
		centro.add(festejo);
		centro.add(fading);
		centro.add(espacio);
		centro.add(verifyotro);
		centro.add(espacio2);
		centro.add(selecoper);
		add(centro);
	}
	
	private void construyePanelDer(){
		// This local panel named nivel hides the level field inside this method.
		JPanel nivel = new JPanel();
		nivel.setOpaque(false);
		nivel.setLayout(new GridLayout(4,1));
		nivel.setPreferredSize(new Dimension(75,240));
		facil = new JButton(createImageIcon("imagenes/botonivel1-1.gif"));
		facil.setBorderPainted(false);
		facil.setFocusPainted(false);
		facil.setContentAreaFilled(false);
		facil.setPressedIcon(createImageIcon("imagenes/botonivel1-2.gif"));
		facil.setRolloverIcon(createImageIcon("imagenes/botonivel1-2.gif"));
		facil.setDisabledIcon(createImageIcon("imagenes/botonivel1-2.gif"));
		facil.setActionCommand("facil");
		facil.addActionListener(this);
		// facil starts disabled because nivel starts at 0; its disabled icon is the pressed image,
		// marking the active level.
		facil.setEnabled(false);
		medio = new JButton(createImageIcon("imagenes/botonivel2-1.gif"));
		medio.setBorderPainted(false);
		medio.setFocusPainted(false);
		medio.setContentAreaFilled(false);
		medio.setPressedIcon(createImageIcon("imagenes/botonivel2-2.gif"));
		medio.setRolloverIcon(createImageIcon("imagenes/botonivel2-2.gif"));
		medio.setDisabledIcon(createImageIcon("imagenes/botonivel2-2.gif"));
		medio.setActionCommand("medio");
		medio.addActionListener(this);
		dificil = new JButton(createImageIcon("imagenes/botonivel3-1.gif"));
		dificil.setBorderPainted(false);
		dificil.setFocusPainted(false);
		dificil.setContentAreaFilled(false);
		dificil.setPressedIcon(createImageIcon("imagenes/botonivel3-2.gif"));
		dificil.setRolloverIcon(createImageIcon("imagenes/botonivel3-2.gif"));
		dificil.setDisabledIcon(createImageIcon("imagenes/botonivel3-2.gif"));
		dificil.setActionCommand("dificil");
		dificil.addActionListener(this);
		// A blank first grid cell pushes the three level buttons down one row.
		JButton j = new JButton();
		j.setBorderPainted(false);
		j.setContentAreaFilled(false);
		nivel.add(j);
		nivel.add(facil);
		nivel.add(medio);
		nivel.add(dificil);
		// One background per operation; actionPerformed picks it with setImage at index oper minus
		// one.
		String[] imagenes = {"imagenes/1suma.gif", "imagenes/2resta.gif", "imagenes/3multiplica.gif", "imagenes/4divide.gif"};
		selecnivel = new PanelTextura(imagenes);
		selecnivel.setPreferredSize(new Dimension(75, 350));
		selecnivel.add(nivel);
		der = new JPanel();
		der.setBackground(Color.white);
		der.setLayout(new BoxLayout(der, BoxLayout.Y_AXIS));
		der.add(selecnivel);
		add(der);		
	}
	
	private JPanel creaBotonesOper(){
		// This local panel named oper hides the operation field inside this method.
		JPanel oper = new JPanel();
		oper.setOpaque(false);
		oper.setLayout(new GridLayout(1,4));
		oper.setPreferredSize(new Dimension(270,50));
		suma = new JButton(createImageIcon("imagenes/botonsuma2.gif"));
		suma.setBorderPainted(false);
		suma.setFocusPainted(false);
		suma.setContentAreaFilled(false);
		suma.setPressedIcon(createImageIcon("imagenes/botonsuma1.gif"));
		suma.setDisabledIcon(createImageIcon("imagenes/botonsuma1.gif"));
		suma.setRolloverIcon(createImageIcon("imagenes/botonsuma1.gif"));
		suma.setActionCommand("suma");
		suma.addActionListener(this);
		// suma starts disabled, matching the oper 1 set in the constructor.
		suma.setEnabled(false);
		resta = new JButton(createImageIcon("imagenes/botonresta2.gif"));
		resta.setBorderPainted(false);
		resta.setFocusPainted(false);
		resta.setContentAreaFilled(false);
		resta.setPressedIcon(createImageIcon("imagenes/botonresta1.gif"));
		resta.setDisabledIcon(createImageIcon("imagenes/botonresta1.gif"));
		resta.setRolloverIcon(createImageIcon("imagenes/botonresta1.gif"));
		resta.setActionCommand("resta");
		resta.addActionListener(this);
		multiplicacion = new JButton(createImageIcon("imagenes/botonmultiplicacion2.gif"));
		multiplicacion.setBorderPainted(false);
		multiplicacion.setFocusPainted(false);
		multiplicacion.setContentAreaFilled(false);
		multiplicacion.setPressedIcon(createImageIcon("imagenes/botonmultiplicacion1.gif"));
		multiplicacion.setDisabledIcon(createImageIcon("imagenes/botonmultiplicacion1.gif"));
		multiplicacion.setRolloverIcon(createImageIcon("imagenes/botonmultiplicacion1.gif"));
		multiplicacion.setActionCommand("multiplicacion");
		multiplicacion.addActionListener(this);
		division = new JButton(createImageIcon("imagenes/botondivision2.gif"));
		division.setBorderPainted(false);
		division.setFocusPainted(false);
		division.setContentAreaFilled(false);
		division.setPressedIcon(createImageIcon("imagenes/botondivision1.gif"));
		division.setDisabledIcon(createImageIcon("imagenes/botondivision1.gif"));
		division.setRolloverIcon(createImageIcon("imagenes/botondivision1.gif"));
		division.setActionCommand("division");
		division.addActionListener(this);
		oper.add(suma);
		oper.add(resta);
		oper.add(multiplicacion);
		oper.add(division);
		return oper;
	}

	/**
	 * Gives the calculator the feedback pane and this panel, then shows the first problem for the
	 * oper and nivel set in the constructor.
	 */
	private void iniciaJuego(){
		calculadora.setColega(festejo);
		calculadora.setParent(this);
		nuevo = getJuego();
		text = createText(nuevo);
		fading.setText(text);
	}

	private String getJuego(){
		// pos picks the blank: 0 hides the first operand and 1 hides the second. Each loop below
		// redraws until all limits for the level hold, so tightening a bound can make a loop run
		// much longer.
		pos = rand.nextInt(2);
		String juego = "";
		// The signs contain no angle brackets, which completaJuego relies on when it cuts the
		// problem text.
		String signo = oper==1?"+":(oper==2?"-":(oper==3?"x":"/"));
		switch(pos){
		case 0:
			switch(oper){
			case 1:
				switch(nivel){
				case 0: /** nivel 1*/
					// For easy addition with the first operand missing, the answer resultado-oper2
					// is at least 1. It is at most 9 when oper2 has two digits and needs no units
					// borrow, so oper2 23 and resultado 27 give 4.
					do{
						oper2 = rand.nextInt(100);
						resultado = rand.nextInt(99);
					}while(oper2==0||resultado==0||oper2>=resultado||(oper2>9 && resultado>oper2+9)||oper2%10>resultado%10);
					break;
				case 1: /** nivel 2*/
					// Medium keeps both numbers and the answer at 10 or more, still without a
					// units borrow; 32 and 75 give 43.
					do{
						oper2 = rand.nextInt(100);
						resultado = rand.nextInt(199);
					}while(oper2<10||resultado<10||oper2>=resultado||resultado-oper2<10||oper2%10>resultado%10);
					break;
				case 2: /** nivel 3*/
					// Hard keeps the answer at 10 or more and allows borrowing; 38 and 121 give
					// 83.
					do{
						oper2 = rand.nextInt(100);
						resultado = rand.nextInt(199);
					}while(oper2<10||resultado<20||oper2>=resultado||resultado-oper2<10);
					break;
				}
				if(resultado<oper2){
					oper1 = resultado;
					resultado = oper2;
					oper2 = oper1;
				}
				break;
			case 2:
				switch(nivel){
				case 0: /** nivel 1*/
					// The answer is resultado+oper2. Easy keeps oper2 to one digit and needs the
					// answer's units digit to be at least oper2. So 4 and 23 give 27, while 6 and
					// 8 (answer 14) are rejected.
					do{
						oper2 = rand.nextInt(10);
						resultado = rand.nextInt(91);
					}while(oper2==0||resultado==0||oper2>(resultado+oper2)%10);
					break;
				case 1: /** nivel 2*/
					// Medium keeps the answer between 10 and 99 under the same units rule, so 21
					// and 35 give 56; hard drops that rule.
					do{
						oper2 = rand.nextInt(100);
						resultado = rand.nextInt(90);
					}while(oper2<10||resultado==0||oper2+resultado>99||oper2+resultado<10||oper2%10>(resultado+oper2)%10);
					break;
				case 2: /** nivel 3*/
					do{
						oper2 = rand.nextInt(100);
						resultado = rand.nextInt(90);
					}while(oper2<10||resultado==0||oper2+resultado>99||resultado+oper2<10);
					break;
				}
				break;
			case 3: 
				switch(nivel){
				case 0: /** nivel 1*/
					do{
						oper2 = rand.nextInt(11);
						resultado = rand.nextInt(82);
						// Rounds resultado down to a multiple of oper2 so the answer
						// resultado/oper2 is whole; oper2 7 and a draw of 60 give 56 and answer 8.
						// The oper2!=0 test avoids a division by zero before oper2 is rejected.
						resultado-=(oper2!=0?(resultado%oper2):0);
					}while(oper2<2||resultado==0||(resultado/oper2)>10);
					break;
				case 1: /** nivel 2*/
					do{
						oper2 = rand.nextInt(90);
						resultado = rand.nextInt(811);
						// Medium allows oper2 up to 89 with the quotient still at most 10; 45 and
						// a draw of 372 become 360, answer 8.
						resultado-=(oper2!=0?(resultado%oper2):0);
					}while(oper2<2||resultado<22||oper2==0||(resultado/oper2)>10);
					break;
				case 2: /** nivel 3*/
					do{
						oper2 = rand.nextInt(100);
						resultado = rand.nextInt(9000);
						// Hard needs oper2 from 10 to 99 and a product of at least 100; 37 and a
						// draw of 1000 become 999, answer 27.
						resultado-=(oper2!=0?(resultado%oper2):0);
					}while(oper2<10||resultado<100||oper2==0||resultado==0);
					break;
				}
				break;
			case 4: 
				switch(nivel){
				case 0: /** nivel 1*/
					do{
						// With the dividend missing, the answer is resultado*oper2, so 6 and 7
						// give 42. Medium needs at least one two-digit number and a product of at
						// most 810, and hard needs two two-digit numbers.
						oper2 = rand.nextInt(11);
						resultado = rand.nextInt(11);
					}while(oper2<2||resultado<2);
					break;
				case 1: /** nivel 2*/
					do{
						oper2 = rand.nextInt(90);
						resultado = rand.nextInt(90);
					}while((oper2<10&&resultado<10)||(oper2*resultado>810)||oper2==0||resultado==0);
					break;
				case 2: /** nivel 3*/
					do{
						oper2 = rand.nextInt(100);
						resultado = rand.nextInt(100);
					}while(oper2<10||resultado<10||oper2==0||resultado==0);
					break;
				}
				break;
			}
			// The blank is eight underlined non-breaking spaces between white brackets, which are
			// invisible on the white background. obtenRespuesta uses those brackets to find the
			// typed digits, and entrada 7 is the caret offset of the blank in this layout.
			juego = "<FONT COLOR='#FFFFFF'>[</FONT><u>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;</u><FONT COLOR='#FFFFFF'>]</FONT> "+signo+" "+oper2+" = "+resultado;
			entrada = 7;
			break;
		case 1:
			switch(oper){
			case 1:
				switch(nivel){
				case 0: /** nivel 1*/
					do{
						// With the second operand missing, the same rules apply with oper1 in
						// place of oper2, and the answer is resultado-oper1.
						oper1 = rand.nextInt(99);
						resultado = rand.nextInt(100);
					}while(oper1==0||resultado==0||oper1>=resultado||(oper1>9 && resultado>oper1+9)||oper1%10>resultado%10);
					break;
				case 1: /** nivel 2*/
					do{
						oper1 = rand.nextInt(100);
						resultado = rand.nextInt(199);
					}while(oper1<10||resultado<10||oper1>=resultado||resultado-oper1<10||oper1%10>resultado%10);
					break;
				case 2: /** nivel 3*/
					do{
						oper1 = rand.nextInt(100);
						resultado = rand.nextInt(199);
					}while(oper1<10||resultado<20||oper1>=resultado||resultado-oper1<10);
					break;
				}
				if(resultado<oper1){
					oper2 = resultado;
					resultado = oper1;
					oper1 = oper2;
				}
				break;
			case 2:
				switch(nivel){
				case 0: /** nivel 1*/
					do{
						// The answer is oper1-resultado. Easy caps it at 9 when oper1 has two
						// digits and forbids a units borrow, so 47 and 42 give 5. Medium keeps
						// that rule with oper1 at 10 or more, so 68 and 23 give 45, and hard drops
						// it.
						oper1 = rand.nextInt(100);
						resultado = rand.nextInt(90);
					}while(oper1<2||resultado==0||oper1<=resultado||(oper1>9 && resultado<oper1-9)||oper1%10<resultado%10);
					break;
				case 1: /** nivel 2*/
					do{
						oper1 = rand.nextInt(100);
						resultado = rand.nextInt(90);
					}while(oper1<10||resultado==0||oper1<=resultado||oper1+resultado<10||oper1%10<resultado%10);
					break;
				case 2: /** nivel 3*/
					do{
						oper1 = rand.nextInt(100);
						resultado = rand.nextInt(90);
					}while(oper1<10||resultado==0||oper1<=resultado||oper1+resultado<10);
					break;
				}
				if(resultado>oper1){
					oper2 = resultado;
					resultado = oper1;
					oper1 = oper2;
				}
				break;
			case 3: 
				switch(nivel){
				case 0: /** nivel 1*/
					do{
						oper1 = rand.nextInt(10);
						resultado = rand.nextInt(82);
						// resultado is rounded down to a multiple of oper1, and the answer
						// resultado/oper1 is at most 9 on easy and medium.
						resultado-=(oper1!=0?(resultado%oper1):0);
					}while(oper1<2||resultado==0||(resultado/oper1)>9);
					break;
				case 1: /** nivel 2*/
					do{
						oper1 = rand.nextInt(90);
						resultado = rand.nextInt(811);
						resultado-=(oper1!=0?(resultado%oper1):0);
					}while(oper1<2||resultado<22||oper1==resultado||(resultado/oper1)>9);
					break;
				case 2: /** nivel 3*/
					do{
						oper1 = rand.nextInt(100);
						resultado = rand.nextInt(9000);
						resultado-=(oper1!=0?(resultado%oper1):0);
					}while(oper1<10||resultado<100||oper1==0||resultado==0);
					break;
				}
				break;
			case 4: 
				switch(nivel){
				case 0: /** nivel 1*/
					do{
						oper1 = rand.nextInt(82);
						resultado = rand.nextInt(11);
						// oper1 is rounded down to a multiple of resultado so the answer
						// oper1/resultado is whole; resultado 7 and a draw of 50 give 49, answer
						// 7.
						oper1-=(resultado!=0?(oper1%resultado):0);
					}while(oper1==resultado||oper1<20||resultado<2||(oper1/resultado)>10);
					break;
				case 1: /** nivel 2*/
					do{
						oper1 = rand.nextInt(150);
						resultado = rand.nextInt(90);
						oper1-=(resultado!=0?(oper1%resultado):0);
					}while((resultado>10&&oper1>890)||oper1==resultado||oper1<22||resultado<2);
					break;
				case 2: /** nivel 3*/
					do{
						oper1 = rand.nextInt(9000);
						resultado = rand.nextInt(100);
						oper1-=(resultado!=0?(oper1%resultado):0);
					}while(oper1==resultado||oper1<100||resultado<11);
					break;
				}
				break;
			}
			juego = oper1+" "+signo+" "+"<FONT COLOR='#FFFFFF'>[</FONT>"+"<u>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;</u>"+"<FONT COLOR='#FFFFFF'>]</FONT>"+"  = "+resultado;
			// The blank starts one position later for each digit of oper1, so 45 gives an entrada
			// of 12.
			entrada = 10+(oper1+"").length();
			break;
		}
		return juego;
	}

	private String createText(String juego){
		// Wraps the problem in a centred page with the prompt to fill in the blank; the result is
		// kept in text and restored after wrong entries.
		String aux = "<html><body><center>";
		aux += colorClaro+"<b><br>"+juego+"</b></center></FONT>"+"<br>";
		aux+= colorTitulo+"<p>";
		aux+="<b>Calcula el n&uacute;mero que falta<br>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;y escr&iacute;belo sobre la linea</b></p></FONT>"
				+"</body></html>";
		return aux;
	}

	private String createAnswerText(String juego){
		// Builds the solved page shown by completaJuego, with a challenge line in place of the
		// prompt.
		String aux = "<html><body></FONT><br>";
		aux += colorClaro+"<center><b>" + juego+"</b></center></FONT>" +"<br>"; 
		aux+= colorTitulo  + "<center> <p><b>&iexcl;Te reto a resolver la siguiente!";
		aux+= "</b></p></center></FONT></body></html>";
		return aux;
	}

	private String obtenRespuesta(){
		// getText returns the editor's serialized HTML, not only the visible text.
		String texto = fading.getText();
		String respuesta = "";
		// texto escrito por el usuario entre los corchetes ocultos
		String aux = texto.substring(texto.indexOf("[")+1, texto.lastIndexOf("]"));
		// Pieces shorter than five characters are concatenated, which keeps the typed digits and
		// the empty pieces; longer pieces such as tag fragments are dropped.
		String[] cachos = aux.split("&#160;");
		for(String cacho : cachos)
			respuesta+=(cacho.length()<5?cacho:"");
		return respuesta;
	}

	private boolean comprueba(String usr){
		int resp;
		try{
			// An empty or non-numeric string, such as a blank calculator display, counts as wrong
			// instead of throwing.
			resp = Integer.parseInt(usr);
		}
		catch(NumberFormatException nfe){
			System.err.println("Error en Instrucciones.comprueba() debido al formato de la cadena : "+usr);
			return false;
		}
		boolean correcto = false;
		// The expected answer is rebuilt from the stored operands for the blank position and
		// operation; pos 1 and oper 4 with 42 / __ = 7 expect 6.
		switch(pos){
		case 0:
			switch(oper){
			case 1:
				correcto = resp ==(resultado-oper2);
				break;
			case 2:
				correcto = (resp ==(resultado+oper2));
				break;
			case 3:
				correcto = (resp ==(resultado/oper2));
				break;
			case 4:
				correcto = (resp ==(resultado*oper2));
				break;
			}
			break;
		case 1:
			switch(oper){
			case 1:
				correcto = resp == (resultado-oper1);
				break;
			case 2:
				correcto = (resp ==(oper1-resultado));
				break;
			case 3:
				correcto = (resp ==(resultado/oper1));
				break;
			case 4:
				correcto = (resp ==(oper1/resultado));
				break;
			}
			break;
		case 2:
			switch(oper){
			case 1:
				correcto = (resp ==(oper1+oper2));
				break;
			case 2:
				correcto = (resp ==(oper1-oper2));
				break;
			case 3:
				correcto = (resp ==(oper1*oper2));
				break;
			case 4:
				correcto = (resp ==(oper1/oper2));
				break;
			}
			break;
		}
		return correcto;
	}
	
	private void completaJuego(String usr_resp){
		// Replaces everything from the first '<' to the last '>', the bracketed blank, with the
		// underlined answer. So '45 - [blank]  = 40' with answer 5 keeps '45 - ' and '  = 40'.
		String aux = nuevo.substring(0, nuevo.indexOf('<'));
		aux += "<u>&#160;&#160;"+usr_resp+"&#160;&#160;</u>";
		aux += nuevo.substring(nuevo.lastIndexOf('>')+1);
		fading.setText(createAnswerText(aux));
	}

	private void habilita(){
		// Resets the level to easy and enables all four operation buttons; the caller then
		// disables the chosen one.
		habilita2(0);
		facil.setEnabled(false);
		suma.setEnabled(true);
		resta.setEnabled(true);
		multiplicacion.setEnabled(true);
		division.setEnabled(true);
	}

	private void habilita2(int level){
		// Starts a fresh round at the given level: it clears attempts and the typed length,
		// re-enables checking and the calculator, and enables all level buttons for the caller to
		// disable the chosen one. It then generates a problem with the current oper.
		fading.setEditable(true);
		siguiente.setIcon(createImageIcon("imagenes/otrocalculo1.gif"));
		clicks_verificar = 0;
		long_respuesta = 0;
		calcu_activa = true;
		calculadora.resetClicks();
		calculadora.activaOperar(true);
		verificar.setEnabled(true);
		facil.setEnabled(true);
		medio.setEnabled(true);
		dificil.setEnabled(true);
		nivel = level;
		nuevo = getJuego();
		text = createText(nuevo);
		fading.setText(text);
		festejo.setText("<html><body>&#160;</body></html>");		
	}

	private void verifica(){
		// Both the calculator display and the typed blank are checked; the calculator wins when it
		// is right, and its value is then written into the answer.
		++clicks_verificar;
		String respuesta1 = calculadora.getDisplay();
		String respuesta2 = obtenRespuesta();
		boolean enCalculadora = comprueba(respuesta1);
		boolean correcto = enCalculadora || comprueba(respuesta2);
		String respuesta = enCalculadora?respuesta1:respuesta2;
		// A correct answer on either of the two attempts ends the round as solved: the answer is
		// written into the line and the line, verifying and the calculator are locked until the
		// next problem.
		if(clicks_verificar<=2 && correcto){
			festejo.setText("<html><body><center><img src='../imagenes/acertaste.gif' align='MIDDLE'></center></body></html>");
			siguiente.setIcon(createImageIcon("imagenes/otrocalculo3.gif"));
			completaJuego(respuesta);
			fading.setEditable(false);
			verificar.setEnabled(false);
			calculadora.activaOperar(false);
			requestFocusInWindow();
		}
		else if(clicks_verificar<2) {
			// After a first wrong check, the line is cleared and the caret returned to the blank;
			// the retry image depends on calcu_activa.
			String intento = calcu_activa?"otrointento":"otrointento2";
			festejo.setText("<html><body><center><img src='../imagenes/"+intento+".gif'>"+"</center>"+"</body></html>");
			fading.setText(text);
			fading.setCaretPosition(entrada);
			long_respuesta = 0;
		}
		else{
			// A second wrong check ends the round; disabling verificar also keeps keyReleased from
			// reopening the line.
			fading.setEditable(false);
			festejo.setText("<html><body><center><img src='../imagenes/suerteproxima.gif' align='MIDDLE'></center></body></html>");
			verificar.setEnabled(false);
			siguiente.setIcon(createImageIcon("imagenes/otrocalculo3.gif"));
			calculadora.activaOperar(false);
			requestFocusInWindow();
		}
	}

	public CalculadoraE2 getCalc(){
		return calculadora;
	}

	/**
	 * Sets the flag that picks the retry image; habilita2 and the next-problem branch set it back
	 * to true.
	 */
	public void calcuActiva(boolean b){
		calcu_activa = b;
	}

	/**
	 * Each command is tested separately by its action-command string. Operation and level branches
	 * act only while their button is enabled, but always clear the calculator display and focus
	 * it.
	 */
	public void actionPerformed(ActionEvent e){
		if(e.getActionCommand().equals("suma")){
			if(suma.isEnabled()){
				// oper is set before habilita here, so the problem habilita generates already uses
				// addition.
				oper = 1;
				habilita();
				suma.setEnabled(false);
				selecnivel.setImage(0);
				selecnivel.repaint(0);
			}
			calculadora.resetDisplay();
			calculadora.requestFocusInWindow();
		}
		if(e.getActionCommand().equals("resta")){
			if(resta.isEnabled()){
				habilita();
				resta.setEnabled(false);
				// habilita generated a problem with the previous oper, so after switching to
				// subtraction a new one is generated and shown; multiplication and division below
				// do the same.
				oper = 2;
				nuevo = getJuego();
				text = createText(nuevo);
				fading.setText(text);
				festejo.setText("<html><body>&#160;</body></html>");
				// The background index is oper minus one.
				selecnivel.setImage(1);
				selecnivel.repaint(0);
			}
			calculadora.resetDisplay();
			calculadora.requestFocusInWindow();
		}
		if(e.getActionCommand().equals("multiplicacion")){
			if(multiplicacion.isEnabled()){
				habilita();
				multiplicacion.setEnabled(false);
				oper = 3;
				nuevo = getJuego();
				text = createText(nuevo);
				fading.setText(text);
				festejo.setText("<html><body>&#160;</body></html>");
				selecnivel.setImage(2);
				selecnivel.repaint(0);
			}
			calculadora.resetDisplay();
			calculadora.requestFocusInWindow();
		}
		if(e.getActionCommand().equals("division")){
			if(division.isEnabled()){
				habilita();
				division.setEnabled(false);
				oper = 4;
				nuevo = getJuego();
				text = createText(nuevo);
				fading.setText(text);
				festejo.setText("<html><body>&#160;</body></html>");
				selecnivel.setImage(3);
				selecnivel.repaint(0);
			}
			calculadora.resetDisplay();
			calculadora.requestFocusInWindow();
		}
		if(e.getActionCommand().equals("facil")){
			if(facil.isEnabled()){
				// Changing level keeps the operation and starts a new round at that level.
				habilita2(0);
				facil.setEnabled(false);
			}
			calculadora.resetDisplay();
			calculadora.requestFocusInWindow();
		}
		if(e.getActionCommand().equals("medio")){
			if(medio.isEnabled()){
				habilita2(1);
				medio.setEnabled(false);
			}
			calculadora.resetDisplay();
			calculadora.requestFocusInWindow();
		}
		if(e.getActionCommand().equals("dificil")){
			if(dificil.isEnabled()){
				habilita2(2);
				dificil.setEnabled(false);
			}
			calculadora.resetDisplay();
			calculadora.requestFocusInWindow();
		}
		if(e.getActionCommand().equals("verifica"))
			verifica();
		if(e.getActionCommand().equals("siguiente")){
			// Next problem: the same round reset as habilita2, but level, operation and their
			// buttons are left as they are.
			siguiente.setIcon(createImageIcon("imagenes/otrocalculo1.gif"));
			fading.setEditable(true);
			clicks_verificar = 0;
			long_respuesta = 0;
			calculadora.resetClicks();
			calculadora.activaOperar(true);
			calcu_activa = true;
			nuevo = getJuego();
			text = createText(nuevo);
			fading.setText(text);
			festejo.setText("<html><body>&#160;</body></html>");
			verificar.setEnabled(true);
			calculadora.resetDisplay();
			calculadora.requestFocusInWindow();
		}
		if(e.getActionCommand().equals("instrucciones")){
			// Each click opens a new dialog loaded from a bundled HTML page.
			InfoDialog instDialog = new InfoDialog(getClass().getResource("html/instrucciones.html"), "Instrucciones");
			instDialog.setVisible(true);
		}
		if(e.getActionCommand().equals("acerca")){
			InfoDialog aboutDialog = new InfoDialog(getClass().getResource("html/acercade.html"), "Acerca de");
			aboutDialog.setVisible(true);
		}
	}

	/**
	 * Standalone launcher that puts the panel in a 1000 by 420 frame, which ends the program when
	 * closed.
	 */
	public static void main(String[] args){
		JFrame principal = new JFrame();
		principal.setSize(1000, 420);
		Encuentra e = new Encuentra();
		principal.setContentPane(e);
		principal.setVisible(true);
		principal.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
