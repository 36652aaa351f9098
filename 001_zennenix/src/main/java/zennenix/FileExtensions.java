/*
 * Shows a modal dialog where the user picks an input match file and its format, plus an output
 * file and one of four output formats. Convert parses the input into a Match and writes it out in
 * the chosen format; a static method does the same for every file named in a list file. Choosing
 * or typing an input name guesses its format from the extension and, if the output field is empty,
 * proposes an output name. Switching the output format rewrites that name's extension. The two
 * button groups and two text fields are the state every handler reads, and the two static
 * histories keep the last directories across dialogs.
 */
package zennenix;

import fbut.util.FileLocator;
import zennenix.html.HtmlStyles;
import zennenix.parser.ParserContext;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.MessageDialog;
import fbut.swing.EscapeDialog;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that converts a match file from one format into another.
 */
public final class FileExtensions extends EscapeDialog implements ActionListener, FocusListener, ItemListener {
    /**
     * Holds the directory of the last chosen output file for every instance of the dialog; it
     * seeds the save chooser and is updated after each confirmed choice.
     */
    private static fbut.util.PersistentPath outFileHistory = new fbut.util.PersistentPath("ConverterBoxIm");

    /**
     * Same role as outFileHistory, for the input file chooser.
     */
    private static fbut.util.PersistentPath inFileHistory = new fbut.util.PersistentPath("ConverterBoxEx");

    /**
     * Localised texts; ResourceBundle.getBundle picks a locale table such as Res_zh when one
     * matches.
     */
    private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");

    private JButton inFileButton, outFileButton, convertButton, closeButton;

    private static ImageIcon convertIcon;

    static {
        // The icon file is looked up relative to the class path and the application's system
        // directory; AppPaths.getInstance() is called only for its effect, and its result is
        // dropped.
        String classPath = System.getProperty("java.class.path");
        AppPaths.getInstance();
        File f = fbut.util.FileLocator.locate(classPath, AppPaths.getSystemDir() + "/convert.gif");
        java.awt.Image image = fbut.awt.ScreenUtils.loadImage(f);
        // If the image cannot be loaded the icon stays null, and the title label is shown without
        // one.
        convertIcon = (image != null) ? new ImageIcon(image) : null;
    }

    /** Gamesgrid cbg */
    private JCheckBox gamesGridCbgBox;

    /** Gamesgrid sgg */
    private JCheckBox gamesGridSggBox;

    /** MacFibs */
    private JCheckBox macFibsBox;

    /** match being converted */
    private Match m;

    /** gnubg.sgf */
    private JCheckBox gnuBgSgfBox;
    
    /** Strips all known match file extensions and appends the new one. */
    static String replaceExtension(String filename, String newExtension) {
        // Both lower- and upper-case forms are listed because endsWith is case-sensitive; a mixed
        // form such as ".Gam" is kept.
        String[] extensions = {".gam", ".mat", ".cbg", ".sgg", ".htm", ".html", ".sgf", ".GAM", ".MAT", ".CBG", ".SGG", ".HTM", ".HTML", ".SGF"};
        filename = filename.trim();
        // Each extension is checked once, in list order, and stripped as often as it repeats.
        // "a.mat.gam" loses ".gam", then ".mat", and becomes "a". "a.gam.mat" only loses ".mat",
        // because ".gam" was already checked, which leaves "a.gam" before the new extension is
        // added.
        for (int i = 0; i< extensions.length; i++) {
            while (filename.endsWith(extensions[i])) {
                filename = filename.substring(0, filename.length() - extensions[i].length());
            }
        }
        // newExtension may be empty, as in the HTML branch of actionPerformed, which then gets the
        // bare stem.
        filename += newExtension;
        return filename;
    }

	private JTextField outFileField;

	private JTextField inFileField;

	private ButtonGroup inFormatGroup;
	private JCheckBox fibsInBox, zennenixInBox, jellyfishInBox, pbemBox;

