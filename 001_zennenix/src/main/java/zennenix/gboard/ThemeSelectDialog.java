/*
 * Modal dialog that lists the theme names sorted case-insensitively, previews the highlighted
 * theme as a thumbnail and offers a shadow checkbox. The list starts on the current board theme's
 * display name, and valueChanged updates the preview when the selection moves. OK, or a
 * double-click handled by ThemeListMouseListener, leaves the chosen name in the public
 * selectedTheme field and closes the dialog; Cancel and closing the window leave it null. The
 * shadow preference is saved only on OK. The download button opens a link and keeps the dialog
 * open.
 */
package zennenix.gboard;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.BrowserLauncher;
import zennenix.ConfigStore;

public final class ThemeSelectDialog
    extends fbut.swing.EscapeDialog
    implements ActionListener, ListSelectionListener
{
    private static Logger logger = LoggerFactory.getLogger("SelectColorSet");

    private static ResourceBundle bundle =
        ResourceBundle.getBundle("zennenix.gboard.Res");

    /**
     * Package-private so that ThemeListMouseListener can read the selection on a double-click.
     */
    JList themeList;
    private String[] themeNames;

    private JCheckBox shadowCheckBox;
    private JButton okButton, cancelButton, downloadButton;

    /** index whose preview is currently shown */
    private int lastSelectedIndex = -1;

    /**
     * Stays null unless OK or a double-click set it.
     */
    public String selectedTheme;
    private JLabel previewLabel;
    private JLabel previewImageLabel;
    private PanelBuilder panelBuilder;

    /**
     * 
     * @param frame the parent frame
     */
    public ThemeSelectDialog(JFrame frame)
    {
        super(frame, bundle.getString("SelectTheme"), true);

        FormLayout layout = new FormLayout(
                "l:p, 7dlu, l:p:g",
                "p, 2dlu, f:p:g, 2dlu, t:p, 7dlu, p");

        panelBuilder = new PanelBuilder(layout);
        panelBuilder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        // Create the preview image label
        previewImageLabel = new JLabel("");
        // A fixed preferred size lets pack() lay the dialog out the same way whichever thumbnail
        // is shown.
        previewImageLabel.setPreferredSize(new Dimension(370, 290));
        previewImageLabel.setVerticalAlignment(SwingConstants.TOP);
        // Runs before the list exists, which is possible because showPreview uses only the theme
        // name and the preview label.
        showPreview(currentThemeName());

        JLabel selectLabel = new JLabel(bundle.getString("Select_a_Theme"),
                JLabel.CENTER);
        previewLabel = new JLabel(bundle.getString("preview") + ":  ", JLabel.CENTER);

        themeList = buildThemeList();
        ThemeListMouseListener mouseListener = new ThemeListMouseListener(this);
        themeList.addMouseListener(mouseListener);
        JScrollPane listScroller = new JScrollPane(themeList,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        themeList.ensureIndexIsVisible(themeList.getSelectedIndex());

        shadowCheckBox = new JCheckBox(bundle.getString("showShadow"));
        // The checkbox shows the inverse of the stored OmitShadow flag.
        shadowCheckBox.setSelected(!ConfigStore.getBoolean("Theme", "OmitShadow"));
        
        panelBuilder.add(selectLabel, cc.xy(1, 1));
        panelBuilder.add(listScroller, cc.xy(1, 3));
        panelBuilder.add(previewLabel, cc.xy(3, 1));
        panelBuilder.add(previewImageLabel, cc.xy(3, 3));
        panelBuilder.add(shadowCheckBox, cc.xy(1, 5));
        
        // Create the buttons panel
        okButton = new JButton(bundle.getString("OK"));
        cancelButton = new JButton(bundle.getString("Cancel"));
        downloadButton = new JButton(bundle.getString("downloadMoreThemes"));

        ButtonBarBuilder buttonBuilder = new ButtonBarBuilder();
        buttonBuilder.addGridded(okButton);
        buttonBuilder.addRelatedGap();
        buttonBuilder.addGridded(cancelButton);
        buttonBuilder.addUnrelatedGap();
        buttonBuilder.addFixed(downloadButton);

        JPanel p = buttonBuilder.getPanel();
        panelBuilder.add(p, cc.xywh(1, 7, 3, 1));

        getRootPane().setDefaultButton(okButton);
        getContentPane().add(panelBuilder.getPanel());
        addWindowListener(new ThemeWindowListener(this));

        themeList.addListSelectionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        downloadButton.addActionListener(this);
        pack();

        // Only the saved width and height are applied here; the location is set by
        // setToDefaultPosition when the dialog is shown.
        Rectangle r = getWinPos();

        if (r != null)
            setSize(r.width, r.height);
        
        // Scrolls again after pack and the size restore, since both change the viewport the list
        // is scrolled within.
        themeList.ensureIndexIsVisible(themeList.getSelectedIndex());
    }

    @Override
    protected final String getWinPosName()
    {
        return "SelectTheme";
    }

    private void showPreview(String themeName)
    {
        if (themeName == null)
            return;

        // If there is no thumbnail, the previously shown icon stays in place.
        Image image = Theme.getThumbnail(themeName);

        if (image != null)
        {
            ImageIcon icon = new ImageIcon(image);
            previewImageLabel.setIcon(icon);
        }
    }

    @Override
    public final void setVisible(boolean yesno)
    {
        if (yesno)
            setToDefaultPosition();

        super.setVisible(yesno);
    }

    private JList buildThemeList()
    {
        themeNames = Theme.getThemeNames();
        // Sorts the array returned by Theme.getThemeNames in place; the same array backs the
        // JList.
        Arrays.sort(themeNames, String.CASE_INSENSITIVE_ORDER);

        JList l = new JList(themeNames);
        l.setVisibleRowCount(8);
        l.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        String cur = currentThemeName();
        // Falls back to the first entry when the current name is null or absent; if the name
        // appears more than once, the last match wins.
        int sel = 0;

        for (int i = 0; i < themeNames.length; i++)
            if (themeNames[i].equals(cur))
                sel = i;

        l.setSelectedIndex(sel);

        return l;
    }

    private static String currentThemeName()
    {
        // Without a current theme this yields null, so showPreview returns early and no list entry
        // matches.
        BoardTheme board = GraphBoardFactory.getTheme();

        return (board != null) ? board.getDisplayName() : null;
    }

    /**
     * hide the window and save its position
     *
     * @param ok true if the dialog was confirmed
     */
    @Override
    protected final void finish(boolean ok)
    {
        // Saves the position before disposing, so the next dialog can restore its size through
        // getWinPos.
        saveWinPos();
        setVisible(false);
        dispose();
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();

        // Reset first so that Cancel and the download button leave no stale selection.
        selectedTheme = null;

        if (src == okButton)
        {
            // Stored inverted as OmitShadow, and only on OK, before the dialog closes.
            ConfigStore.putStringAndSave("Theme", "OmitShadow", String.valueOf(!shadowCheckBox.isSelected()));
            selectedTheme = (String) themeList.getSelectedValue();
            finish(true);
        }
        else if (src == downloadButton)
        {
            try
            {
                // The dialog stays open; any failure to open the link is only logged.
                BrowserLauncher.openLink("Zennenix Themes");
            }
            catch (Exception ex)
            {
                logger.error("Links.showURL", ex);
            }
        }
        else
        {
            finish(false);
        }
    }

    @Override
    public final void valueChanged(ListSelectionEvent e)
    {
        Object src = e.getSource();

        // Skips events that do not change the index, such as repeated events during a drag. Since
        // lastSelectedIndex starts at -1, the first real selection always refreshes the preview.
        if ((src == themeList) && (lastSelectedIndex != themeList.getSelectedIndex()))
        {
            lastSelectedIndex = themeList.getSelectedIndex();
            showPreview((String) themeList.getSelectedValue());
        }
    }
}
