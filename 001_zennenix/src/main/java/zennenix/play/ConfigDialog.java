/*
 * Builds a dialog with one settings panel per player side and, when OK is pressed, writes the
 * user's choices back into a shared AgentConstants object. createPlayerPanel loads each side's
 * AgentPanel from the stored agent data. It creates that panel only once and reuses it whenever
 * the dialog is opened again. actionPerformed first checks the combination of player types. For
 * each side it then copies type, name, skill level, search depth, search width and cube policy
 * from the widgets into players.agents, updates the save and startup flags, and notifies
 * listeners. Cancel, the window close button and a successful OK all end in finish, which hides
 * and disposes the dialog.
 */
package zennenix.play;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zennenix.gboard.BoardTheme;
import zennenix.gboard.GraphBoardFactory;

import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class provides the Configuration/Setup dialog box. This is used to
 * setup the Programm, choose the Agent, the Skill of each Player and so on.
 */
public final class ConfigDialog extends EscapeDialog
        implements ActionListener {
    
    /** holds the I8RN bundle */
    private static ResourceBundle bundle =
            ResourceBundle.getBundle("zennenix.play.Res");
    private JButton okButton;
    private JButton cancelButton;
    private JPanel redPanel;
    private JPanel greenPanel;
    /**
     * Shared settings object: panels and agents are parallel arrays with one slot per side, read
     * when the panels are built and written back on OK.
     */
    private AgentConstants players;
    
    /**
     * Returns the panel for the given side after loading the agent's current values into its
     * widgets; the enabled flag decides whether the name and the type can be edited.
     */
    private static JPanel createPlayerPanel(final int side, 
            final AgentConstants ap, final String name, final boolean enabled,
            final ImageIcon icon) {
        // The side value (1 or -1) is mapped to an index of panels and agents through
        // playerIndex, so both arrays share one slot per side.
        int pside = AgentConstants.playerIndex(side);
        // Panels are created lazily and cached in ap, so the item listener is attached only at
        // creation and a reopened dialog reuses the panel without adding a second listener.
        if (null == ap.panels[pside]) {
            ap.panels[pside] = new AgentPanel();
            ap.panels[pside].typeCombo.addItemListener(ap);
        }
        ap.panels[pside].nameLabel.setIcon(icon);
        ap.panels[pside].nameField.setEditable(enabled);
        ap.panels[pside].typeCombo.setEnabled(enabled);

        // The type combo is selected by the type's display name, not by index.
        ap.panels[pside].typeCombo.setSelectedItem(
                ap.agents[pside].type.displayName);

        ap.panels[pside].nameField.setText(ap.agents[pside].name);
        // Widths 0, 1 and 3 have their own entry; any other stored width shows as SEARCH_WIDTH_3.
        switch (ap.agents[pside].searchWidth) {
            case 0:
                ap.panels[pside].searchWidthCombo.setSelectedItem(AgentConstants.SEARCH_WIDTH_1);
                break;
            case 1:
                ap.panels[pside].searchWidthCombo.setSelectedItem(AgentConstants.SEARCH_WIDTH_2);
                break;
            case 3:
                ap.panels[pside].searchWidthCombo.setSelectedItem(AgentConstants.SEARCH_WIDTH_4);
                break;
            default:
                ap.panels[pside].searchWidthCombo.setSelectedItem(
                        AgentConstants.SEARCH_WIDTH_3);
        }
        // The stored cube policy is used directly as a combo index, so its numeric value has to
        // follow the order of the combo's entries.
        ap.panels[pside].cubePolicyCombo.setSelectedIndex(
                ap.agents[pside].cubePolicy);

        {
            // Named levels map to chooser steps 1 to 5, while EXPERT is spread over steps 6 to 9
            // by search depth, so an expert with depth 2 shows as step 7; an expert with a depth
            // outside 1 to 4, or any other level, leaves the chooser where it was.
            switch (ap.agents[pside].level) {
                case BEGINNER:
                    ap.panels[pside].levelChooser.setLevel(1);
                    break;
                case CASUAL:
                    ap.panels[pside].levelChooser.setLevel(2);
                    break;
                case INTERMEDIATE:
                    ap.panels[pside].levelChooser.setLevel(3);
                    break;
                case ADVANCED:
                    ap.panels[pside].levelChooser.setLevel(4);
                    break;
                case EXPERIENCED:
                    ap.panels[pside].levelChooser.setLevel(5);
                    break;
                case EXPERT:
                    // expert levels follow the search depth
                    switch (ap.agents[pside].searchDepth) {
                        case 1:
                            ap.panels[pside].levelChooser.setLevel(6);
                            break;
                        case 2:
                            ap.panels[pside].levelChooser.setLevel(7);
                            break;
                        case 3:
                            ap.panels[pside].levelChooser.setLevel(8);
                            break;
                        case 4:
                            ap.panels[pside].levelChooser.setLevel(9);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs after all widgets have been loaded, so it sees the type just selected.
        ap.panels[pside].updateForType();
        // The titled border is rebuilt on every call, so a reused panel takes the name passed this
        // time.
        ap.panels[pside].setBorder(BorderFactory.createTitledBorder(name));
        return ap.panels[pside];
    }
    
    /**
     * Creates new form ConfigBox
     */
    public ConfigDialog(final JFrame parent, final AgentConstants ap, 
            final boolean enabled) {
        super(parent, bundle.getString("Zennenix_Config"), false);
        // Columns 2 and 4 hold the two player panels and the growing columns 1 and 5 keep them
        // centred; row 1 takes the extra height and row 3 holds the button bar.
        FormLayout layout = new FormLayout("0dlu:g, pref, 7dlu, pref, 0dlu:g ",
                "f:pref:g, 5dlu, pref");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        // Grouping columns 2 and 4 gives both player panels the same width.
        layout.setColumnGroups(new int[][]{{2, 4}});
        CellConstraints cc = new CellConstraints();

        this.players = ap;
        // With no theme both icons stay null and the name labels are shown without an icon.
        BoardTheme myTheme = GraphBoardFactory.getTheme();
        if (myTheme != null) {
            redIcon = myTheme.getTopIcon();
            greenIcon = myTheme.getBottomIcon();
        }
        // Side 1 gets the Player_Red title and side -1 the Player_Green title; the same side
        // numbers pick the panel slot through playerIndex.
        redPanel = createPlayerPanel(1, ap, 
                bundle.getString("Player_Red"), enabled, greenIcon);
        builder.add(redPanel, cc.xy(2, 1));
        greenPanel = createPlayerPanel(-1, ap, 
                bundle.getString("Player_Green"), enabled, redIcon);
        builder.add(greenPanel, cc.xy(4, 1));
        okButton = new JButton(bundle.getString("OK1"));
        cancelButton = new JButton(bundle.getString("Cancel"));
        JPanel cdButtonPane = ButtonBarFactory.buildOKCancelBar(okButton,
                cancelButton);
        // Enter triggers OK because it is the root pane's default button.
        getRootPane().setDefaultButton(okButton);
        builder.add(cdButtonPane, cc.xywh(1, 3, 3, 1));
        getContentPane().add(builder.getPanel());
        pack();
        // Closing the window goes through ConfigCloseListener, which calls finish(false) just as
        // Cancel does.
        addWindowListener(new ConfigCloseListener(this));
        // Both buttons share this dialog as listener; actionPerformed tells them apart by the
        // event source.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }
    /**
     * Top and bottom icons from the board theme; null when no theme is set.
     */
    private ImageIcon redIcon;
    private ImageIcon greenIcon;

    @Override
    protected final String getWinPosName() {
        return "ConfigBox";
    }

    /**
     * Shows or hides the dialog according to the given boolean argument.
     */
    @Override
    public final void setVisible(final boolean show) {
        // Centres on the parent each time the dialog is shown, before the superclass makes it
        // visible.
        if (show) {
            ScreenUtils.centerWindow(this, parent);
        }
        super.setVisible(show);
    }

    /**
     * called when dialog is finished
     */
    @Override
    protected final void finish(final boolean everythingIsOK) {
        // hide us and finish
        setVisible(false);
        // The everythingIsOK flag is not used: OK, Cancel and closing all end the same way, and
        // OK's settings were already applied before this call.
        dispose();
    }

    /**
     * Called if any action is performed.
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // Any source other than the OK button skips the block below and only closes the dialog.
        Object src = event.getSource();
        if (src == okButton) {
            // push OK-Button
            try {

                // A network player is only allowed opposite a human player; network against
                // computer on either side throws here, the message is shown and the dialog stays
                // open.
                if (((this.players.panels[0].selectedType() == PlayerType.N_NETWORK_PLAYER)
                        && (this.players.panels[1].selectedType() != PlayerType.N_HUMAN_PLAYER))
                        || ((this.players.panels[1].selectedType() == PlayerType.N_NETWORK_PLAYER)
                        && (this.players.panels[0].selectedType() != PlayerType.N_HUMAN_PLAYER))) {
                    throw new Exception(
                            AgentConstants.bundle.getString("NetworkPlayerCombination"));
                }
                // Loop index 0 is side -1 and index 1 is side 1, following the ternary in
                // setAgentType.
                for (int side = 0; side <= 1; side++) {
                    // The type is applied for this side before its name and level fields are
                    // written below.
                    players.setAgentType(side == 0 ? -1 : 1, 
                            players.panels[side].selectedType());
                    // A blank or whitespace-only name is replaced by the localized colour name for
                    // the side that sideOf returns.
                    players.agents[side].name = 
                            players.panels[side].nameField.getText().trim();
                    if (players.agents[side].name.equals("")) {
                        players.agents[side].name = 
                                AgentConstants.sideOf(side) == -1 ? 
                                AgentConstants.bundle.getString("Green") :
                                    AgentConstants.bundle.getString("Red");
                    }
                    SkillLevel level;
                    DifficultyPanel dp = players.panels[side].levelChooser;
                    BoundedRangeModel sliderModel = dp.slider.getModel();
                    // LevelSet.toIndex turns the slider value into a 1-based index, hence the -1
                    // when it is used to look up SkillLevelMap.levels.
                    int val = sliderModel.getValue();
                    // Table values 1 to 5 give the named levels; any other value becomes EXPERT.
                    switch (SkillLevelMap.levels[LevelSet.toIndex(val) - 1]) {
                        case 1:
                            level = SkillLevel.BEGINNER;
                            break;
                        case 2:
                            level = SkillLevel.CASUAL;
                            break;
                        case 3:
                            level = SkillLevel.INTERMEDIATE;
                            break;
                        case 4:
                            level = SkillLevel.ADVANCED;
                            break;
                        case 5:
                            level = SkillLevel.EXPERIENCED;
                            break;
                        default:
                            level = SkillLevel.EXPERT;
                            break;
                    }
                    players.agents[side].level = level;
                    
                    // The same slider index selects the search depth from PolicyMap.policies;
                    // depths 1 to 4 are kept and any other table value falls back to 1.
                    val = PolicyMap.policies[
                            LevelSet.toIndex(players.panels[side].levelChooser.sliderModel.getValue()) - 1];
                    switch (val) {
                        case 1:
                            players.agents[side].searchDepth = 1;
                            break;
                        case 2:
                            players.agents[side].searchDepth = 2;
                            break;
                        case 3:
                            players.agents[side].searchDepth = 3;
                            break;
                        case 4:
                            players.agents[side].searchDepth = 4;
                            break;
                        default:
                            players.agents[side].searchDepth = 1;
                    }

                    // The width combo holds strings, which searchWidthFromName turns back into the
                    // stored width number.
                    players.agents[side].searchWidth = 
                            AgentConstants.searchWidthFromName(
                                    (String) (players.panels[side].
                            searchWidthCombo.getSelectedItem()));
                    // Localized combo text is turned into one of the fixed names "Normal",
                    // "Defensive" or "Aggressive" that cubePolicyFromName expects; no selection
                    // counts as Normal, and unknown text throws, which the catch below shows as a
                    // message.
                    String t = (String) (players.panels[side].cubePolicyCombo.
                            getSelectedItem());
                    if (t != null && !t.equals(AgentPanel.normalText)) {
                        if (t.equals(AgentPanel.defensiveText)) {
                            t = "Defensive";
                        } else if (t.equals(AgentPanel.aggressiveText)) {
                            t = "Aggressive";
                        } else {
                            throw new RuntimeException("Haeh, what cubePolicy selected???");
                        }
                    } else {
                        t = "Normal";
                    }
                    // Settings are written into players one side at a time, so if side 1 throws,
                    // side 0 already holds its new values.
                    players.agents[side].cubePolicy = 
                            AgentConstants.cubePolicyFromName(t);
                }
                // global settings updated. Now see whether we need to announce those.
                if (players.agents[0].isBot && 
                        players.agents[1].isBot) {
                    // When both sides are bots, the startup display is turned off unless a save is
                    // already pending.
                    if (!players.needsSave) {
                        players.showStartup = false;
                    }
                }
                // Any human side marks the settings as needing a save.
                if (!players.agents[0].isBot || 
                        !players.agents[1].isBot) {
                    players.needsSave = true;
                }
                // Listeners get the "AgentAll" action first, then the general change notification.
                players.fireAction("AgentAll");
                players.notifyChanged();
            } catch (Exception e) {
                // Returning here skips finish, so the dialog stays open for the user to correct
                // the settings.
                new MessageDialog(parent, 3, e.getMessage());
                return;
            }
        }
        // Reached after a successful OK as well as for Cancel.
        finish(false);
    }
}
