/*
 * Builds and runs the modal dice-picking dialog, then copies the user's choice into a Roll owned
 * by the caller. The constructor lays out a green row and a red row of six radio buttons. Mode 2
 * gives each row its own heading, while other modes put a single heading above both rows. It also
 * resets the caller's Roll to -1/-1 and clears the board's dice display. Button clicks and
 * DiceKeyListener keystrokes both update selectedRoll, and OK copies it into the Roll and disposes
 * the dialog. The radio button arrays are static and built once, so every dialog reuses the same
 * buttons and attaches its own listeners to them.
 */
package zennenix.play;

import zennenix.ConfigStore;
import zennenix.Roll;
import zennenix.gboard.BoardTheme;
import zennenix.gboard.BoardView;
import zennenix.gboard.GraphBoardFactory;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.factories.ComponentFactory;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.DimmingImageFilter;
import fbut.awt.ScreenUtils;
import fbut.util.FileLocator;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.slf4j.LoggerFactory;

// Modal dialog that lets the user pick the dice values.

final class DiceRollDialog extends fbut.swing.PositionedDialog implements ActionListener {
    private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.play.Res");
    
    static {
        LoggerFactory.getLogger("DGetDice");
    }
    
    /**
     * Static, so actionPerformed checks the mode of the most recently constructed dialog.
     */
    private static int diceMode;
    /**
     * Shared by every dialog and built lazily in the constructor; DiceKeyListener reaches them
     * statically, and index i is the button for die value i + 1.
     */
    static JRadioButton[] greenButtons;
    static JRadioButton[] redButtons;
    static String greenLabel;
    static String redLabel;
    private Frame owner;
    
    /**
     * The caller's Roll: it is set to -1/-1 during construction and filled from selectedRoll only
     * when OK is accepted, so it stays -1/-1 unless OK succeeds.
     */
    private Roll result;
    /**
     * Current choice, written by button clicks and by DiceKeyListener; it starts at 1/1 to match
     * the preselected first buttons.
     */
    Roll selectedRoll;
    
    
    private JButton okButton;
    /**
     * Stays -1 except in mode 4, where it becomes 1; it is passed as the first argument of
     * BoardView.setDice.
     */
    private int boardSelection;
    
    private ButtonGroup greenGroup;
    private ButtonGroup redGroup;
    private ImageIcon greenIcon;
    private ImageIcon redIcon;
    private KeyAdapter keyListener;
    
