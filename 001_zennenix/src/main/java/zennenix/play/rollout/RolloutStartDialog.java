/*
 * Shows a file picker in which the user browses directories on the left, collects files into a
 * list on the right and sets rollout options in a side panel. fillFileList lists one directory
 * into fileModel and records each display string's File in entryMap; actionPerformed and
 * valueChanged read the selected string back through that map to navigate or to call addChoice.
 * chosenModel and chosenFiles grow and shrink together, so one list index addresses both. finish
 * validates and saves the options before closing, and the caller reads the public fields accepted,
 * chosenFiles and options.
 */
package zennenix.play.rollout;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.sort.Comparators;
import fbut.swing.ActionList;
import fbut.swing.EscapeDialog;
import fbut.util.PersistentPath;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class shows the "Rollout" dialog.
 */
public final class RolloutStartDialog extends EscapeDialog implements ActionListener, ListSelectionListener
{

	/** logger. */
    static Logger logger = LoggerFactory.getLogger("RolloutStartBox");

    /** resource bundle. */
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

    /** last directory from previous access. */
    private static PersistentPath lastDirectory = new PersistentPath("RolloutStartBox");

    /** list of file system roots. */
    private static File[] roots = File.listRoots();

    private ActionList fileList;
    private ActionList chosenList;
    private RolloutListModel chosenModel;
    private RolloutListModel fileModel;
    private RolloutOptionsPanel optionsPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton addButton;
    private JButton removeButton;
    /** rollout configuration. */
    public RolloutConfig options = new RolloutConfig();
    /**
     * Maps each display string in fileModel except ".." to its File; cleared and rebuilt by every
     * fillFileList call.
     */
    private Hashtable entryMap = new Hashtable();
    /**
     * The directory shown in fileList; the ".." entry is resolved from it.
     */
    private File currentDir;
    /** list of selected files. */
    public Vector chosenFiles;
    /** true if OK pressed. */
    public boolean accepted = false;

    /**
     * Creates a new RolloutStartDialog object.
     *
     * @param p_frame the caller.
     */
    public RolloutStartDialog(JFrame p_frame)
    {
        super(p_frame, bundle.getString("NewRollout"), true);
        fileModel = new RolloutListModel();
        chosenModel = new RolloutListModel();

        // The seven columns hold the file list, the button column, the chosen list and the options
        // panel, with gaps between them; rows 3 and 7 grow around the add button in row 4 and the
        // remove button in row 6.
        FormLayout layout = new FormLayout(
                "f:p:g, 3dlu, c:p, 3dlu, f:p:g, 3dlu, l:p:g",
                "p, 2dlu, p:g, p, 2dlu, p, p:g, 5dlu, p");
        // Grouping columns 1 and 5 gives both lists the same width.
        layout.setColumnGroups(
                new int[][] {
                        { 1, 5 }
                    });
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();
        JLabel label1;
        JLabel label2;

        chosenFiles = new Vector();

        label1 = new JLabel(bundle.getString("Select:"), SwingConstants.LEFT);
        label2 = new JLabel(bundle.getString("Chosen:"), SwingConstants.LEFT);
        optionsPanel = new RolloutOptionsPanel(options);
        addButton = new JButton(">>");
        removeButton = new JButton("<<");

        fileList = new ActionList(fileModel);
        chosenList = new ActionList(chosenModel);

        JScrollPane fileScrollPane = new JScrollPane(fileList,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fileScrollPane.setPreferredSize(new Dimension(300, 320));

        JScrollPane chosenScrollPane = new JScrollPane(chosenList,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        chosenScrollPane.setPreferredSize(new Dimension(300, 320));

        // The stored path is empty or null before any directory has been opened, so the working
        // directory is used instead.
        String lastDir = lastDirectory.toString();

        if ((lastDir == null) || (lastDir.length() == 0))
        {
            lastDir = System.getProperty("user.dir");
        }

        fillFileList(new File(lastDir).getAbsolutePath());

        okButton = new JButton(bundle.getString("OK"));
        cancelButton = new JButton(bundle.getString("Cancel"));
        // These start disabled; the selection handlers and addChoice enable them once a choice
        // makes them meaningful.
        okButton.setEnabled(false);
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        getRootPane().setDefaultButton(okButton);
        builder.add(label1, cc.xy(1, 1));
        builder.add(fileScrollPane, cc.xywh(1, 3, 1, 7));
        builder.add(addButton, cc.xy(3, 4));
        builder.add(removeButton, cc.xy(3, 6));
        builder.add(label2, cc.xy(5, 1));
        builder.add(chosenScrollPane, cc.xywh(5, 3, 1, 7));
        builder.add(optionsPanel, cc.xywh(7, 1, 1, 7));
        builder.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton),
            cc.xy(7, 9));

        getContentPane().add(builder.getPanel());
        addWindowListener(new RolloutWindowListener(this));
        fileList.addListSelectionListener(this);
        chosenList.addListSelectionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);

