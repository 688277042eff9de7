/*
 * A keypad calculator panel in which digit, operator, equals and clear buttons, clicked or typed,
 * drive a small state machine over the display text, the pending operator and two operands. Clicks
 * are split into press and release, and key events into KEY_PRESSED and KEY_RELEASED: the press
 * shows the pushed image, and the release does the work. An operator first finishes any pending
 * operation, then stores the shown value as the left operand. Equals computes the result or
 * repeats the last operation. After two computed results, the buttons are disabled and a notice is
 * written to the linked editor pane.
 */
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CalculadoraE2 extends PanelTextura{
	
	/**
	 * Read-only field whose text is both what the user sees and the only source of operands; every
	 * computation parses it back.
	 */
	protected JTextField display;
    /**
     * True when the next digit must replace the display rather than be appended. It is set by an
     * operator, equals, reset or backspacing to one character, and cleared when a digit is
     * entered.
     */
    protected boolean borrarDisplay;
    /**
     * Pending operator, one of '+', '-', '*' or '/', or '.' when none is pending.
     */
    protected char operacion;
    /**
     * Right operand of the last computation, kept so that repeated equals can apply it again.
     */
    private double numDispl;
    /**
     * Left operand captured by actualiza. After equals it holds Integer.MIN_VALUE, which makes
     * verifica skip, so the next operator starts a new calculation from the shown value.
     */
    private double numAnterior;
    /**
     * Indices 0 to 3 hold +, -, x and /, the same indices keyPress and presionaOperacion use.
     */
    protected final Boton[] opera = new Boton[4];
    /**
     * Index equals the digit the button enters.
     */
    protected final Boton[] numero = new Boton[10];
    protected final Boton[] enter = new Boton[2];//el boton 0 es igual, el 1 resetea
    /**
     * A default instance formats with at most three fraction digits, so 10/3 is shown as 3.333,
     * and later steps read that rounded text.
     */
    NumberFormat nf = NumberFormat.getInstance();
    private Encuentra parent;
    
    private JEditorPane colega;
    /**
     * Counts results produced by verifica and repiteOper, including results from chained
     * operators. At 2 the calculator locks. Only resetClicks sets it back to 0.
     */
    private int clicks_igual;

	
	public void setDisplay(String numero){
        display.setText(numero);
    }
	
    /**
     * These getters return the internal arrays themselves, so callers act on the live buttons.
     */
    public JButton[] getOperation(){
        return opera;
    }
    public JButton[] getNumero(){
        return numero;
    }
    public JButton[] getEnter(){
        return enter;
    }

	public CalculadoraE2(String fileTex, Border borde, int width, int height){
			super(fileTex);
			// Grouping is turned off so a result is shown as a plain number that Verificar can read as
			// an answer. With grouping on, 12345 would be shown as "12,345".
			nf.setGroupingUsed(false);
            // Keys are handled by the panel itself, so it must hold focus; this is why handlers
            // keep calling requestFocusInWindow.
            addKeyListener(new KeyAdapter(){
            	public void keyPressed(KeyEvent e){
            		keyPress(e, KeyEvent.KEY_PRESSED);
            	}
            	public void keyReleased(KeyEvent e){
            		keyPress(e, KeyEvent.KEY_RELEASED);
            	}
            });
            this.setPreferredSize(new Dimension(width, height));
            // The display gets a quarter of the height minus 5, and the keypad gets three quarters
            // minus 25. For example, width 200 and height 200 give a 190x45 display and a 200x125
            // button area.
            display = new Display(width-10, height/4-5);
            // Clicking the non-editable display hands focus back to the panel so typed keys keep
            // working.
            display.addMouseListener(new MouseAdapter(){
            	public void mouseClicked(MouseEvent m){
            		requestFocusInWindow();
            	}
            });
            setBackground(Color.white);
            display.setText("0");
            display.setHorizontalAlignment(JTextField.RIGHT);
            display.setEditable(false);
            display.setBackground(Color.white);
            // Same initial state that resetDisplay restores: "0" shown, no pending operator, next
            // digit replaces.
            borrarDisplay = true;
            operacion = '.';
            numDispl = 0.0;
            this.setBorder(borde);
            add(display);
            add(creaBotones(width, ((3*height)/4)-25));
            // Must run after creaBotones, because the listeners index into enter and opera, which
            // are filled only there.
            addListeners();
            requestFocusInWindow();
	}

	public CalculadoraE2(int width, int height){
		// Uses a default texture path and a 10-pixel top inset.
		this("imagenes/fondo.gif", new EmptyBorder(new Insets(10, 0, 0, 0)), width, height);
	}

    /**
     * Width is split three quarters to digits and one quarter to operators, each minus 10, and
     * both use ysize-15. For width 200 that gives 140 and 40.
     */
    private JPanel creaBotones(int xsize, int ysize)
    {
            JPanel botones = new JPanel();
            JPanel panelAbajo = new JPanel();
            botones.setOpaque(false);
            panelAbajo.setOpaque(false);
            botones.setPreferredSize(new Dimension(xsize, ysize));
            botones.setLayout(new BoxLayout(botones, BoxLayout.Y_AXIS));
            panelAbajo.add(creaBotonesNum((xsize*3)/4-10, ysize-15));
            panelAbajo.add(creaBotonesOperacion(xsize/4-10, ysize-15));
            botones.add(panelAbajo);
            return botones;
    }

    protected JPanel creaBotonesNum(int xsize, int ysize) //Panel Izquierdo
    {
            JPanel botones = new JPanel();
            botones.setOpaque(false);

            botones.setPreferredSize(new Dimension(xsize, ysize));
            // With right-to-left orientation, GridLayout fills each row from the right. Adding 9,
            // 8, 7 shows 7 8 9 from left to right, and the last row, added as C, =, 0, shows 0 =
            // C.
            botones.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            botones.setLayout(new GridLayout(4, 3));
            String bn = "imagenes/botonum1.gif";
            String bnp = "imagenes/botonum2.gif";
            // All ten digit buttons are created here, but only 9 down to 1 are added in the loop.
            for(int i = 9; i >= 0; i--)
            {
                numero[i] = new Boton(""+i, bn, bnp);
                final int j = i;
                numero[i].addMouseListener(new MouseAdapter()
                 {
                    // Press only swaps to the pushed image; the digit is entered on release,
                    // matching the key path in presionaNumero.
                    public void mousePressed(MouseEvent e)
                    {
                        if(!numero[j].isEnabled()) return;
                        numero[j].imagen = 1;
                        numero[j].repaint(0);
                    }

                    public void mouseReleased(MouseEvent e)
                    {
                        if(!numero[j].isEnabled())
                        {
                        	requestFocusInWindow();
                            return;
                        }
                        numero[j].imagen = 0;
                        numero[j].repaint(0);
                        // First digit after an operator, equals or reset starts a new number.
                        if(borrarDisplay)
                        {
                            display.setText(numero[j].etiqueta);
                            requestFocusInWindow();
                            borrarDisplay = false;
                            return;
                        }
                        // While the display shows "0", a digit is not appended: it replaces the
                        // "0", so the text never becomes "05".
                        if(display.getText().equals("0"))
                        {
                        	requestFocusInWindow();
                            display.setText(numero[j].etiqueta);
                            return;
                        }
                        else
                        {
                        	requestFocusInWindow();
                        	display.setText(display.getText() + numero[j].etiqueta);
                        }
                    }
                 });
                // el 0 se agrega al final, junto a "C" y "="
                if(i > 0)
                {
                	botones.add(numero[i]);
                }
            }
            String bo = "imagenes/botonop1.gif";
            String bop = "imagenes/botonop2.gif";
            // enter[0] is equals and enter[1] is clear; both use the operator images.
            enter[0] = new Boton("=", bo, bop);
            enter[1] = new Boton("C", bo, bop);
            botones.add(enter[1]);
            botones.add(enter[0]);
            botones.add(numero[0]);
            return botones;
    }

    protected JPanel creaBotonesOperacion(int xsize, int ysize) //Panel Derecho
    {
            JPanel oper = new JPanel();
            oper.setOpaque(false);
            oper.setLayout(new GridLayout(4, 1));
            oper.setPreferredSize(new Dimension(xsize, ysize));
            oper.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            String bo = "imagenes/botonop1.gif";
            String bop = "imagenes/botonop2.gif";
            // In a single column the buttons stack top to bottom as + - x /. The "x" button stores
            // '*' as its operator.
            opera[0] = new Boton("+", bo, bop);
            opera[1] = new Boton("-", bo, bop);
            opera[2] = new Boton("x", bo, bop);
            opera[3] = new Boton("/", bo, bop);
            for(JButton jb : opera) oper.add(jb);
            return oper;
    }

    public String getDisplay(){
    	return display.getText();
    }
    
           /*INICIO VALIDADOR DE BOTONES*/
    public void activaBoton(int tipo, int lugar, boolean accion){
    	// Bad arguments only print a message; nothing is thrown. Valid lugar values run 1 to 4 for
    	// tipo 1, 1 to 10 for tipo 2 and 1 to 2 for tipo 3.
    	if(tipo <= 0 ||lugar <= 0){
    		System.out.println("No se realizo ninguna accion en "+
    				"activaBoton(int tipo, int lugar, boolean accion) " +
    				"'tipo' y 'lugar' deben ser mayores a cero");
    		return;
    	}
    	
    	// Type 1 selects opera, type 2 selects numero and type 3 selects enter. lugar counts from
    	// 1 for all three, so for numero lugar 1 is the digit 0.
    	switch(tipo){
    		case 1:{
    			if(lugar > 4){
    				System.out.println("No se realizo ninguna accion en "+
    	    				"activaBoton(int tipo, int lugar, boolean accion) " +
    	    				"- lugar incorrecto");
    				return;
    			}
    			opera[lugar-1].activa(accion);
    			break;
    		}
    		
    		case 2:{
    			if(lugar > 10){
    				System.out.println("No se realizo ninguna accion en "+
    	    				"activaBoton(int tipo, int lugar, boolean accion) " +
    	    				"- lugar incorrecto");
    				return;
    			}
    			numero[lugar-1].activa(accion);
    			break;
    		}
    		
    		case 3:{
    			if(lugar > 2){
    				System.out.println("No se realizo ninguna accion en "+
    	    				"activaBoton(int tipo, int lugar, boolean accion) " +
    	    				"- lugar incorrecto");
    				return;
    			}
    			enter[lugar-1].activa(accion);
    			break;
    		}
    		default: System.out.println("No se realizo ninguna accion en "+
    				"activaBoton(int tipo, int lugar, boolean accion) " +
    				"- tipo incorrecto");
    	}
    }    
	            /*INICIO METODOS DE EVENTOS */
	public void resetDisplay(){
		// Clears operands, operator and display, but leaves clicks_igual and the enabled state of
		// the buttons untouched.
		numAnterior = 0;
		numDispl = 0;
		operacion = '.';
		display.setText("0");
		borrarDisplay = true;
		requestFocusInWindow();
	}
	public void verifica(){
		// Returns without computing when no operator is pending or when equals has just stored the
		// Integer.MIN_VALUE marker.
		if(numAnterior == Integer.MIN_VALUE || operacion == '.')
			return;
		// The shown value becomes the right operand and is kept for repiteOper. For example, 12 +
		// 30 gives res 42 with numDispl 30.
		numDispl = Double.parseDouble(display.getText());
		double res = numAnterior;
		switch(operacion){
		case '+': {
			res += numDispl;
			break;
		}
		case '-': {
			res -= numDispl;
			break;
		}
		case '*': {
			res *= numDispl;
			break;
		}
		case '/': {
			res /= numDispl;
			break;
		}
		// An unknown operator still shows numAnterior as the result and still counts toward the
		// lock.
		default: System.out.println("ERROR");	
		}
		// The result is shown with borrarDisplay set, so a following digit starts a new number
		// while an operator chains on the result.
		borrarDisplay = true;
		display.setText(nf.format(res));
		requestFocusInWindow();
		clicks_igual++;
		// On the second result, the owner is told through calcuActiva(false), the notice is shown
		// and every button is disabled. setParent and setColega must have been called before this
		// point.
		if(clicks_igual == 2){
			parent.calcuActiva(false);
			avisaBloqueo();
			activaOperar(false);
		}
	}
	/**
	 * This uses the shown value, read with nf like actualiza does, as the left operand and the last
	 * second operand, numDispl, as the right one.
	 */
	private void repiteOper(){//repite la ultima operacion realizada por el usuario
	    // Uses the ParsePosition form of parse, which reports failure by returning null instead of
	    // throwing. For example, 2 + 3 = shows 5 with numDispl 3, and a second = shows 8.
	    double res = nf.parse(display.getText(), new ParsePosition(0)).doubleValue();
	    switch(operacion){
	          case '+': {
	                  res += numDispl;
	                  break;
	          }
	          case '-': {
	                  res -= numDispl;
	                  break;
	          }
	          case '*': {
	                  res *= numDispl;
	                  break;
	          }
	          case '/': {
	                  res /= numDispl;
	                  break;
	      }
	          default : System.out.println("Error");
	      }
	      borrarDisplay = true;
	      display.setText(nf.format(res));
	      clicks_igual++;
	      if(clicks_igual == 2){
	    	  parent.calcuActiva(false);
	    	  avisaBloqueo();
	    	  activaOperar(false);
	      }
	}
	/**
	 * Only records the shown value and the chosen operator; the computation happens later in
	 * verifica. On a ParseException the state is left as it was.
	 */
	public void actualiza(char ch){
		try {
			numAnterior = nf.parse(display.getText()).doubleValue();
			operacion = ch;
			borrarDisplay = true;
			requestFocusInWindow();
		} catch (ParseException e) {
			System.out.println("Errror");
			e.printStackTrace();
		}
	}	
	
	/**
	 * Toggles all sixteen buttons: four operators, two enter buttons and ten digits. Through
	 * activa, disabled buttons show their pushed image.
	 */
	public void activaOperar(boolean activar){
		for(Boton boton : opera){
			boton.activa(activar);
		}
		enter[0].activa(activar);
		enter[1].activa(activar);
		for(Boton boton : numero){
			boton.activa(activar);
		}
	}
	
	private void keyPress(KeyEvent e, int tipo){
		//tipo = KeyEvent.KEY_PRESSED=401 ó KeyEvent.KEY_RELEASED=402
		int tecla = e.getKeyChar();
		int num = -1;
		char res = 'a';
		boolean esOperacion = false;
		switch(tecla){
			case KeyEvent.VK_ENTER:{
				presionaEnter(0, tipo);
				return;
			}
			case KeyEvent.VK_BACK_SPACE:{
				// Backspace acts only on release and only while a number is being typed. A shown
				// result or operand after an operator cannot be edited.
				if(tipo == KeyEvent.KEY_RELEASED && !borrarDisplay)
					borraUltimo();
				return;
			}
			case KeyEvent.VK_DELETE:{
				// Delete behaves like the C button.
				presionaEnter(1, tipo);
				return;
			}
			// The num value set for each operator is its index in opera: + is 0, - is 1, * is 2 and
			// / is 3.
			case '*':{	res = e.getKeyChar();	esOperacion = true;	num=2;	break;	}
			case '+':{	res = e.getKeyChar();				num=0;	esOperacion = true;	break;	}
			case '-':{	res = e.getKeyChar();				num=1;	esOperacion = true;	break;	}
			case '/':{	res = e.getKeyChar();				num=3;	esOperacion = true;	break;	}
			
			case '0':{	res = e.getKeyChar();		break;	}
			case '1':{	res = e.getKeyChar();		break;	}
			case '2':{	res = e.getKeyChar();		break;	}
			case '3':{	res = e.getKeyChar();		break;	}
			case '4':{	res = e.getKeyChar();		break;	}
			case '5':{	res = e.getKeyChar();		break;	}
			case '6':{	res = e.getKeyChar();		break;	}
			case '7':{	res = e.getKeyChar();		break;	}
			case '8':{	res = e.getKeyChar();		break;	}
			case '9':{	res = e.getKeyChar();		break;	}
			
			default:	return;	//no es una opcion valida
		}
		if(!esOperacion){
			// A digit char is turned into its index; for example, '7' gives 7 and selects
			// numero[7].
			num = Integer.parseInt(res+"");
			presionaNumero(num, tipo);
			return;
		}
		presionaOperacion(num, tipo);
	}//keyPress
	
	/**
	 * Keyboard twin of the equals and clear mouse handlers: num 0 is equals and 1 is clear, and
	 * any other value is ignored.
	 */
	private void presionaEnter(int num, int tipo){
		switch(num){
		case 0:
			if(tipo == KeyEvent.KEY_PRESSED){
				if(!enter[0].isEnabled()) return;
				enter[0].imagen = 1;
				enter[0].repaint(0);
				return;
			}
			if(tipo == KeyEvent.KEY_RELEASED){
				if(!enter[0].isEnabled()){
	            	requestFocusInWindow();
	                return;
	            }
				enter[0].imagen = 0;
				enter[0].repaint(0);
		        // With no pending operator, equals only marks the display to be replaced.
		        if(operacion == '.'){
		        	borrarDisplay = true;
		        }
		        else if(!borrarDisplay){
		        	// A freshly typed number completes the pending operation. Otherwise the
		        	// display already shows a result, so repiteOper applies the same operator and
		        	// right operand again.
		        	verifica();
		            numAnterior = Integer.MIN_VALUE;
		        }
		        else
		        	repiteOper();
			}
			return;
		case 1:
			if(tipo == KeyEvent.KEY_PRESSED){
				if(!enter[1].isEnabled()) return;
				enter[1].imagen = 1;
				enter[1].repaint(0);
				return;
			}
			if(tipo == KeyEvent.KEY_RELEASED){
				if(!enter[1].isEnabled()){
					requestFocusInWindow();
					return;
				}
				// Reset runs before the image is restored, so the display clears on release.
				resetDisplay();
				enter[1].imagen = 0;
				enter[1].repaint(0);
			}
			return;
		}
	}//presionaEnter
	
	/**
	 * num is the index in opera. If a number has been typed since the last operator, the pending
	 * operation is finished first, so 2 + 3 - shows 5 and then waits with 5 -. Two operators in a
	 * row only replace the pending one.
	 */
	private void presionaOperacion(int num, int tipo){
		switch(num){
		case 0://caso +
			if(tipo == KeyEvent.KEY_PRESSED){
				if(!opera[0].isEnabled())
					return;
				opera[0].imagen = 1;
				opera[0].repaint(0);
				return;
			}
			if(tipo == KeyEvent.KEY_RELEASED){
				if(!opera[0].isEnabled()){
	            	requestFocusInWindow();
	                return;
	            }
	            opera[0].imagen = 0;
				opera[0].repaint(0);
				if(!borrarDisplay)
			        verifica();
	            actualiza('+');
	            return;
			}
			return;
		case 1://caso -
			if(tipo == KeyEvent.KEY_PRESSED){
				if(!opera[1].isEnabled())
					return;
				opera[1].imagen = 1;
				opera[1].repaint(0);
				return;
			}
			if(tipo == KeyEvent.KEY_RELEASED){
				if(!opera[1].isEnabled()){
	            	requestFocusInWindow();
	                return;
	            }
	            opera[1].imagen = 0;
				opera[1].repaint(0);
				if(!borrarDisplay)
					verifica();
				actualiza('-');	            
				return;
			}
			return;
		case 2://caso *
			if(tipo == KeyEvent.KEY_PRESSED){
				if(!opera[2].isEnabled()) return;
					opera[2].imagen = 1;
					opera[2].repaint(0);
					return;
				}
			if(tipo == KeyEvent.KEY_RELEASED){
				if(!opera[2].isEnabled()){
					requestFocusInWindow();
					return;
				}
				opera[2].imagen = 0;
				opera[2].repaint(0);
				if(!borrarDisplay)
					verifica();
				actualiza('*');
				return;
			}
			return;	
		case 3://caso /
			if(tipo == KeyEvent.KEY_PRESSED){
				if(!opera[3].isEnabled()) return;
					opera[3].imagen = 1;
					opera[3].repaint(0);
					return;
				}
			if(tipo == KeyEvent.KEY_RELEASED){
				if(!opera[3].isEnabled()){
					requestFocusInWindow();
					return;
				}
				opera[3].imagen = 0;
				opera[3].repaint(0);
				if(!borrarDisplay)
					verifica();
				actualiza('/');
				return;
			}
			return;
		}//switch
	}//presionaOperacion
	
	/**
	 * Keyboard twin of the digit mouse handler, with the same replace, replace-zero and append
	 * cases.
	 */
	private void presionaNumero(int num, int tipo){
		if(tipo == KeyEvent.KEY_PRESSED){
			if(!numero[num].isEnabled()){
				System.out.println("Entro a presiona numero y salio");
				return;
			}
			numero[num].imagen = 1;
			numero[num].repaint(0);
		}else if(tipo == KeyEvent.KEY_RELEASED){
			if(!numero[num].isEnabled()){
				requestFocusInWindow();
				return;
			}
			numero[num].imagen = 0;
			numero[num].repaint(0);
			if(borrarDisplay){
				display.setText(numero[num].etiqueta);
				borrarDisplay = false;
				return;
			}
			if(display.getText().equals("0")){
            	requestFocusInWindow();
				display.setText(numero[num].etiqueta);
				return;
			}
			else{
				requestFocusInWindow();
				display.setText(display.getText() + numero[num].etiqueta);
			}
		}
	}//presionaNumero

    /**
     * Drops the last character, so "12" becomes "1". A single character becomes "0" with
     * borrarDisplay set, so the next digit replaces it.
     */
    private void borraUltimo(){
        String aux = display.getText();
        if(aux.length() == 1){
                display.setText("0");
                borrarDisplay = true;
        }
        else{
                display.setText(aux.substring(0, aux.length()-1));
        }
    }

    /**
     * Public, but it must run only once: each call adds another listener set, and every release
     * would then act twice.
     */
    public void addListeners(){
    	
            enter[0].addMouseListener(new MouseAdapter(){
	            public void mousePressed(MouseEvent e){
					if(!enter[0].isEnabled())
	                    return;
	                enter[0].imagen = 1;
	                enter[0].repaint(0);
	            }
	            public void mouseReleased(MouseEvent e){
	            	if(!enter[0].isEnabled()){
	            		requestFocusInWindow();
	                    return;
	                }
					enter[0].imagen = 0;
					enter[0].repaint(0);
			        // Same decision as presionaEnter case 0: no pending operator, a freshly typed
			        // number completed through verifica, or the last operation repeated.
			        if(operacion == '.'){
			        	borrarDisplay = true;
			        	return;
			        }
			        if(!borrarDisplay){
			        	verifica();
			            numAnterior = Integer.MIN_VALUE;
			        }
			        else
			        	repiteOper();
				}
			});
            
            enter[1].addMouseListener(new MouseAdapter(){
	            public void mousePressed(MouseEvent e){
					if(!enter[1].isEnabled())
	                    return;
	                enter[1].imagen = 1;
	                enter[1].repaint(0);
	            }
	            public void mouseReleased(MouseEvent e){
	            	if(!enter[1].isEnabled()){
	            		requestFocusInWindow();
	                    return;
	                }
			        resetDisplay();
	                enter[1].imagen = 0;
	                enter[1].repaint(0);
				}
			});
            
            opera[0].addMouseListener(new MouseAdapter(){
	            public void mousePressed(MouseEvent e){
					if(!opera[0].isEnabled())
	                    return;
	                opera[0].imagen = 1;
	                opera[0].repaint(0);
	            }
	            public void mouseReleased(MouseEvent e){
	            	if(!opera[0].isEnabled()){
	            		requestFocusInWindow();
	                    return;
	                }
	                opera[0].imagen = 0;
	                opera[0].repaint(0);
	                if(!borrarDisplay)
				        verifica();
	                actualiza('+');

				}
			});
            opera[1].addMouseListener(new MouseAdapter(){
	            public void mousePressed(MouseEvent e){
					if(!opera[1].isEnabled())
	                    return;
	                opera[1].imagen = 1;
	                opera[1].repaint(0);
	            }
	            public void mouseReleased(MouseEvent e){
	            	if(!opera[1].isEnabled()){
	            		requestFocusInWindow();
	                    return;
	                }
	                opera[1].imagen = 0;
	                opera[1].repaint(0);
		            if(!borrarDisplay)
		            	verifica();
		            actualiza('-');

				}
			});

            opera[2].addMouseListener(new MouseAdapter(){
	            public void mousePressed(MouseEvent e){
					if(!opera[2].isEnabled())
	                    return;
	                opera[2].imagen = 1;
	                opera[2].repaint(0);
	            }
	            public void mouseReleased(MouseEvent e){
	            	if(!opera[2].isEnabled()){
	            		requestFocusInWindow();
	            		return;
	            	}
	            	opera[2].imagen = 0;
			        opera[2].repaint(0);
					if(!borrarDisplay)
						verifica();
					actualiza('*');

				}
			});

            opera[3].addMouseListener(new MouseAdapter(){
	            public void mousePressed(MouseEvent e){
					if(!opera[3].isEnabled())
	                    return;
	                opera[3].imagen = 1;
	                opera[3].repaint(0);
	            }
	            public void mouseReleased(MouseEvent e){
	            	if(!opera[3].isEnabled()){
	            		requestFocusInWindow();
	            		return;
	            	}
					opera[3].imagen = 0;
					opera[3].repaint(0);
					if(!borrarDisplay)
						verifica();
					actualiza('/');

				}
			});
    }
    /*Fin de metodos de eventos*/
	
	class Boton extends JButton{
		/*Clase interna para guardar las imagenes de los botones con su respectivo texto*/
		Image[] imagenes;
		/**
		 * 0 selects the normal image and 1 the pushed one, which is also shown while disabled.
		 */
		int imagen;
		/**
		 * Drawn by paint and appended to the display by the digit handlers; it is never passed to
		 * JButton, so no default text appears.
		 */
		String etiqueta;
		Font ft;
		int imageX, imageY;
		AffineTransform tr;
		double x, y, centroEtX, centroEtY;
		/**
		 * Geometry is computed on the first paint only, so later size changes keep the first
		 * scale.
		 */
		boolean primeraVez = true;
		Rectangle r, rp;
		
		
		public Boton(String texto, String img, String pres){
			etiqueta = texto;
			imagenes = new Image[2];
			imagenes[0] = getImage(img);
			imagenes[1] = getImage(pres);
			imagen = 0;
			setBorder(new EmptyBorder(new Insets(0,0,0,0)));
			ft = new Font("Bitstream Charter Bold", Font.BOLD, 15);
			// Sizes are read right after loading, when getImage has already waited for the image.
			// They are the base for scaling in inicia.
			imageY = imagenes[0].getHeight(this);
			imageX = imagenes[0].getWidth(this);
		}
		protected Image getImage(String ruta){
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// Waiting on the MediaTracker makes the image fully loaded before its width and height
			// are read. An interruption ends the JVM with status 1.
			MediaTracker mediaTracker = new MediaTracker(this);
			URL url = getClass().getResource(ruta);
			Image boton = toolkit.getImage(url);
			mediaTracker.addImage(boton, 0);
	        try{
	        	mediaTracker.waitForID(0);
	        }catch (InterruptedException ie){System.err.println(ie); System.exit(1);}
			return boton;
		}
		public void activa(boolean activo){
			// A disabled button shows the pushed image. super.setEnabled is called because the
			// overridden setEnabled would call back into activa.
			imagen = activo ? 0 : 1;
			super.setEnabled(activo);
		}
		@Override
		public void setEnabled(boolean b){
			// Routes every setEnabled call, including ones from Swing code, through activa so the
			// image stays in step.
			activa(b);
		}
		/**
		 * For bounds of 60x40, the drawing area is 57x37 and an image of 50x30 is scaled by 1.14
		 * and about 1.233. The label is centred horizontally, with its baseline at half of 37 plus
		 * the text height, minus 5.
		 */
		private void inicia(Graphics g){
			r = this.getBounds();
			x = r.getWidth()-3;
			y = r.getHeight()-3;
			primeraVez = false;
			FontMetrics fm = g.getFontMetrics();
			Rectangle2D espacioEtiq = fm.getStringBounds(etiqueta, g);
			centroEtX = (x - espacioEtiq.getWidth())/2;
			centroEtY = (y + espacioEtiq.getHeight())/2 - 5;
			tr = new AffineTransform();
			double xp = x/imageX;
			double yp = y/imageY;
			tr.scale(xp, yp);
			rp = (Rectangle)r.clone();
			rp.setLocation(0,0);
		}
		/**
		 * Replaces JButton painting entirely: only the scaled image and the centred label are
		 * drawn, with no border or focus paint.
		 */
		public void paint(Graphics g){
			Graphics2D g2 = (Graphics2D)g;
			g2.setFont(ft);
			if(primeraVez)
				inicia(g);
			g2.drawImage(imagenes[imagen], tr, this);
			g2.drawString(etiqueta, (float)centroEtX, (float)centroEtY);
		}
	}//class Boton

	public void setColega(JEditorPane inst){
		// Pane that receives the lock notice; it must be set before the second result.
		colega = inst;
	}
	public void setParent(Encuentra inst){
		// Owner notified through calcuActiva(false) when the calculator locks.
		parent = inst;
	}
	void avisaBloqueo(){
		// Writes an almost empty body, then the HTML with the lock image.
		colega.setText("<html><body>&#160;</body></html>");
		colega.setText("<html><body><center><img src='../imagenes/nocalcu.gif' align='MIDDLE'></center></body></html>");
	}
	public void resetClicks(){
		// Resets only the counter; buttons disabled by the lock stay disabled until
		// activaOperar(true) is called.
		clicks_igual = 0;
	}
}//Calculadora
