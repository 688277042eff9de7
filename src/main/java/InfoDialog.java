import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class InfoDialog extends JDialog {
	private static InfoDialog dialog;
	
	public InfoDialog (URL document, String title){
		// The dialog's owner is Swing's shared, never-shown frame, not any window of the application.
		super((Frame) null, title);
		getContentPane().setBackground(Color.white);
		/* Create an editor pane. */
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		/* Establece el docuemnto o lo muestra si no lo lee */
		try {
			editorPane.setPage(document);
		} catch (IOException e){
			// If the page cannot be read, the pane shows a message with the URL instead of
			// failing.
			editorPane.setText("No se cargo el archivo" + document);
		}
		/* Ponemos una scrollPane */
		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		/* Fijamos las propiedades */
		editorScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		editorScrollPane.setOpaque(false);
		editorScrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		editorScrollPane.setPreferredSize(new Dimension(310, 150));
		JScrollBar scrollBar = editorScrollPane.getVerticalScrollBar();
		scrollBar.setOpaque(false);
		// These two children are taken to be the scroll bar's arrow buttons, which get a white
		// background.
		scrollBar.getComponent(0).setBackground(Color.white);
		scrollBar.getComponent(1).setBackground(Color.white);
		Container c = getContentPane();
		// Se monta todo
		c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));
		c.add(editorScrollPane);
		setResizable(false);
		pack();
		// Closing disposes the dialog and frees its native resources; the same instance can still be
		// shown again.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}		
}
