/*
 * Opens the application's MainFrame once on the Swing event thread and drives it as a user would.
 * The tests walk every menu item to check that each has a handler, switch the language and the
 * look and feel, and run the setup wizard through to Finish. They also copy the shown position to
 * the clipboard, open Edit Position and measure the screen. The frame is shared through a static
 * field, and every window is disposed after the last test. Settings go through ConfigStore; the
 * language and look-and-feel tests put the old value back. Without a display every test is
 * skipped.
 */
package zennenix.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennenix.ConfigStore;
import zennenix.hecke.BundleAction;
import zennenix.hecke.FlagMenuItem;
import fbut.awt.AppPaths;
import fbut.awt.ScreenUtils;
import fbut.swing.wizard.WizardDialog;

/**
 * The main window under a display: every menu item reaches its action, the language switch and
 * the setup wizard keep the user's choice.
 */
class MainWindowTest {

    /**
     * Menu texts are looked up in this bundle, so the tests find items by the same localised
     * strings the menus show.
     */
    static final ResourceBundle messages = ResourceBundle.getBundle("resource.BgbmainBundle");
    static MainFrame frame;

    @BeforeAll
    static void openMainWindow() throws Exception {
        // Skips the whole class without a display, before any window is built.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        // not the first start, so no setup wizard blocks the constructor
        ConfigStore.putString("General", "firstStart", "true");
        // The frame is built on the event dispatch thread; invokeAndWait makes sure it exists
        // before the first test runs.
        SwingUtilities.invokeAndWait(() -> frame = new MainFrame());
    }

    @AfterAll
    static void closeWindows() throws Exception {
        // Only when the frame was created: disposes every window the process still holds,
        // including dialogs the tests opened.
        if (frame != null) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    @Test
    void everyMenuItemReachesItsAction() throws Exception {
        JMenuBar bar = frame.getJMenuBar();
        // Exactly eight top-level menus are expected.
        assertEquals(8, bar.getMenuCount());
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            collect(bar.getMenu(i), items);
        }
        // Each leaf item must lead somewhere. A BundleAction subclass must declare performAction
        // itself, because getDeclaredMethod does not see inherited methods. A check-box item needs
        // an item or action listener, and any other item needs an action listener.
        for (JMenuItem item : items) {
            Action a = item.getAction();
            if (a instanceof BundleAction) {
                try {
                    a.getClass().getDeclaredMethod("performAction", ActionEvent.class);
                } catch (NoSuchMethodException e) {
                    fail(item.getText() + ": " + a.getClass().getName() + " does nothing");
                }
            } else if (item instanceof JCheckBoxMenuItem) {
                assertTrue(item.getItemListeners().length + item.getActionListeners().length > 0, item.getText());
            } else {
                assertTrue(item.getActionListeners().length > 0, item.getText());
            }
        }
        // The duellerItem action of helpMenuBuilder must be attached to at least one item in the
        // menus.
        assertTrue(items.stream().anyMatch(i -> i.getAction() == frame.helpMenuBuilder.duellerItem), "Dueller item in the menu");
    }

    @Test
    void languageSwitchIsSaved() throws Exception {
        // find returns the first item whose text equals the localised German label.
        JMenuItem german = find(frame.getJMenuBar(), messages.getString("MI_german"));
        assertTrue(german instanceof FlagMenuItem);
        String before = ConfigStore.getString("General", "LANGUAGE");
        try {
            // Selecting the flag item on the event thread is expected to store de at once and
            // write it to zennenix.cfg in the data directory as the key line General.LANGUAGE=de.
            SwingUtilities.invokeAndWait(() -> german.setSelected(true));
            assertEquals("de", ConfigStore.getString("General", "LANGUAGE"));
            String saved = new String(Files.readAllBytes(new File(AppPaths.getDataDir(), "zennenix.cfg").toPath()));
            assertTrue(saved.contains("General.LANGUAGE=de"), saved);
        } finally {
            // Restores and saves the previous language; a missing value is stored as an empty
            // string.
            ConfigStore.putStringAndSave("General", "LANGUAGE", before == null ? "" : before);
        }
    }