        // Action events from the lists themselves arrive in actionPerformed with the list as
        // source and are handled apart from the buttons.
        fileList.addActionListener(this);
        chosenList.addActionListener(this);

        // One listener instance serves both lists, since it acts only on the event's source.
        MouseListener l = new FocusOnEnterListener(this);

        fileList.addMouseListener(l);
        chosenList.addMouseListener(l);
        pack();
    }

    /**
     * gets the positionsname prefix for window positions stored in config.
     *
     * @return the posname
     */
    protected final String getWinPosName()
    {
        return "RolloutStartBox";
    }

    /**
     * positions the dialog before it is shown.
     *
     * @param param true if visible
     */
    public final void setVisible(boolean param)
    {
        if (param)
        {
            ScreenUtils.centerWindow(this, null);
        }

        super.setVisible(param);
    }

    /**
     * fills the file list with files for the given directory.
     *
     * @param p_dir the directory name.
     */
    private void fillFileList(String p_dir)
    {
        logger.debug("fillSelect:" + p_dir);

        Vector dirVector;
        Vector fileVector;
        File dir;
        File file;

        dirVector = new Vector();
        fileVector = new Vector();
        // A null argument falls back to the working directory, and so does a path that is not a
        // directory.
        dir = new File((p_dir != null) ? p_dir : System.getProperty("user.dir"));

        if (!dir.isDirectory())
        {
            logger.warn("fillSelect:" + p_dir + " is not a directory!");
            dir = new File(System.getProperty("user.dir"));
        }

        currentDir = dir;

        // Clearing first keeps names from the previous directory from resolving to files that are
        // no longer listed.
        entryMap.clear();

        fileModel.clear();
        // ".." is never put into entryMap; it is resolved from currentDir when chosen.
        fileModel.addItem("..");

        String[] list = dir.list();

        // list is null if the directory cannot be read
        for (int i = 0; (list != null) && (i < list.length); i++)
        {
            file = new File(dir, list[i]);

            if (!file.isHidden())
            {
                if (file.isDirectory())
                {
                    dirVector.addElement(file);
                }
                else
                {
                    fileVector.addElement(file);
                }
            }
        }

        // Every file system root is listed right after "..", ahead of the directories, so the user
        // can switch drives from any folder.
        for (int i = 0; (roots != null) && (i < roots.length); i++)
        {
            String s = roots[i].toString();

            entryMap.put(s, roots[i]);
            fileModel.addItem(s);
        }

        Collections.sort(dirVector, Comparators.FILE_ORDER);
        Collections.sort(fileVector, Comparators.FILE_ORDER);

        for (Enumeration e = dirVector.elements(); e.hasMoreElements();)
        {
            file = (File) e.nextElement();

            // The leading "/" marks a directory and the leading space a file, so a directory
            // "games" shows as "/games" and a file "match.pos" as " match.pos", and the two kinds
            // never share a key in entryMap.
            String d = "/" + file.getName();

            entryMap.put(d, file);
            fileModel.addItem(d);
        }

        for (Enumeration e = fileVector.elements(); e.hasMoreElements();)
        {
            file = (File) e.nextElement();

            String s = file.getName();

            // Only files ending in ".pos", in any letter case, are offered, so "A.POS" is shown
            // but "a.txt" is not.
            if (s.toLowerCase().endsWith(".pos"))
            {
                String d = " " + file.getName();

                entryMap.put(d, file);
                fileModel.addItem(d);
            }
        }

        ScreenUtils.placeWindow("RolloutStartBox", this);
    }

    /**
     * called to close the window.
     *
     * @param p_accepted true if OK
     */
    protected final void finish(boolean p_accepted)
    {
        // The flag is set before validation; if validation fails the method returns before hiding,
        // so the dialog stays open for the user to correct the input.
        accepted = p_accepted;

        if (p_accepted)
        {
            String error = optionsPanel.validateInput();

            if (error != null)
            {
                new MessageDialog(parent, 2, error, 0);

                return;
            }

            // Settings are first copied into options, and only then is the license limit applied
            // to those saved values.
            optionsPanel.saveSettings(options);
            RolloutConfig.applyLicenseLimit(options, parent);
        }

        setVisible(false);
        dispose();
    }

    /**
     * handles button actions.
     *
     * @param p_ev the event
     */
    public final void actionPerformed(ActionEvent p_ev)
    {
        Object source = p_ev.getSource();

        if (source == addButton)
        {
            // The add button is enabled only while a plain file is selected in fileList, so the
            // selected string has a File in entryMap.
            String s = (String) fileModel.getElementAt(fileList.getSelectedIndex());

            addChoice(s, (File) entryMap.get(s));
        }
        else if (source == okButton)
        {
            finish(true);
        }
        else if (source == cancelButton)
        {
            finish(false);
        }
        else if (source == removeButton)
        {
            File f;
            String sel;
            int index = chosenList.getSelectedIndex();

            if (index < 0)
            {
                return;
            }

            sel = (String) chosenModel.getElementAt(index);

            if ((sel == null) || (sel.length() == 0))
            {
                logger.warn("deselect chosen and no item selected?");

                return;
            }
            else
            {
                // addChoice appends to chosenModel and chosenFiles in the same order, so the
                // selected row index picks the matching File.
                f = (File) chosenFiles.elementAt(index);
            }

            chosenModel.removeItemAt(index);

            if (f == null)
            {
                logger.error(sel + " could not be found in ht!");

                return;
            }

            // addChoice never stores the same File twice, so this removes exactly the entry at
            // index.
            chosenFiles.removeElement(f);
            // Removing the row can leave no selection, in which case the button is disabled again.
            removeButton.setEnabled(chosenList.getSelectedIndex() >= 0);

            if (chosenFiles.size() == 0)
            {
                okButton.setEnabled(false);
            }
        }
        else if (source == fileList)
        {
            int index = fileList.getSelectedIndex();

            if (index < 0)
            {
                return;
            }

            File f = null;
            String sel = (String) fileModel.getElementAt(index);

            // ".." takes the parent of currentDir; a relative path may have no parent, so the
            // absolute path is tried next, and at a root there is none and nothing happens.
            if (sel.equals(".."))
            {
                String parent = currentDir.getParent();

                if (parent == null)
                {
                    logger.error(currentDir + " has no parent??");

                    File dir = new File(currentDir.getAbsolutePath());

                    parent = dir.getParent();

                    if (parent == null)
                    {
                        return;
                    }
                }

                f = new File(parent);
            }
            else
            {
                f = (File) entryMap.get(sel);
            }

            if (f == null)
            {
                logger.error("actionPerformed:" + sel + " not in Hashtab???");

                return;
            }

            if (f.isDirectory())
            {
                String d = f.getAbsolutePath();

                // Storing the directory lets the next dialog open in it.
                lastDirectory.setValue(d);
                fillFileList(d);
            }
            else
            {
                // A plain file is added to the chosen list directly, skipping the add button.
                addChoice(sel, f);
            }

            addButton.setEnabled((f != null) && !f.isDirectory());
        }
    }

    private void addChoice(String p_name, File p_file)
    {
        if (p_file == null)
        {
            logger.error("chosen item not in ht??");

            return;
        }

        // A file already chosen is ignored, so neither list gains a duplicate.
        if (chosenFiles.contains(p_file))
        {
            return;
        }

        chosenModel.addItem(p_name);
        chosenFiles.addElement(p_file);
        okButton.setEnabled(true);
    }

    /**
     * returns the last opened directory.
     *
     * @return the last dir
     */
    public static PersistentPath getLastDirectory()
    {
        return lastDirectory;
    }

    /**
     * called on selection changes.
     *
     * @param p_ev the event
     */
    public final void valueChanged(ListSelectionEvent p_ev)
    {
        Object source = p_ev.getSource();

        // Events sent while the selection is still changing are ignored; only the final selection
        // is handled.
        if (p_ev.getValueIsAdjusting())
        {
            return;
        }

        if (source == fileList)
        {
            int index;

            index = fileList.getSelectedIndex();

            if (index < 0)
            {
                return;
            }

            String selectedItem = (String) fileModel.getElementAt(index);
            File f = (File) entryMap.get(selectedItem);

            // ".." has no map entry by design, so a null File is expected for it, and the add
            // button then stays disabled.
            if ((f == null) && !selectedItem.equals(".."))
            {
                logger.error("selected item:" + selectedItem +
                    " not in Hashtab???");

                return;
            }

            addButton.setEnabled((f != null) && !f.isDirectory());
        }
        else if (source == chosenList)
        {
            int index;

            index = chosenList.getSelectedIndex();

            if (index < 0)
            {
                return;
            }

            // Any selection in chosenList allows removal; the remove branch of actionPerformed
            // disables the button again.
            removeButton.setEnabled(true);
        }
    }
}