	private ButtonGroup outFormatGroup;
	private JCheckBox fibsOutBox, zennenixOutBox, jellyfishOutBox, htmlBox;

    /**
     * Lays out labels, fields and the two format panels on a FormLayout grid, then registers this
     * object as listener for the buttons, the input field's focus and the output-format boxes.
     */
    public FileExtensions(JFrame f) {
        super(f, messages.getString("Zennenix_Convert"), true);

        // The bold font is two points above the configured size unless that exceeds 16: a base of
        // 12 gives 14, while a base of 15 gives 17, which is cut back to 15.
        int fontSize = AppPaths.getInstance().getFontSize() + 2;
        if (fontSize > 16) {
        	fontSize = fontSize - 2;
        }
        String o = "left:pref:grow";
        // Three columns (a growing field column, a 5dlu gap, a button column) and fifteen rows.
        // Odd rows hold content and even rows are gaps, matching the row numbers passed to cc.xy
        // below.
        FormLayout layout = new FormLayout(o+", 5dlu, left:pref", "top:pref, 4dlu, pref, 2dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 7dlu, pref");
        PanelBuilder panelBuilder = new PanelBuilder(layout, (JPanel)getContentPane());
        panelBuilder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        Font mbigfont = new Font("Dialog", Font.BOLD, fontSize);

        convertButton = new JButton(messages.getString("Convert"));
        closeButton = new JButton(messages.getString("Close1"));
        JPanel panel = ButtonBarFactory.buildCenteredBar(new JButton[] { convertButton, closeButton });
        // Pressing Enter activates Close rather than Convert.
        this.getRootPane().setDefaultButton(closeButton);
        
        JLabel lab1 = new JLabel(messages.getString("Convert_a_File"));
        lab1.setFont(mbigfont);
        if (convertIcon != null)
            lab1.setIcon(convertIcon);
        
        JPanel outFormatPanel = new JPanel();
        // The ButtonGroup makes the output check boxes mutually exclusive, so at most one output
        // format is selected; Jellyfish starts selected.
        outFormatGroup = new ButtonGroup();
        outFormatPanel.setLayout(new GridLayout(3, 1));
        outFormatPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("Outfile_Format")));
        
        fibsOutBox = new JCheckBox("FIBS-Oldmove", false);
        outFormatPanel.add(fibsOutBox);
        outFormatGroup.add(fibsOutBox);
        
        zennenixOutBox = new JCheckBox("ZenneNix", false);
        outFormatPanel.add(zennenixOutBox);
        outFormatGroup.add(zennenixOutBox);

        jellyfishOutBox = new JCheckBox("Jellyfish-Mat", true);
        outFormatPanel.add(jellyfishOutBox);
        outFormatGroup.add(jellyfishOutBox);
        
        htmlBox = new JCheckBox("HTML", false);
        outFormatPanel.add(htmlBox);
        outFormatGroup.add(htmlBox);
        
        JPanel inFormatPanel = new JPanel();
        inFormatGroup = new ButtonGroup();
        // The eight input formats sit in a four-by-two grid; FIBS starts selected, and the group
        // lets only one stay checked.
        inFormatPanel.setLayout(new GridLayout(4, 2));
        inFormatPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("Infile_Format")));
        
        fibsInBox = new JCheckBox("FIBS-Oldmove", true);
        inFormatPanel.add(fibsInBox);
        inFormatGroup.add(fibsInBox);
        
        pbemBox = new JCheckBox("PBEM", false);
        inFormatPanel.add(pbemBox);
        inFormatGroup.add(pbemBox);
        
        zennenixInBox = new JCheckBox("ZenneNix", false);
        inFormatPanel.add(zennenixInBox);
        inFormatGroup.add(zennenixInBox);

        jellyfishInBox = new JCheckBox("Jellyfish-Mat", false);
        inFormatPanel.add(jellyfishInBox);
        inFormatGroup.add(jellyfishInBox);
        
        gamesGridCbgBox = new JCheckBox("GamesGrid (cbg)", false);
        inFormatPanel.add(gamesGridCbgBox);
        inFormatGroup.add(gamesGridCbgBox);
        
        gamesGridSggBox = new JCheckBox("GamesGrid (sgg)", false);
        inFormatPanel.add(gamesGridSggBox);
        inFormatGroup.add(gamesGridSggBox);
        
        macFibsBox = new JCheckBox("MacFibs", false);
        inFormatPanel.add(macFibsBox);
        inFormatGroup.add(macFibsBox);

        gnuBgSgfBox = new JCheckBox("GnuBG (sgf)", false);
        inFormatPanel.add(gnuBgSgfBox);
        inFormatGroup.add(gnuBgSgfBox);
        
    	JLabel lab2 = new JLabel(messages.getString("Infile"));
    	inFileField = new JTextField(40);
        inFileButton = new JButton("...");
        inFileButton.setFont(mbigfont);

    	JLabel lab3 = new JLabel(messages.getString("Outfile"));
        outFileField = new JTextField(40);
        outFileButton = new JButton("...");
        outFileButton.setFont(mbigfont);
        
        panelBuilder.add(lab1, cc.xy(1, 1));
        panelBuilder.add(lab2, cc.xy(1, 3));
        panelBuilder.add(inFileField, cc.xy(1, 5));
        panelBuilder.add(inFileButton, cc.xy(3, 5));
        panelBuilder.add(inFormatPanel, cc.xywh(1, 7, 3, 1));
        panelBuilder.add(outFormatPanel, cc.xywh(1, 9, 3, 1));
        panelBuilder.add(lab3, cc.xy(1, 11));
        panelBuilder.add(outFileField, cc.xy(1, 13));
        panelBuilder.add(outFileButton, cc.xy(3, 13));
        panelBuilder.add(panel, cc.xywh(1, 15, 3, 1));
        this.pack();
    	
    	this.setSize(this.getPreferredSize());
        this.addWindowListener(new DialogCloseListener2(this));
        convertButton.addActionListener(this);
        // Leaving the input field runs updateOutputName, so a typed path gets the same format
        // guess and output proposal as one picked with the chooser.
        inFileField.addFocusListener(this);
        outFileButton.addActionListener(this);
        inFileButton.addActionListener(this);
        closeButton.addActionListener(this);
        // Only the output-format boxes are watched; changing the input format does not touch the
        // file names.
        fibsOutBox.addItemListener(this);
        zennenixOutBox.addItemListener(this);
        jellyfishOutBox.addItemListener(this);
        htmlBox.addItemListener(this);
    }

    /** 
     * per window position and size
     */
    @Override
    protected final String getWinPosName() {
    	return ("ConverterBox"); //$NON-NLS-1$
    }

    /**
     * Moves the dialog to its default position when it is shown.
     */ 
    @Override
    public final void setVisible(boolean b) {
        if (b) {
        	// Every show resets the dialog to its default position; hiding passes straight
        	// through.
        	setToDefaultPosition();
    	}
    	super.setVisible(b);
    }
    
    /**
     * The extensions match the outputFormat. The leading "*" is only returned if
     * dot = true
     */
    private String outputExtension(boolean dot) {
        // FIBS and ZenneNix both give ".gam". With nothing selected the result is "*", or "" when
        // dot is false.
        String extension = "*";
        // Compares against each box's model by identity. ButtonGroup.getSelection returns null
        // when no box is selected, which leaves "*".
        if (outFormatGroup.getSelection() == fibsOutBox.getModel()) {
        	extension = "*.gam";
        } else if (outFormatGroup.getSelection() == zennenixOutBox.getModel()) {
        	extension = "*.gam";
        } else if (outFormatGroup.getSelection() == jellyfishOutBox.getModel()) {
        	extension = "*.mat";
        } else if (outFormatGroup.getSelection() == htmlBox.getModel()) {
        	extension = "*.html";
        }
        if (!dot) {
            // Dropping the first character turns "*.mat" into ".mat" and "*" into the empty
            // string.
            extension = extension.substring(1);
        }
        return extension;
    }

    /**
     * Derives the guess of the input format from the file name extension and,
     * if the output name is empty, derives it from the input name.
     * @see #outputExtension
     */
    private void updateOutputName() {
    	// The input name is used untrimmed, so trailing spaces defeat the extension tests and fall
    	// into the unknown-extension branch.
    	String key = inFileField.getText();
		boolean defaultFileExt = false;
		// The selection is read before any change below, so the later MacFibs test sees the format
		// chosen before this call.
		ButtonModel selection = inFormatGroup.getSelection();
	
		// ".gam" is shared by FIBS, ZenneNix and PBEM, so an existing choice among those stays.
		// Otherwise ZenneNix is chosen.
		if (key.endsWith(".gam") || key.endsWith(".GAM")) {
			if (selection != fibsInBox.getModel() && selection != zennenixInBox.getModel() && selection != pbemBox.getModel()) {
				inFormatGroup.setSelected(zennenixInBox.getModel(), true);
			}
		} else if (key.endsWith(".mat") || key.endsWith(".MAT")) {
			// Jellyfish mat 
			inFormatGroup.setSelected(jellyfishInBox.getModel(), true);
		} else if (key.endsWith(".cbg") || key.endsWith(".CBG")) {
			// GamesGrid cbg
			inFormatGroup.setSelected(gamesGridCbgBox.getModel(), true);
		} else if (key.endsWith(".sgg") || key.endsWith(".SGG")) {
			// GamesGrid sgg
			inFormatGroup.setSelected(gamesGridSggBox.getModel(), true);
		} else if (key.endsWith(".sgf") || key.endsWith(".SGF")) {
			// As with the other recognised extensions, ".sgf" overrides whatever input format was
			// selected before.
			inFormatGroup.setSelected(gnuBgSgfBox.getModel(), true);
		} else {
			// no known extension
			defaultFileExt = true;
		}
    		
		String newOut;
		// A non-empty output field is never overwritten; only an empty one gets a proposal.
		if ((newOut = outFileField.getText()).equals("")) {
		    if (!defaultFileExt) {
		        // Every recognised extension is four characters long, so cutting four leaves the
		        // stem: "match.cbg" with Jellyfish output becomes "match" + ".mat".
		        newOut = key.substring(0, key.length() - 4);
		    } else {
		        // For an unknown extension, a name is proposed only when MacFibs was selected,
		        // whose filter accepts any file; the text from the last dot on is dropped.
		        if (selection == macFibsBox.getModel()) {
		        	// deletes filename extension
		            int loc = key.lastIndexOf('.');
		            if (loc != -1) {
		                newOut = key.substring(0, loc);
		            }
		        } else {
		        	// leaves the outfile empty
		            return;
		        }
		    }
		    // outputExtension(false) adds nothing when no output format is selected.
		    newOut= newOut + outputExtension(false);
		    outFileField.setText(newOut);
		}
    }

    /**
     * @return an extension corresponding to the kind of input; the leading "*"
     *         only if dot = true
     */
    private String inputExtension(boolean dot) {
        // Same scheme as outputExtension: PBEM, FIBS and ZenneNix share "*.gam", MacFibs matches
        // any file, and the chooser filter uses the starred form.
        String extension = "*";
        ButtonModel selection = inFormatGroup.getSelection();
        if (selection == fibsInBox.getModel()) {
        	extension = "*.gam";
        } else if (selection == zennenixInBox.getModel()) {
        	extension = "*.gam";
        } else if (selection == jellyfishInBox.getModel()) {
        	extension = "*.mat";
        } else if (selection == pbemBox.getModel()) {
        	extension = "*.gam";
        } else if (selection == gamesGridCbgBox.getModel()) {
        	extension = "*.cbg";
        } else if (selection == gamesGridSggBox.getModel()) {
        	extension = "*.sgg";
        } else if (selection == macFibsBox.getModel()) {
        	extension = "*";
        } else if (selection == gnuBgSgfBox.getModel()) {
        	extension = "*.sgf";
        }
        if (!dot) {
            extension = extension.substring(1);
        }
        return extension;
    }

    /**
     * Eine Aktion wurde vom Benutzer durchgeführt:
     * wenn eine Datei gewählt wird: 
     * wählt eine neue Datei aus und schlägt eine Ausgabedatei vor. "InFile -> OutFile" 
     * wenn [Convert]: liest die Datei und schreibt sie aus
     */
    @Override
    public final void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        fbut.util.SaveFileDialog s;
        if (source == outFileButton) {
            String selected = outFileField.getText();
            String extension = outputExtension(false);
            // The current output name is normalised to the selected format before it seeds the
            // chooser.
            selected = replaceExtension(selected, extension);
            s = new fbut.util.SaveFileDialog(parent, messages.getString("Outfile"), outputExtension(true), outFileHistory.toString());
            int loc;
            // The chooser's file name becomes a wildcard of the current extension, e.g. "/x/a.mat"
            // gives "*.mat".
            if (selected.length() > 0 && (loc = selected.lastIndexOf(".")) >= 0) {
                s.setFileName("*"+selected.substring(loc));
            }
            s.show(true);
            if (s.path != null) {
                // A non-null path means the user confirmed; its directory becomes the next start
                // directory.
                outFileHistory.setValue(s.getDirectory());
                selected = s.path;
                // The chosen name is forced to the selected format: "/x/a.gam" with Jellyfish
                // output becomes "/x/a.mat".
                outFileField.setText(replaceExtension(selected, extension));
            }
        } else if (source == inFileButton) {
            String selected = inFileField.getText();
            boolean prepend = false;
            String fileExtension = inputExtension(prepend);
            fbut.util.FrameDialog s2 = new fbut.util.FrameDialog(parent, messages
                    .getString("Infile"), inputExtension(true), inFileHistory.toString());
            // Dateinamenerweiterung
            int loc;
            if (selected.length() > 0 && (loc = selected.lastIndexOf(".")) >= 0) {
                s2.setFileName("*"+selected.substring(loc));
            }
            s2.show(true);
            if (s2.path != null) {
                inFileHistory.setValue(s2.getDirectory());
                selected = s2.path;
                inFileField.setText(selected);
                // Same follow-up as leaving the input field: guess the input format and propose an
                // output name.
                updateOutputName();
            }
        } else if (ae.getSource() == closeButton) {
            finish(false);
        } else if (ae.getSource() == convertButton) {
            String inFile = inFileField.getText().trim();
            String outFile = outFileField.getText().trim();
            // The output name is checked before the input name, so with both empty only the output
            // message appears; these early returns leave both fields as they are.
            if (outFile.length() == 0) {
                new MessageDialog(parent, 3, messages.getString("Please_enter_select_a"));
                return;
            }
            if (inFile.length() == 0) {
                new MessageDialog(parent, 3, messages.getString("Please_enter_select_a1"));
                return;
            }
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	            // A fresh Match replaces the previous conversion's in the field m, and UberParser
	            // fills it from the input file.
	            m = new Match();
	            inFormatGroup.getSelection();
	            UberParser pg = new UberParser(inFile, m);
				// The cursor is reset before the check, so the early return below leaves no wait
				// cursor.
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	            if (!pg.isLoaded()) {
	                new MessageDialog(parent, 3, inFile+
                        messages.getString("could_not_be_parsed"));
	                return;
	            }
            
	            String extension = outputExtension(false);
	            // The output name is re-derived from the field, so it carries the selected
	            // format's extension even if the user typed another.
	            outFile = replaceExtension(outFileField.getText(), extension);
	            
	            try {
	                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	                // HTML output goes through HtmlStyles with the stem only; the other formats
	                // share one UTF-8 writer.
	                if (outFormatGroup.getSelection() == htmlBox.getModel()) {
	                	String name = replaceExtension(outFile, "");
		                HtmlStyles hs = new HtmlStyles(name);
		                hs.render(m, "", "", "");
	                } else {
	                    FileOutputStream os2 = new FileOutputStream(outFile);
	                    OutputStreamWriter osw2 = new OutputStreamWriter(os2, Charset.forName("UTF-8"));
	                    PrintWriter writer = new PrintWriter(new BufferedWriter(osw2));
	                    if (outFormatGroup.getSelection() == fibsOutBox.getModel()) {
	                        m.writeSummary(writer, true); //FIBS format
	                    } else if (outFormatGroup.getSelection() == zennenixOutBox.getModel()) {
	                        m.writeSummary(writer, false); //ZenneNix format
	                    } else if (outFormatGroup.getSelection() == jellyfishOutBox.getModel()) {
	                        // Invalid games are removed from the match before the mat format is
	                        // written.
	                        m.dropInvalidGames();
	                        m.writeMat2(writer);
	                    } 
	                    // Closing flushes the buffered writer into the file.
	                    writer.close();
	                }
	            } catch (BoardException e3) {
	                // Each failure shows a message naming the output file and the exception; the
	                // finally block still runs after these returns.
	                new MessageDialog(parent, 3, outFile+
                        messages.getString("could_not_be_written")+e3);
	                return;
	            } catch (IllegalArgumentException e2) {
	                new MessageDialog(parent, 3, outFile+
                        messages.getString("could_not_be_written")+e2);
	                return;
	            } catch (IOException e1) {
	                new MessageDialog(parent, 3, outFile+
                        messages.getString("IO_error")+e1);
	                return;
            } finally {
		            // Runs after success and after every caught failure, so once writing was
		            // attempted the output field is emptied and the normal cursor restored.
		            outFileField.setText("");
	              this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	            }
    }
    }

    @Override
    public final void focusLost(FocusEvent e) {
        // Runs on every focus loss, even without an edit; the output name is still filled only
        // when it is empty.
        updateOutputName();
    }

    @Override
    public final void focusGained(FocusEvent e) {
    }

    /**
     * Das Ausgabeformat wurde umgeschaltet.
     * Dateiname wird angepasst, falls er mit gam oder mat endet.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        Object source = null;
        source = e.getSource();
        String outFileStr;
        String lowerStr;
        // Only names ending in .gam or .mat, in any case, are rewritten; an empty field or any
        // other extension is left alone.
        if (!(outFileStr = outFileField.getText()).equals("")
                && ((lowerStr = outFileStr.toLowerCase())
                .endsWith(".gam") || lowerStr.endsWith(".mat") ) ) {
            // neu ".mat" oder ".gam" anhängen
            String stem = outFileStr.substring(0, outFileStr.length() - 4);
            // The handler does not check whether the event is a selection or a deselection, so it
            // runs for the box being cleared as well as the one being set, each time appending
            // that box's extension. With HTML as the source nothing is appended, so "match.gam"
            // becomes "match".
            if (source == fibsOutBox || source == zennenixOutBox) {
                stem = stem + ".gam";
            } else if (source == jellyfishOutBox) {
                stem = stem + ".mat";
            }
            outFileField.setText(stem);
        }

    }

    @Override
    protected final void finish(boolean commit) {
        // Disposes the dialog whatever commit is, whether reached from Close or from the window's
        // close box.
        dispose();
    }

    /**
     * Creates multiple output files from a list of input files.
     * @param filesList a file listing the gam/mat/cbg/sgg/sgf files, one per line;
     *        a line naming a directory sets the output directory
     * @param toMat true if mat output, false if gam
     * @return a report of the conversion
     */
    public static String convertListFile(String filesList, boolean toMat) {
        // Builds a plain-text report: a header with the list file's name, a line per processed
        // entry, then the elapsed time.
        DataInputStream s;
        StringBuffer buf = new StringBuffer(1024);
        buf.append(messages.getString("Bulk_conversion"));
        buf.append(filesList);
        buf.append(fbut.util.FileLocator.lineSeparator());
        File dir = null;

        try {
            Date start = new Date();
            s = new DataInputStream(new BufferedInputStream(new FileInputStream(filesList)));
            String line;
            // Each trimmed line is matched by its lower-cased extension, so "GAME.MAT" goes to
            // MatParser with its original spelling.
            while ((line = s.readLine()) != null) {
                line = line.trim();
                String filename = line.toLowerCase();
                Finishable pg = null; // puede ser: MatParser, CbgParser,
                                        // SggParser, FibsParser
             
                Match m = new Match();
                if (filename.endsWith(".mat")) {
                    pg = new MatParser(line, m);
                } else if (filename.endsWith(".cbg")) {
                    pg = new CbgFileParser(line, m);
                } else if (filename.endsWith(".gam")
                        || filename.endsWith(".txt") // $NON-NLS-1$
                        || filename.endsWith(".pbm") || filename.endsWith(".pbem")) { // $NON-NLS-1$
                    pg = new FibsParser(line, m);
                } else if (filename.endsWith(".sgg")) { // $NON-NLS-1$
                    pg = new SggParser(line, m);
                } else if (filename.endsWith(".sgf")) {
                    pg = new ParserContext(line, m);
                } else {
                    File file = new File(line);
                    // A line naming an existing directory adds nothing to the report and sends the
                    // output of every following line into it; earlier lines are unaffected.
                    if (file.isDirectory()) {
                        dir = file;
                        continue;
                    }
                }
                buf.append(line);
                // A line with an unknown extension that is not a directory is reported as an
                // unknown file type.
                if (pg == null) {
                    buf.append(messages.getString("file_type_not"));
                    buf.append(fbut.util.FileLocator.lineSeparator());
                } else {
                    // isFinished tells whether parsing succeeded, and only then is an output file
                    // created.
                    if (pg.isFinished()) {
                        buf.append(messages.getString("parsed_succesfully"));
                        // Four characters are cut off, e.g. "x/a.cbg" becomes "x/a", then
                        // "x/a.mat" when toMat is true.
                        String name = line.substring(0, line.length() - 4); // borrar punto i gam/mat
                        name = name + (toMat ? ".mat" : ".gam");
                        File outFile = new File(name);
                        if (dir != null) {
                            // With a directory set, only the file name is kept and placed in that
                            // directory.
                            outFile = new File(dir, outFile.getName());
                        }
                        FileOutputStream os2 = new FileOutputStream(outFile);
                        OutputStreamWriter osw2 = new OutputStreamWriter(os2, Charset.forName("UTF-8"));
                        PrintWriter writer = new PrintWriter(new BufferedWriter(osw2));
                        if (toMat) {
                            m.dropInvalidGames();
                            m.writeMat2(writer);
                        } else {
                            // gam output always uses the FIBS form of writeSummary.
                            m.writeSummary(writer, true);
                        }
                        writer.close();
                        buf.append(outFile);
                        buf.append(fbut.util.FileLocator.lineSeparator());
                    } else {
                        buf.append(messages.getString("could_not_be_parsed"));
                        buf.append(fbut.util.FileLocator.lineSeparator());
                    }
                }
            }
            Date end = new Date();
            // Elapsed milliseconds divided by 1000. give seconds with a fraction, e.g. 2500 ms
            // reports 2.5.
            buf.append(messages.getString("conversion_takes")+(end.getTime()-start.getTime())/1000.+messages.getString("seconds")); // secs
            buf.append(fbut.util.FileLocator.lineSeparator());
            s.close();
        } catch (IOException e) {
            // An IO or board error ends the whole run: later lines are skipped, and the error, not
            // the timing, closes the report.
            buf.append(messages.getString("Bulk_conversion1")+e);
            buf.append(fbut.util.FileLocator.lineSeparator());
        } catch (BoardException e2) {
            buf.append(messages.getString("Bulk_conversion1")+e2);
            buf.append(fbut.util.FileLocator.lineSeparator());
        }
        return buf.toString();
    }

}