    @Test
    void lookAndFeelItemInstallsItsLookAndFeel() throws Exception {
        JMenuItem plastic = find(frame.getJMenuBar(), "JLooks Plastic");
        String before = ConfigStore.getString("General", "LAF");
        try {
            // Clicking the item is expected to install the Plastic look and feel, checked by its
            // class name, and to store the item's label as the LAF setting.
            SwingUtilities.invokeAndWait(() -> plastic.doClick());
            assertEquals("com.jgoodies.looks.plastic.PlasticLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
            assertEquals("JLooks Plastic", ConfigStore.getString("General", "LAF"));
        } finally {
            // The System item switches back before the old setting is restored, so later tests see
            // the usual look and feel.
            SwingUtilities.invokeAndWait(() -> find(frame.getJMenuBar(), "System").doClick());
            ConfigStore.putString("General", "LAF", before == null ? "" : before);
        }
    }

    @Test
    void setupWizardAppliesItsChoices() throws Exception {
        // Both choices are flipped from their current values, so the test can only pass if the
        // wizard applied them.
        boolean pipCount = !frame.optionsBuilder.showPipCount.isSelected();
        boolean audio = !MainFrame.isAudioEnabled();
        // the tutor and automation pages save their boxes on Finish too
        ConfigStore.putString("tutor", "showTutorRating", "unset");
        ConfigStore.putString("General", "automaticallyPlayForcedMoves", "unset");
        CountDownLatch done = new CountDownLatch(1);
        // show() runs through invokeLater and the latch counts down only when it returns, which
        // leaves the test thread free to find and drive the dialog meanwhile.
        SwingUtilities.invokeLater(() -> {
            new SetupWizard(frame, messages.getString("MI_wizard")).show();
            done.countDown();
        });
        WizardDialog wizard = null;
        // Polls every 100 ms, up to 100 times, for a showing WizardDialog.
        for (int i = 0; i < 100 && wizard == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof WizardDialog && w.isShowing()) {
                    wizard = (WizardDialog) w;
                }
            }
        }
        assertNotNull(wizard, "wizard shown");
        WizardDialog dialog = wizard;
        // The wizard's Next and Finish labels come from its own bundle.
        ResourceBundle wizardTexts = ResourceBundle.getBundle("fbut.swing.wizard.Res");
        // On the event thread: sets the two boxes found by component name, clicks Next until it is
        // disabled on the last page, then clicks Finish.
        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) named(dialog, "showPipCount")).setSelected(pipCount);
            ((AbstractButton) named(dialog, "useAudio")).setSelected(audio);
            AbstractButton next = button(dialog, wizardTexts.getString("Next"));
            while (next.isEnabled()) {
                next.doClick();
            }
            button(dialog, wizardTexts.getString("Finish")).doClick();
        });
        // Finish must close the wizard so that show() returns within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The pip-count choice is stored as the text true or false.
        assertEquals(String.valueOf(pipCount), ConfigStore.getString("General", "ShowPipCount"));
        assertEquals(audio, MainFrame.isAudioEnabled());
        // Finish also wrote the tutor and automation settings, replacing the unset markers put in
        // above.
        assertFalse("unset".equals(ConfigStore.getString("tutor", "showTutorRating")));
        assertFalse("unset".equals(ConfigStore.getString("General", "automaticallyPlayForcedMoves")));
    }

    @Test
    void copiesTheShownPositionWithNoGameRunning() throws Exception {
        // With no game running, the copied summary line is the XGID of the shown position,
        // compared here as a literal.
        SwingUtilities.invokeAndWait(() -> frame.copyToClipboard(MainFrame.CLIP_SUMMARY_LINE));
        String xgid = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertEquals("XGID=-b----E-C---eE---c-e----B-:0:0:1:00:0:0:0:0:10", xgid);
        SwingUtilities.invokeAndWait(() -> frame.copyToClipboard(MainFrame.CLIP_BOARD));
        String ascii = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // The board copy must contain that same XGID line.
        assertTrue(ascii.contains(xgid), ascii);
    }

    @Test
    void evaluateAndBestMovesTakeTheEditedPosition() throws Exception {
        JMenuItem edit = find(frame.getJMenuBar(), messages.getString("MI_editCurPos"));
        // Opening Edit Position sets frame.positionDialog; the finally block closes it with its
        // Close button even when an assertion fails.
        SwingUtilities.invokeAndWait(() -> edit.doClick());
        try {
            assertNotNull(frame.positionDialog, "the open Edit Position dialog");
            assertNotNull(frame.getCurrentPosition(), "the position Evaluate and Best Moves use");
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                if (frame.positionDialog != null) {
                    button(frame.positionDialog, ResourceBundle.getBundle("zennenix.Res").getString("Close1")).doClick();
                }
            });
        }
    }

    @Test
    void usableScreenBoundsComeBackWithoutAWindowManager() {
        // sizing the main window to a chosen theme measures the screen; with no window manager
        // (as under xvfb-run) the blank frame is never maximized
        Rectangle bounds = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> ScreenUtils.getUsableScreenBounds());
        assertTrue(bounds.width > 0 && bounds.height > 0, bounds.toString());
    }

    @Test
    void noBlankFrameStaysOnScreenAfterMeasuringWithoutAWindowManager() {
        // After a measurement, no window of class fbut.awt.BlankFrame may still be showing.
        ScreenUtils.getUsableScreenBounds();
        for (Window w : Window.getWindows()) {
            assertFalse(w.isShowing() && w.getClass().getName().equals("fbut.awt.BlankFrame"), "blank frame still shown");
        }
    }

    /**
     * Depth-first over submenus; getItem gives null for entries that are not menu items, such as
     * separators, and those are skipped.
     */
    private static void collect(JMenu menu, List<JMenuItem> items) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item instanceof JMenu) {
                collect((JMenu) item, items);
            } else if (item != null) {
                items.add(item);
            }
        }
    }

    /**
     * Returns the first item in menu order whose text equals the given text exactly, or null if
     * none does.
     */
    private static JMenuItem find(JMenuBar bar, String text) {
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            collect(bar.getMenu(i), items);
        }
        for (JMenuItem item : items) {
            if (text.equals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Depth-first search of the component tree for the first component with the given name; null
     * if none.
     */
    private static Component named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = named((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Like named, but matches buttons by their shown text.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
