/*
 * A Swing dialog that shows a scrolling chat log with an input line below it, and mirrors every
 * typed line to a partner through Java RMI and the IChat interface. getChat hands out a single
 * static dialog for each chat name, and closes the old one when a different name is asked for. A
 * typed line goes through actionPerformed and appendText: it is shown locally through LineBuffer
 * and showText, then sent to the IChat given by setRemote. The partner calls the underscore
 * methods back, which needs export to have run first. Window bounds are saved to ConfigStore when
 * the dialog finishes.
 */
package zennenix.chat;

import zennenix.ConfigStore;
import zennenix.play.PortConfig;

import fbut.awt.HistoryTextField;
import fbut.util.FileLocator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to send and receive messages to and from a ZenneNix instance on another computer
 */
public class Chat extends JDialog
    implements IChat, ActionListener {

    private static ResourceBundle bundle =
	ResourceBundle.getBundle("zennenix.chat.Res");

    private static Logger log = LoggerFactory.getLogger("Chat");

    /**
     * The current chat name and its dialog; both are null until the first getChat, and close
     * clears the name unless the dialog is kept open.
     */
    private static String chatName;
    private static Chat instance;
    
    private JTextArea textArea;
    /**
     * Package-private so that ChatFocusListener can move focus here.
     */
    HistoryTextField input;
    private LineBuffer lines;
    private boolean remoteClosed;
    private IChat remote;
    private boolean exported;

    /**
     * There are three cases: the first call creates the dialog, the same name reuses it, and any
     * other name closes the old dialog and creates a new one.
     */
    public static Chat getChat(Frame parent, String name) {
	if (chatName == null) {
	    log.info("Create new Chat!");
	    chatName = name;
	    instance = new Chat(parent);
	} else if (name.trim().equals(chatName)) {
	    log.info("Reuse Chat!");
	    // finish clears neither static, so after the window has been closed this returns the
	    // disposed dialog again, with forwarding to the partner turned back on.
	    instance.remoteClosed = false;
	} else {
	    log.info("close old and create new Chat!");

	    instance._close();
	    chatName = name;
	    instance = new Chat(parent);
	}
	return instance;
    }

    private Chat(Frame parent) {
        super(parent);
	
        Container content = getContentPane();
        content.setLayout(new BorderLayout(2, 6));

	// The buffer holds 20 lines, of which showText displays at most 19.
	lines = new LineBuffer(20);
	textArea = new JTextArea("", 6, 40);
	textArea.setLineWrap(true);
	textArea.setWrapStyleWord(true);
	JScrollPane jsp = new JScrollPane(textArea,
		  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	jsp.setPreferredSize(new Dimension(280, 130));
	input = new HistoryTextField(40);
	input.requestFocus();
	content.add(jsp, BorderLayout.CENTER);
	content.add(input, BorderLayout.SOUTH);

	pack();

	addWindowListener(new ChatWindowListener(this));
	textArea.addFocusListener(new ChatFocusListener(this));
	input.addActionListener(this);
	// Restores the bounds that finish saved; without a saved value the dialog opens at 50,50.
	Rectangle r = ConfigStore.getRectangle("Windows", "ChAt");
	if (r != null) {
	    setBounds(r.x, r.y, r.width, r.height);
	} else {
	    setLocation(50, 50);
	}
    }

    public void actionPerformed(ActionEvent ev) {
	Object o = ev.getSource();
	
	if (o == input) {
	    appendText(input.getText());
	}
    }
   

    /**
     * Notifies the partner at most once, and marks remoteClosed even when no partner is set. If
     * the call throws, the flag stays false.
     */
    private void tellOtherClose() {
	try {
	    if (remote != null && !remoteClosed) {
		remote._closing();
	    }
	    remoteClosed = true;
	} catch (RemoteException ex) {
	    log.error("Chat.tellOtherClose:", ex);
	}
    }

    protected void finish(boolean onCloseEvent) {
	ConfigStore.putRectangle("Windows", "ChAt", getBounds());
	setVisible(false);
	dispose();
    
	tellOtherClose();
    }

    public void setRemote(IChat ic) {
	remote = ic;
    }

    public void close() {
	final String KEEP_CHAT_OPEN = "KEEP_CHAT_OPEN";
	String general = "General";
	Boolean b = ConfigStore.getBoolean(general, KEEP_CHAT_OPEN);
	// When kept open, the dialog is only hidden, so getChat with the same name reuses it;
	// otherwise the name is cleared and the next getChat builds a new dialog.
	if (b) {
	    setVisible(false);
	    tellOtherClose();
	} else {
	    _close();
	    chatName = null;
	}
    }
    
    public void _close() {
	instance = null;
	finish(true);
    }

    /**
     * Copies the newest lines into lines.lines, oldest first. After appending a, b, c we have
     * head=3 and len=3; getRelative(-2), (-1) and (0) read slots 0, 1 and 2, giving the text "a",
     * "b", "c", each ending in a separator.
     */
    private void showText() {
	int len;
	if (lines.count < lines.size - 1) {
	    len = lines.count;
	} else {
	    len = lines.size - 1;
	}
	int i = 0;
	for (; i < len; i++) {
	    lines.lines[i] = (String)lines.getRelative(i - len + 1);
	}
	for (; i < lines.size; i++) {
	    lines.lines[i] = "";
	}
	String[] la = lines.lines;
	StringBuffer sb = new StringBuffer(2000);
	i = la.length -1;
	while (i >= 0 && la[i].equals("")) i--;
	for (int x = 0; x <= i; x++) {
	    sb.append(la[x]);
	    sb.append(FileLocator.lineSeparator());
	}
	String t = sb.toString();
	textArea.setText(t);
	try {
	    // Moves the caret near the end, so the newest line scrolls into view.
	    textArea.setCaretPosition(t.length() - 2);
	} catch (IllegalComponentStateException ex) {
	    log.warn("on OpenServer??", ex);
	}
    }

    public void _appendText(String s) {
	lines.append(s);
	showText();
    }

    public void _setText(String s) {
	lines.clear();
	_appendText(s);
    }

    /**
     * Called by the partner; it stops further forwarding and shows a localized notice.
     */
    public void _closing() {
	remoteClosed = true;
	_appendText(bundle.getString("Remote_Win_closed"));
    }

    /**
     * The line is shown locally before it is sent. On failure a notice is shown, and remoteClosed
     * stays false, so the next line tries again.
     */
    public void appendText(String s) {
	_appendText(s);
	try {
	    if (remote != null && !remoteClosed) {
		log.info("remote chat:" + s);
		remote._appendText(s);
	    }
	} catch (RemoteException ex) {
	    _appendText(bundle.getString("communication_problem"));
	    log.error("appendText:", ex);
	}
    }


    public void export() throws RemoteException {
	// The flag keeps the same object from being exported twice on a new port from PortConfig.
	if (!exported) {
	    exported = true;
	    log.info("exporting Chat");
	    UnicastRemoteObject.exportObject(this, PortConfig.getNextPort());
	}
    }

}