    public DiceRollDialog(JFrame mainFrame, int mode, Roll result) {
        super(mainFrame, resources.getString("Get_Dice"), true);
        owner = mainFrame;
        diceMode = mode;
        this.result = result;
        selectedRoll = new Roll();
        
        FormLayout layout = null;
        PanelBuilder builder = null;
        CellConstraints cc = new CellConstraints();
        int rowOfReds = 0;
        
        AppPaths ap = AppPaths.getInstance();
        // Directory from which dice1.png to dice6.png are loaded, relative to the working
        // directory.
        String imgDir = "." + FileLocator.fileSeparator() + ap.getSystemDir() + FileLocator.fileSeparator() + "images";
        
        BoardTheme  theme = GraphBoardFactory.getTheme();
        // Without a theme both icons stay null, and the separator labels show text only.
        if (theme != null) {
            this.greenIcon =  theme.getBottomIcon();
            this.redIcon   =  theme.getTopIcon();
        }
        
        // Mode 2 places the green heading on row 1, the green buttons on row 3, the red heading on
        // row 5, the red buttons on row 7 and the OK bar on row 9.
        if (diceMode == 2) {
            // Selection for both dice colours
            layout = new FormLayout(
                                    "right:pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref",
                                    "pref, 2dlu, pref, 7dlu, pref, 2dlu, pref, 7dlu, pref");
            
            rowOfReds = 7;
            builder = new PanelBuilder(layout);
            final ComponentFactory factory = builder.getComponentFactory();
            // Only DefaultComponentFactory can build a separator from an icon-bearing label; other
            // factories fall back to a text-only separator.
            if (factory instanceof DefaultComponentFactory) {
                final DefaultComponentFactory  f = (DefaultComponentFactory) factory;
                builder.add(f.createSeparator(new JLabel(greenLabel, greenIcon, SwingConstants.LEFT)), cc.xywh(1, 1, 11, 1));
                builder.add(f.createSeparator(new JLabel(redLabel, redIcon, SwingConstants.LEFT)), cc.xywh(1, 5, 11, 1));
            } else {
                builder.addSeparator(greenLabel, cc.xywh(1, 1, 11, 1));
                builder.addSeparator(redLabel, cc.xywh(1, 5, 11, 1));
            }
        } else {
            // Other modes use one heading row, then green buttons on row 3, red buttons on row 5
            // and the OK bar on row 7.
            layout = new FormLayout(
                                    "right:pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref",
                                    "pref, 2dlu, pref, 5dlu, pref, 7dlu, pref"
                                    );
            rowOfReds = 5;
            builder = new PanelBuilder(layout);
            // Mode 4 gives the single heading the red label and icon; every other mode uses green.
            final String separatorLabel = (diceMode == 4) ? redLabel : greenLabel;
            
            final ComponentFactory factory = builder.getComponentFactory();
            if (factory instanceof DefaultComponentFactory) {
                final DefaultComponentFactory  f = (DefaultComponentFactory) factory;
                builder.add(f.createSeparator(new JLabel(separatorLabel, (diceMode == 4) ? redIcon : greenIcon, SwingConstants.LEFT)), cc.xywh(1, 1, 11, 1));
            } else {
                builder.addSeparator(separatorLabel, cc.xywh(1, 1, 11, 1));
            }
        }
        builder.setDefaultDialogBorder();
        
        // Only the first dialog creates the buttons; later dialogs reuse them, which is why OK
        // detaches this dialog's listeners from them.
        if (redButtons == null) {
            redButtons = new JRadioButton[6];
            greenButtons = new JRadioButton[6];
            for (int i = 0; i < 6; i++) {
                final String fileName = "dice" + (i+1) + ".png";
                final Image image = ScreenUtils.loadImageFromPath(imgDir, fileName);
                // The selected state shows the same face passed through DimmingImageFilter.dim, so
                // both colours share one pair of icons per die.
                final Image dimmedImage = DimmingImageFilter.dim(image, 40.0);
                greenButtons[i] = new JRadioButton(new ImageIcon(image));
                redButtons[i]   = new JRadioButton(new ImageIcon(image));
                
                greenButtons[i].setSelectedIcon(new ImageIcon(dimmedImage));
                redButtons[i].setSelectedIcon(new ImageIcon(dimmedImage));
            }
            
        }
        keyListener = new DiceKeyListener(this);
        
        greenGroup = new ButtonGroup();
        redGroup   = new ButtonGroup();
        for (int i = 0; i < 6; i++) {
            
            // Column (i << 1) + 1 puts button i in the odd columns 1, 3 ... 11, skipping the 3dlu
            // gap columns; die 4 (i = 3) lands in column 7.
            builder.add(greenButtons[i], cc.xy( (i << 1) + 1, 3));
            greenGroup.add(greenButtons[i]);
            
            builder.add(redButtons[i], cc.xy( (i << 1) + 1, rowOfReds));
            redGroup.add(redButtons[i]);
            
            greenButtons[i].addActionListener(this);
            redButtons[i].addActionListener(this);
            
            // The key listener goes on every button because keyboard focus normally sits on one of
            // them rather than on the dialog.
            greenButtons[i].addKeyListener(keyListener);
            redButtons[i].addKeyListener(keyListener);
        }
        // setSelected fires no action event, so selectedRoll is set to 1/1 separately below to
        // keep the two in step.
        greenButtons[0].setSelected(true);
        redButtons[0].setSelected(true);
        
        okButton = new JButton(resources.getString("OK1"));
        builder.add(ButtonBarFactory.buildOKBar(okButton), cc.xywh(1, rowOfReds + 2, 11, 1));
        
        getContentPane().add(builder.getPanel());
        // Makes Enter press OK.
        getRootPane().setDefaultButton(okButton);
        
        boardSelection = -1;
        if (diceMode == 4) {
            boardSelection = 1;
        }
        BoardView.getInstance().setDice(boardSelection, -1, -1);
        
        // -1 marks "nothing chosen" in the caller's Roll until OK copies the selection.
        this.result.green = -1;
        this.result.red = -1;
        
        selectedRoll.green = 1;
        selectedRoll.red = 1;
        
        pack();
        
        
        // Restores the location saved under Windows/DGetDice by an earlier OK; with nothing saved,
        // it centers on the owner instead.
        final Rectangle pos = ConfigStore.getRectangle("Windows", "DGetDice");
        if (pos != null) {
            setLocation(pos.x, pos.y);
        }
        else {
            ScreenUtils.centerWindow(this, owner);
        }
        
        addWindowListener(new DialogCloseListener3(this));
        okButton.addActionListener(this);
        addKeyListener(keyListener);
        okButton.addKeyListener(keyListener);
    }
    
    /**
     * Centers the dialog over its owner frame each time it is shown.
     */
    public final void setVisible(boolean b) {
        if (b == true) {
            ScreenUtils.centerWindow(this, owner);
        }
        super.setVisible(true);
    }
    
    public final void actionPerformed(ActionEvent e) {
        
        final Object source = e.getSource();
        if (source == okButton) {
            // In mode 2 the two dice must differ, so 3 and 3 is refused with a beep and the dialog
            // stays open; other modes accept any pair.
            if (diceMode != 2 || selectedRoll.green != selectedRoll.red) {
                ConfigStore.putRectangle("Windows", "DGetDice", getBounds());
                // Detaches this dialog from the shared static buttons, so clicks and keys in a
                // later dialog no longer reach this disposed one.
                for (int i = 0; i < 6; i++) {
                    greenButtons[i].removeActionListener(this);
                    redButtons[i].removeActionListener(this);
                    
                    greenButtons[i].removeKeyListener(keyListener);
                    redButtons[i].removeKeyListener(keyListener);
                }
                result.green = selectedRoll.green;
                result.red = selectedRoll.red;
                setVisible(false);
                dispose();
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        } else if (source instanceof JRadioButton) {
            final JRadioButton eb = (JRadioButton) source;
            for (int i = 0; i < 6; i++) {
                if (greenButtons[i] == eb) {
                    selectedRoll.green = i + 1;
                }
                if (redButtons[i] == eb) {
                    selectedRoll.red = i + 1;
                }
            }
        }
    }
    
    /**
     * Uses the same DGetDice key as the ConfigStore entry read and written above.
     */
    protected final String getWinPosName() {
        return "DGetDice";
    }
    
}
