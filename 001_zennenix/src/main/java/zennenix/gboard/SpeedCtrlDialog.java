/*
 * Modal dialog with a vertical slider for a custom animation speed factor, plus static accessors
 * through which other code reads the current factor, preset and quick flag. The static initializer
 * reads the stored custom value and preset from the ConfigStore group "custom". Presets 1 and 3
 * and any unknown value then replace the factor, while preset 4 keeps the stored custom value.
 * Pressing OK turns the slider position into a factor (value / 1000), marks preset 4, writes both
 * settings and saves. All of this state is static, so every dialog instance and every caller share
 * one factor.
 */
package zennenix.gboard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.ConfigStore;
import fbut.awt.ScreenUtils;

/**
 * UI to set the speed of the animation
 */
public final class SpeedCtrlDialog
    extends fbut.swing.EscapeDialog
    implements ActionListener
{
    private static Logger logger = LoggerFactory.getLogger("SpeedCtrl");

    private static ResourceBundle bundle =
        ResourceBundle.getBundle("zennenix.gboard.Res");

    private static ResourceBundle appBundle =
        ResourceBundle.getBundle("resource.BgbmainBundle");

    // dialog components
    private JButton okButton, cancelButton;
    private JLabel slowLabel, mediumLabel, fastLabel;

    /** speed factor */
    private static double speedFactor;

    /** selected speed preset, 4 is custom */
    private static int speedType;

    /** quick mode flag */
    private static boolean quickMode;

    static
    {
        speedFactor = 1.0;
        loadQuickSetting();
        // The value is stored as an integer in thousandths, so "1250" gives 1.25; a missing or
        // unparsable entry gives 1.0.
        speedFactor = readIntSetting("custom", "value", 1000) / 1000.0;
        // This must run after the custom value is read, so that preset 4 keeps it; the default 2
        // falls to the 1.1 branch. Because setSpeedType writes and saves, loading the class also
        // writes to the config store.
        setSpeedType(readIntSetting("custom", "type", 2));
    }

    private JSlider speedSlider;

    public SpeedCtrlDialog(JFrame frame)
    {
        super(frame, bundle.getString("Zennenix_Customize"), true);
        // The quick flag is reloaded for each new dialog, so it matches whatever the store now
        // holds.
        loadQuickSetting();
        FormLayout layout = new FormLayout(
            "left:pref:grow, 5dlu, left:pref:grow, pref:grow",
            "pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 5dlu, pref");

        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        fastLabel = new JLabel(appBundle.getString("MI_speedFast"));
        mediumLabel = new JLabel(appBundle.getString("MI_speedMedium"));
        slowLabel = new JLabel(appBundle.getString("MI_speedSlow"));

        // The factor is clamped to the slider range: 2.5 gives 2500, clamped to 1800, and 0.1
        // gives 100, raised to 160.
        int sliderValue = Math.min(1800, Math.max(160, (int) (speedFactor * 1000)));
        logger.debug("sliderValue:" + sliderValue);

        speedSlider = new JSlider(SwingConstants.VERTICAL, 160, 1800, sliderValue);

        speedSlider.setPaintTicks(true);
        speedSlider.setMajorTickSpacing(120);
        speedSlider.setFocusable(false);

        // set up the buttons
        okButton = new JButton(bundle.getString("OK"));
        cancelButton = new JButton(bundle.getString("Cancel"));

        // The slider spans rows 1 to 9 and the labels sit at rows 3, 5 and 7. The top of a
        // vertical slider holds the highest value, so larger factors sit beside the slow label.
        pb.add(speedSlider, cc.xywh(1, 1, 1, 9));
        pb.add(new JLabel(" "), cc.xy(3, 1));
        pb.add(slowLabel, cc.xy(3, 3));
        pb.add(mediumLabel, cc.xy(3, 5));
        pb.add(fastLabel, cc.xy(3, 7));
        pb.add(new JLabel(" "), cc.xy(3, 9));
        pb.add(new JLabel(" "), cc.xy(4, 1));
        pb.add(
            ButtonBarFactory.buildOKCancelBar(okButton, cancelButton),
                cc.xywh(1, 11, 4, 1));

        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(okButton);
        getContentPane().add(pb.getPanel());

        pack();

        // add action and window listener

        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
        addWindowListener(new SpeedCtrlWindowListener(this));
    }

    @Override
    protected final String getWinPosName()
    {
        return "SpeedCtrl";
    }

    /** 
     * Show the speed ctrl dialog
     */
    @Override
    public final void setVisible(boolean yesno)
    {
        if (yesno) {
            ScreenUtils.centerWindow(this, parent);
        }

        super.setVisible(yesno);
    }

    /**
     * close the dialog
     *
     * @param ok true if the dialog was confirmed
     */
    @Override
    protected final void finish(boolean ok)
    {
        dispose();
    }

    /**
     * callback for the buttons
     *
     * @param e ActionEvent object
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Only OK commits a value; Cancel falls through to finish without changing anything.
        if (e.getSource() == okButton)
        {
            speedFactor = speedSlider.getValue() / 1000.0;
            speedType = 4;
            writeIntSetting("custom", "type", speedType);
            // The 0.5 rounds away floating-point error when converting back to thousandths, e.g.
            // 0.29 * 1000 = 289.99… is stored as 290.
            writeIntSetting("custom", "value", (int) (speedFactor * 1000.0 + 0.5));
            ConfigStore.save();
        }
        // The flag passed here does not matter, because finish ignores it and only disposes.
        finish(false);
    }

    /**
     * @return the speed factor
     */
    public static double getSpeed()
    {
        return speedFactor;
    }


    /** set the speed as quick */
    public static void setQuick(boolean value)
    {
        // The flag is persisted at once as "true" or "false", which loadQuickSetting reads back
        // with getBoolean.
        ConfigStore
            .putStringAndSave("custom", "quick", new Boolean(value).toString());
        quickMode = value;
    }


    /** @return if the quick mode is set */
    public static boolean isQuick()
    {
        return quickMode;
    }


    /**
     * Maps a preset to a factor: 1 gives 1.45, 3 gives 0.75, 4 keeps the current custom factor,
     * and 2 or any other value gives 1.1. The preset is then persisted and saved.
     */
    public static void setSpeedType(int type)
    {
        speedType = type;

        switch (speedType)
        {
        case 1:
            speedFactor = 1.45;
            break;
        case 3:
            speedFactor = 0.75;
            break;
        case 4:
            break;
        default:
            speedFactor = 1.1;
            break;
        }

        writeIntSetting("custom", "type", speedType);
        ConfigStore.save();
    }

    public static int getSpeedType()
    {
        return speedType;
    }

    /**
     * Returns dfl when the entry is missing, empty or not a valid integer.
     */
    private static int readIntSetting(String group, String entry, int dfl)
    {
        String v = ConfigStore.getString(group, entry);

        if ((v == null) || (v.length() == 0)) {
            return dfl;
        }

        int n;

        try {
            n = Integer.parseInt(v);
        } catch (NumberFormatException ex) {
            n = dfl;
        }

        return n;
    }

    private static void writeIntSetting(String group, String entry, int value)
    {
        ConfigStore.putString(group, entry, Integer.toString(value));
    }

    private static void loadQuickSetting()
    {
        quickMode = ConfigStore.getBoolean("custom", "quick");
    }
}
