/*
 * Sets both sides to one player type, opens the player dialog on the Swing event thread, edits
 * red's and green's panels as a user would and presses OK1. It then checks the descriptors written
 * into the settings and the action commands sent to the listener.
 */
package zennenix.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Setting up the players: the player dialog writes the chosen kind, name, level and search of each
 * side into the game settings and tells the game about it.
 */
class ConfigDialogTest {

    @Test
    void theChosenPlayersGoIntoTheGameSettings() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display");
        AgentConstants settings = new AgentConstants();
        settings.needsSave = false;
        // Both sides start as N_TACHI_AI4_F, so choosing N_TACHI_AI for red is a real change,
        // while green keeps its starting type.
        settings.setAgentType(-1, PlayerType.N_TACHI_AI4_F);
        settings.setAgentType(1, PlayerType.N_TACHI_AI4_F);
        List<String> told = new ArrayList<String>();
        // Records every action command the settings send; the last assertion looks for AgentAll
        // and Refresh among them.
        settings.addActionListener(e -> told.add(e.getActionCommand()));

        // The dialog is built, edited and confirmed on the event thread. invokeAndWait returns
        // only after that whole block has run, so the checks below see the values the dialog
        // wrote.
        SwingUtilities.invokeAndWait(() -> {
            ConfigDialog dialog = new ConfigDialog(new JFrame(), settings, true);
            // Panels are looked up through playerIndex, while the descriptors below are read
            // directly at agents[1] for red and agents[0] for green.
            AgentPanel red = settings.panels[AgentConstants.playerIndex(1)];
            red.typeCombo.setSelectedItem(PlayerType.N_TACHI_AI.displayName);
            red.nameField.setText("Graz");
            red.levelChooser.setLevel(7); // expert, searching two plies
            red.searchWidthCombo.setSelectedItem(AgentConstants.SEARCH_WIDTH_4);
            red.cubePolicyCombo.setSelectedItem(AgentPanel.aggressiveText);
            AgentPanel green = settings.panels[AgentConstants.playerIndex(-1)];
            green.nameField.setText("");
            green.levelChooser.setLevel(2);
            BoardControllerTest.click(dialog, "OK1");
        });

        AgentDescriptor red = settings.agents[1];
        assertEquals(PlayerType.N_TACHI_AI, red.type);
        assertEquals("Graz", red.name);
        assertEquals(SkillLevel.EXPERT, red.level);
        assertEquals(2, red.searchDepth);
        // The combo item SEARCH_WIDTH_4 is expected to be stored as the width 3.
        assertEquals(3, red.searchWidth);
        assertEquals(2, red.cubePolicy, "aggressive");
        AgentDescriptor green = settings.agents[0];
        assertEquals(AgentConstants.bundle.getString("Green"), green.name, "an empty name becomes the colour");
        assertEquals(SkillLevel.CASUAL, green.level);
        assertEquals(1, green.searchDepth);
        assertTrue(told.contains("AgentAll") && told.contains("Refresh"), "the game is told: " + told);
    }
}
