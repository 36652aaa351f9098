/*
 * Builds a form for editing a robot player profile: a type combo filled from
 * AgentConstants.playerTypes(), a name field, a DifficultyPanel, and search-width and cube-policy
 * combos, placed in a JGoodies grid. Localized strings load once in the static block before any
 * panel exists. updateForType maps the selected display name back to a PlayerType, shows or hides
 * the name and level rows to suit it, and asks the window to relayout when rows may have been
 * added.
 */
package zennenix.play;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.ScreenUtils;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.slf4j.LoggerFactory;

/**
 * Generic panel for editing a 'robot' player profile
 */
final class AgentPanel extends JPanel {
    static ResourceBundle bundle;
    static {
        LoggerFactory.getLogger("AgentPanel");
        // init display Strings
        bundle = ResourceBundle.getBundle("zennenix.play.Res");
        defensiveText = bundle.getString("Defensive");
        normalText = bundle.getString("Normal");
        aggressiveText = bundle.getString("Aggressive");
        // Results are discarded; each call still throws MissingResourceException if its key is
        // absent, so a broken bundle fails when the class loads.
        bundle.getString("1P");
        bundle.getString("2P");
        bundle.getString("3P");
        bundle.getString("4P");
    }
    static final String defensiveText;
    static final String normalText;
    static final String aggressiveText;
    JLabel nameLabel;
    JTextField nameField;
    private JLabel searchWidthLabel;
    JComboBox searchWidthCombo;
    private JLabel cubePolicyLabel;
    JComboBox cubePolicyCombo;
    private JLabel typeLabel;
    JComboBox typeCombo;
    /**
     * Columns are margin, left-aligned labels, gap, filled controls, margin; rows alternate 3dlu
     * gaps with preferred-size rows, so content sits in rows 2, 4, 6, 8 and 10 as used below.
     */
    private FormLayout layout = new FormLayout("2dlu, l:p:g, 4dlu, f:p:g, 2dlu", "3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
    private PanelBuilder builder = new PanelBuilder(layout, this);
    private PlayerType agentType;

    AgentPanel() {
        builder.setDefaultDialogBorder();

        setLayout(layout);

        nameLabel = new JLabel(bundle.getString("Name"));
        nameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        nameField = new JTextField(10);
        searchWidthLabel = new JLabel(bundle.getString("searchwidth"));
        String[] searchWidthStrings = { AgentConstants.SEARCH_WIDTH_1, AgentConstants.SEARCH_WIDTH_2,
                AgentConstants.SEARCH_WIDTH_3, AgentConstants.SEARCH_WIDTH_4 };
        searchWidthCombo = new JComboBox(searchWidthStrings);
        cubePolicyLabel = new JLabel(bundle.getString("Cube_Policy"));
        // Ordered defensive, normal, aggressive, giving indices 0 to 2, the range
        // AgentDescriptor.normalize keeps cubePolicy in.
        String[] cubePolicyStrings = { defensiveText, normalText, aggressiveText };
        cubePolicyCombo = new JComboBox(cubePolicyStrings);
        typeLabel = new JLabel(bundle.getString("Type"));
        Vector playerTypes = new Vector();
        for (Enumeration en = AgentConstants.playerTypes(); en.hasMoreElements();) {
            PlayerType t = (PlayerType) en.nextElement();
            // The combo holds display names only; selectedType maps the chosen name back with
            // PlayerType.fromDisplayName.
            playerTypes.add(t.displayName);
        }
        // A Vector of PlayerType:displayNames
        typeCombo = new JComboBox(playerTypes);

        levelChooser = new DifficultyPanel();

        CellConstraints cc = new CellConstraints();

        builder.add(typeLabel, cc.xy(2, 2));
        builder.add(typeCombo, cc.xy(4, 2));

        builder.add(nameLabel, cc.xy(2, 4));
        builder.add(nameField, cc.xy(4, 4));

        // Spans columns 2 to 4 so the difficulty panel covers both the label and the control
        // column.
        builder.add(levelChooser, cc.xywh(2, 6, 3, 1));
        builder.add(searchWidthLabel, cc.xy(2, 8));
        builder.add(searchWidthCombo, cc.xy(4, 8));

        builder.add(cubePolicyLabel, cc.xy(2, 10));
        builder.add(cubePolicyCombo, cc.xy(4, 10));

        builder.getPanel();

    }

    /**
     * @return PlayerType selected in combo
     */
    /*@pure*/
    final PlayerType selectedType() {
        String selectedTypeName = (String) typeCombo.getSelectedItem();
        PlayerType type = PlayerType.fromDisplayName(selectedTypeName);
        // A name with no matching type aborts with a RuntimeException rather than returning null.
        if (type == null) {
            throw new RuntimeException("Haeh, what Agent selected? " + nameField);
        }
        return type;
    }

    DifficultyPanel levelChooser;

    private void setNameVisible(boolean show) {
        nameLabel.setVisible(show);
        nameField.setVisible(show);
    }

    private void setLevelVisible(boolean show) {
        // When hidden, the difficulty panel is also disabled, not just made invisible.
        levelChooser.setEnabled(show);
        levelChooser.setVisible(show);
        searchWidthLabel.setVisible(show);
        searchWidthCombo.setVisible(show);
        cubePolicyLabel.setVisible(show);
        cubePolicyCombo.setVisible(show);
    }

    final void updateForType() {
        final PlayerType type = selectedType();
        // Human players show only the name, network players show neither row, the listed AI types
        // show both, and any other type leaves visibility as it was.
        switch (type) {
        case N_HUMAN_PLAYER:
            setNameVisible(true);
            setLevelVisible(false);
            break;
        case N_NETWORK_PLAYER:
            setNameVisible(false);
            setLevelVisible(false);
            break;

        case N_TACHI_AI:
        case N_TACHI_AI_F:
        case N_TACHI_AI_NF:
        case N_DELPHI:
        case N_TACHI_AI3_NF:
        case N_TACHI_AI3_F:
        case N_TACHI_AI4_F:
            setNameVisible(true);
            setLevelVisible(true);
            break;

        default:
            break;
        }

        PlayerType sel = type;
        // agentType holds the type at the last relayout and changes only here. A relayout happens
        // on the first call, when moving from network to any other type, or from human to a type
        // that is neither human nor network; e.g. human then a Tachi AI type shows the level rows
        // and triggers it, while a Tachi AI type then human does not.
        if (agentType == null || (agentType == PlayerType.N_NETWORK_PLAYER && sel != PlayerType.N_NETWORK_PLAYER)
                || (agentType == PlayerType.N_HUMAN_PLAYER && sel != PlayerType.N_NETWORK_PLAYER && sel != PlayerType.N_HUMAN_PLAYER)) {
            String string = "AgentPanel: agenttype changed -> resize";
            ScreenUtils.relayoutWindowOf(string, AgentPanel.this);
            agentType = sel;
        }
    }

}
