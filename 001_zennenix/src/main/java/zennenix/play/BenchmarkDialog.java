package zennenix.play;

import zennenix.ConfigStore;
import zennenix.Position;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.jf.ActionDispatcher;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;
import fbut.swing.SwingUtil;
import fbut.util.FileLocator;
import fbut.text.NumberFormatter;
import fbut.util.SysInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performance benchmark for backgammon engine.
 */
public final class BenchmarkDialog extends EscapeDialog implements ActionListener, Runnable {
    /** Labels for benchmark dialog. */
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

    /** Logger instance for this class. */
    private static Logger log = LoggerFactory.getLogger("BgbM");

    /** Names of performance benchmark positions. */
    private static String[] positionFiles = {"BM.pos", "BM2.pos", "BM3.pos"};

    /** Benchmark positions. */
    private static Position[] positions;

    /** Tacho picture. */
    private static ImageIcon tachoIcon;

    /** Formatter for numbers. */
    static NumberFormatter formatter = new NumberFormatter("%7d");

    /** Benchmark instance. */
    private PositionEvaluator benchmark;

    /** Label explaining evaluations per seconds. */
    private JLabel evalPerSecLabel;

    /** Text stating that single measurements will be made. */
    private JLabel singleCpuLabel;

    /** Text stating that single avg will be made. */
    private JLabel singleCpuAvgLabel;

    /** Text stating that single max will be made. */
    private JLabel singleCpuMaxLabel;

    /** The average evaluation speed one CPU. */
    JLabel singleCpuAvgValue;

    /** The maximum evaluation speed one CPU. */
    JLabel singleCpuMaxValue;

    /** Text stating that double measurements will be made. */
    private JLabel dualCpuLabel;

    /** Text stating that double avg will be made. */
    private JLabel dualCpuAvgLabel;

    /** Text stating that double max will be made. */
    private JLabel dualCpuMaxLabel;

    /** The average evaluation speed two CPUs. */
    JLabel dualCpuAvgValue;

    /** The maximum evaluation speed two CPUs. */
    JLabel dualCpuMaxValue;

    /** Text stating that quad measurements will be made. */
    private JLabel quadCpuLabel;

    /** Text stating that quad avg will be made. */
    private JLabel quadCpuAvgLabel;

    /** Text stating that quad max will be made. */
    private JLabel quadCpuMaxLabel;

    /** The average evaluation speed 4 CPUs. */
    JLabel quadCpuAvgValue;

    /** The maximum evaluation speed 4 CPUs. */
    JLabel quadCpuMaxValue;

    /** Text stating that octo measurements will be made. */
    private JLabel octCpuLabel;

    /** Text stating that octo avg will be made. */
    private JLabel octCpuAvgLabel;

    /** Text stating that octo max will be made. */
    private JLabel octCpuMaxLabel;

    /** The average evaluation speed 8 CPUs. */
    JLabel octCpuAvgValue;

    /** The maximum evaluation speed 8 CPUs. */
    JLabel octCpuMaxValue;

    /** Text stating that 16 CPU measurements will be made. */
    private JLabel cpu16Label;

    /** Text stating that 16 CPU avg will be made. */
    private JLabel cpu16AvgLabel;

    /** Text stating that 16 CPU max will be made. */
    private JLabel cpu16MaxLabel;

    /** The average evaluation speed 16 CPUs. */
    JLabel cpu16AvgValue;

    /** The maximum evaluation speed 16 CPUs. */
    JLabel cpu16MaxValue;

    /** Text stating that 24 CPU measurements will be made. */
    private JLabel cpu24Label;

    /** Text stating that 24 CPU avg will be made. */
    private JLabel cpu24AvgLabel;

    /** Text stating that 24 CPU max will be made. */
    private JLabel cpu24MaxLabel;

    /** The average evaluation speed 24 CPUs. */
    JLabel cpu24AvgValue;

    /** The maximum evaluation speed 24 CPUs. */
    JLabel cpu24MaxValue;

    /** Array of benchmark instances. */
    private PositionEvaluator[] benchmarks = new PositionEvaluator[6];

    /** The average speeds in evaluations per seconds for the differently threaded instances. */
    int[] averageSpeeds = new int[6];

    /** The maximum speeds in evaluations per seconds for the differently threaded instances. */
    int[] maxSpeeds = new int[6];

    /** The cumulative speed of the measurements. */
    private int[] speedSums = new int[6];

    /** The number of measurements. */
    private int[] sampleCounts = new int[6];

    /** The runnable that updates the screen. */
    private Runnable updateRunner;

    /** The runnable that changes the cursor for benchmarking. */
    private Runnable startRunner;

    /** the runnable that ensures that the cursor is reset afterwards. */
    private Runnable finishRunner;

    /** Upper end of the speed scale in evaluations per second. */
    private int trialDuration;

    /** Average slider for one CPU. */
    JSlider singleCpuAvgSlider;

    /** Maximum slider for one CPU. */
    JSlider singleCpuMaxSlider;

    /** Average slider for two CPUs. */
    JSlider dualCpuAvgSlider;

    /** Maximum slider for two CPUs. */
    JSlider dualCpuMaxSlider;

    /** Average slider for 4 CPUs. */
    JSlider quadCpuAvgSlider;

    /** Maximum slider for 4 CPUs. */
    JSlider quadCpuMaxSlider;

    /** Average slider for 8 CPUs. */
    JSlider octCpuAvgSlider;

    /** Maximum slider for 8 CPUs. */
    JSlider octCpuMaxSlider;

    /** Average slider for 16 CPUs. */
    JSlider cpu16AvgSlider;

    /** Maximum slider for 16 CPUs. */
    JSlider cpu16MaxSlider;

    /** Average slider for 24 CPUs. */
    JSlider cpu24AvgSlider;

    /** Maximum slider for 24 CPUs. */
    JSlider cpu24MaxSlider;

    /** Button to stop benchmark. */
    private JButton stopButton;

    /** Button to close dialog. */
    private JButton closeButton;

    /** Benchmark thread.  */
    private Thread benchThread;

    /** Flag indicating that the evaluator setup has finished. */
    private boolean finished = false;

    /** Flag indicating that measurements should be made. */
    private boolean running = true;

    /** Number of CPUs in this system. */
    private int cpuCount;

    /** Saved state of save memory. */
    private boolean savedSaveMemory;

    /**
     * Constructor making new dialog.
     * @param parent the parent frame
     */
    public BenchmarkDialog(final JFrame parent) {
        super(parent, bundle.getString("Zennenix_Performance"), true);

        // The icon is static and loaded once; later dialogs reuse it or skip it if loading failed.
        if (tachoIcon == null) {
            final StringBuilder path = new StringBuilder(".").append(FileLocator.fileSeparator());
            AppPaths.getInstance();
            final String bareFilename = path.append(AppPaths.getResourceDir()).append(FileLocator.fileSeparator()).append("images").toString();
            final File file = FileLocator.locate(bareFilename, "tacho.png");

            if (file != null) {
                tachoIcon = new ImageIcon(file.getAbsolutePath());
            }

            // A missing file or an image with no height both leave the icon null, so the layout
            // omits it.
            if ((file == null) || (tachoIcon.getIconHeight() <= 0)) {
                log.error("tacho.png not found??:" + file);
                tachoIcon = null;
            }
        }

        // These runnables touch Swing components and are handed to the event thread from the
        // benchmark thread.
        updateRunner = new LabelUpdater(this);
        startRunner = new WaitCursorSetter(this);
        finishRunner = new CursorReset(this);

        cpuCount = SysInfo.getCpuCount();
        // Slider scale upper end: 300000 for up to 2 CPUs, 600000 for 3 to 4, 900000 above 4.
        trialDuration = (cpuCount > 2) ? 600000 : 300000;
        trialDuration = (cpuCount > 4) ? 900000 : trialDuration;
        // Sliders run in thousands, so 600000 gives a range of 0 to 600; LabelUpdater divides
        // speeds by 1000 to match.
        singleCpuAvgSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        singleCpuMaxSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        dualCpuAvgSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        dualCpuMaxSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        quadCpuAvgSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        quadCpuMaxSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        octCpuAvgSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        octCpuMaxSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        cpu16AvgSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        cpu16MaxSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        cpu24AvgSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        cpu24MaxSlider = new JSlider(SwingConstants.HORIZONTAL, 0, trialDuration / 1000, 0);
        // Sliders only display results, so they take no keyboard focus away from the buttons.
        singleCpuAvgSlider.setFocusable(false);
        singleCpuMaxSlider.setFocusable(false);
        dualCpuAvgSlider.setFocusable(false);
        dualCpuMaxSlider.setFocusable(false);
        quadCpuAvgSlider.setFocusable(false);
        quadCpuMaxSlider.setFocusable(false);
        octCpuAvgSlider.setFocusable(false);
        octCpuMaxSlider.setFocusable(false);
        cpu16AvgSlider.setFocusable(false);
        cpu16MaxSlider.setFocusable(false);
        cpu24AvgSlider.setFocusable(false);
        cpu24MaxSlider.setFocusable(false);

        // Each optional CPU group adds two form rows plus gaps; the conditions must match the
        // blocks that add components further down, or cells will not exist.
        final FormLayout layout = new FormLayout("4dlu, pref:grow, 2dlu, pref, 2dlu, pref, 4dlu, pref:grow, 4dlu", "2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu," + ((cpuCount >= 3) ? "pref, 2dlu, pref, 2dlu," : "") + ((cpuCount >= 6) ? "pref, 2dlu, pref, 2dlu," : "")
                + ((cpuCount >= 12) ? "pref, 2dlu, pref, 2dlu," : "") + ((cpuCount > 16) ? "pref, 2dlu, pref, 2dlu," : "") + "pref, 2dlu, pref, 3dlu, top:pref:grow, 2dlu");
        final PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();
        evalPerSecLabel = new JLabel("<html>" + bundle.getString("eval_per_sec1") + "<br>" + bundle.getString("eval_per_sec2") + "</html>");

        singleCpuLabel = new JLabel(" " + bundle.getString("SingleCPU") + " ");
        singleCpuAvgLabel = new JLabel(bundle.getString("avg"));
        singleCpuMaxLabel = new JLabel(bundle.getString("max"));
        dualCpuLabel = new JLabel(" " + bundle.getString("DualCPU") + " ");
        dualCpuAvgLabel = new JLabel(bundle.getString("avg"));
        dualCpuMaxLabel = new JLabel(bundle.getString("max"));

        final String quadText;
        final String octText;
        final String cpu16Text;
        final String cpu24Text;
        // With 3, 6 or 12 CPUs the groups are labelled by multiples of three, matching the counts
        // chosen in run.
        if ((cpuCount == 3) || (cpuCount == 6) || (cpuCount == 12)) {
            quadText = bundle.getString("ThreeCPU");
            octText = bundle.getString("SixCPU");
            cpu16Text = bundle.getString("12CPU");
            cpu24Text = bundle.getString("24CPU");
        } else {
            quadText = bundle.getString("QuadCPU");
            octText = bundle.getString("OctCPU");
            cpu16Text = bundle.getString("16CPU");
            cpu24Text = bundle.getString("24CPU");
        }
        quadCpuLabel = new JLabel(" " + quadText + " ");
        quadCpuAvgLabel = new JLabel(bundle.getString("avg"));
        quadCpuMaxLabel = new JLabel(bundle.getString("max"));
        octCpuLabel = new JLabel(" " + octText + " ");
        octCpuAvgLabel = new JLabel(bundle.getString("avg"));
        octCpuMaxLabel = new JLabel(bundle.getString("max"));
        cpu16Label = new JLabel(" " + cpu16Text + " ");
        cpu16AvgLabel = new JLabel(bundle.getString("avg"));
        cpu16MaxLabel = new JLabel(bundle.getString("max"));
        cpu24Label = new JLabel(" " + cpu24Text + " ");
        cpu24AvgLabel = new JLabel(bundle.getString("avg"));
        cpu24MaxLabel = new JLabel(bundle.getString("max"));

        // Six non-breaking spaces in monospace reserve width for a value before the first
        // measurement.
        singleCpuAvgValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        singleCpuMaxValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        dualCpuAvgValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        dualCpuMaxValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        quadCpuAvgValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        quadCpuMaxValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        octCpuAvgValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        octCpuMaxValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        cpu16AvgValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        cpu16MaxValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        cpu24AvgValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");
        cpu24MaxValue = new JLabel("<html><tt>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tt></html>");

        adjustSlider(singleCpuAvgSlider, true);
        adjustSlider(dualCpuAvgSlider, true);
        adjustSlider(quadCpuAvgSlider, true);
        adjustSlider(octCpuAvgSlider, true);
        adjustSlider(cpu16AvgSlider, true);
        adjustSlider(cpu24AvgSlider, true);
        // Max sliders lose their labels above 8 CPUs, where the dialog has more rows.
        adjustSlider(dualCpuMaxSlider, (cpuCount <= 8));
        adjustSlider(singleCpuMaxSlider, (cpuCount <= 8));
        adjustSlider(quadCpuMaxSlider, (cpuCount <= 8));
        adjustSlider(octCpuMaxSlider, (cpuCount <= 8));
        adjustSlider(cpu16MaxSlider, (cpuCount <= 8));
        adjustSlider(cpu24MaxSlider, (cpuCount <= 8));

        closeButton = new JButton(bundle.getString("Close"));
        stopButton = new JButton(bundle.getString("stop"));

        if (tachoIcon != null) {
            pb.add(new JLabel(tachoIcon), cc.xywh(2, 2, 5, 1));
        }
        pb.add(evalPerSecLabel, cc.xy(8, 2));

        pb.add(singleCpuLabel, cc.xy(2, 4));
        pb.add(singleCpuAvgLabel, cc.xy(4, 4));
        pb.add(singleCpuAvgValue, cc.xy(6, 4));
        pb.add(singleCpuMaxLabel, cc.xy(4, 6));
        pb.add(singleCpuMaxValue, cc.xy(6, 6));

        pb.add(dualCpuLabel, cc.xy(2, 8));
        pb.add(dualCpuAvgLabel, cc.xy(4, 8));
        pb.add(dualCpuAvgValue, cc.xy(6, 8));
        pb.add(dualCpuMaxLabel, cc.xy(4, 10));
        pb.add(dualCpuMaxValue, cc.xy(6, 10));

        pb.add(singleCpuAvgSlider, cc.xy(8, 4));
        pb.add(singleCpuMaxSlider, cc.xy(8, 6));
        pb.add(dualCpuAvgSlider, cc.xy(8, 8));
        pb.add(dualCpuMaxSlider, cc.xy(8, 10));

        // row starts below the dual group and moves down four rows per shown group, ending on the
        // button bar row.
        int row = 12;
        if (cpuCount >= 3) {
            row += 4;
            pb.add(quadCpuLabel, cc.xy(2, 12));
            pb.add(quadCpuAvgLabel, cc.xy(4, 12));
            pb.add(quadCpuAvgValue, cc.xy(6, 12));
            pb.add(quadCpuMaxLabel, cc.xy(4, 14));
            pb.add(quadCpuMaxValue, cc.xy(6, 14));

            pb.add(quadCpuAvgSlider, cc.xy(8, 12));
            pb.add(quadCpuMaxSlider, cc.xy(8, 14));
        }
        if (cpuCount >= 6) {
            row += 4;
            pb.add(octCpuLabel, cc.xy(2, 16));
            pb.add(octCpuAvgLabel, cc.xy(4, 16));
            pb.add(octCpuAvgValue, cc.xy(6, 16));
            pb.add(octCpuMaxLabel, cc.xy(4, 18));
            pb.add(octCpuMaxValue, cc.xy(6, 18));

            pb.add(octCpuAvgSlider, cc.xy(8, 16));
            pb.add(octCpuMaxSlider, cc.xy(8, 18));
        }
        if (cpuCount >= 12) {
            row += 4;
            pb.add(cpu16Label, cc.xy(2, 20));
            pb.add(cpu16AvgLabel, cc.xy(4, 20));
            pb.add(cpu16AvgValue, cc.xy(6, 20));
            pb.add(cpu16MaxLabel, cc.xy(4, 22));
            pb.add(cpu16MaxValue, cc.xy(6, 22));

            pb.add(cpu16AvgSlider, cc.xy(8, 20));
            pb.add(cpu16MaxSlider, cc.xy(8, 22));
        }
        if (cpuCount > 16) {
            row += 4;
            pb.add(cpu24Label, cc.xy(2, 24));
            pb.add(cpu24AvgLabel, cc.xy(4, 24));
            pb.add(cpu24AvgValue, cc.xy(6, 24));
            pb.add(cpu24MaxLabel, cc.xy(4, 26));
            pb.add(cpu24MaxValue, cc.xy(6, 26));

            pb.add(cpu24AvgSlider, cc.xy(8, 24));
            pb.add(cpu24MaxSlider, cc.xy(8, 26));
        }

        pb.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] {stopButton, closeButton}, true), cc.xywh(2, row, 7, 1));

        getContentPane().add(pb.getPanel());
        getRootPane().setDefaultButton(closeButton);
        this.pack();
        this.addWindowListener(new ClosingListener(this));
        closeButton.addActionListener(this);
        stopButton.addActionListener(this);
        closeButton.requestFocus();

        // load the benchmark positions once
        if (positions == null) {
            // Positions are static and read once; an unreadable file still leaves an empty
            // Position in the array.
            positions = new Position[positionFiles.length];
            final StringBuilder dataPathBuilder = new StringBuilder();
            AppPaths.getInstance();
            final String dataPath = dataPathBuilder.append(AppPaths.getResourceDir()).append(File.separator).toString();
            for (int i = 0; i < positionFiles.length; i++) {
                final Position pi = new Position();
                final String filename = dataPath + positionFiles[i];
                if (!ActionDispatcher.loadPosition(filename, pi, true)) {
                    log.error(filename + " can't read"); // NOPMD
                }
                positions[i] = pi;
            }
        }
        // On a single CPU the dual group stays visible but greyed out.
        if (cpuCount < 2) {
            dualCpuLabel.setEnabled(false);
            dualCpuAvgLabel.setEnabled(false);
            dualCpuAvgValue.setEnabled(false);
            dualCpuMaxLabel.setEnabled(false);
            dualCpuMaxValue.setEnabled(false);
            dualCpuAvgSlider.setEnabled(false);
            dualCpuMaxSlider.setEnabled(false);
        }
        // saveMemory is forced on during the benchmark; finish restores the saved value.
        savedSaveMemory = ConfigStore.getBoolean("General", "saveMemory");
        ConfigStore.putString("General", "saveMemory", "true");
        benchThread = new Thread(this);
        benchThread.start();
    }

    /**
     * @return name identifying this dialog's window position
     */
    @Override
    protected final String getWinPosName() {
        return "BgbMips";
    }

    /**
     * Adjusts tick marks on slider.
     * @param slider the slider
     * @param full whether the labels are painted
     */
    private void adjustSlider(final JSlider slider, final boolean full) {
        int major = 20;
        int minor = 10;
        // Tick spacing depends on trialDuration, so a new scale value needs its own case here.
        switch (trialDuration) {
            case 300000:
                major = 50;
                minor = 25;
                break;
            case 600000:
                major = 100;
                minor = 50;
                break;
            case 900000:
                major = 200;
                minor = 100;
                break;
            default:
                log.error("adjustSlider unknown value: " + trialDuration);
                break;
        }
        slider.setMajorTickSpacing(major);
        slider.setMinorTickSpacing(minor);
        slider.setPaintLabels(full);
        slider.setPaintTicks(true);
    }

    /**
     * Shows or hides this <code>Window</code>
     * depending on the value of <code>flag</code>; centers it on the parent when shown.
     * @param flag if true, shows this window, else hides it
     */
    @Override
    public final void setVisible(final boolean flag) {
        if (flag) {
            ScreenUtils.centerWindow(this, parent);
        }
        super.setVisible(flag);
    }

    /**
     * Responds to action events of the close and stop buttons.
     * @param e the <code>ActionEvent</code> to respond to
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        final Object src = e.getSource();
        if (src == closeButton) {
            finish(true);
        } else if (src == stopButton) {
            stopBenchmark();
        }
    }

    /**
     * Stops the benchmark thread.
     */
    private void stopBenchmark() {
        // Waits until setup has finished and set finished, then stops the thread; this blocks the
        // event thread while waiting.
        if (benchThread.isAlive()) {
            try {
                running = false;
                while (!finished) {
                    Thread.sleep(200);
                }
            } catch (Exception ex) {
                log.error("finish:", ex);
            }
            benchThread.stop();
            stopButton.setEnabled(false);
        }
    }

    /**
     * Finishes the benchmark.
     * It stops the threads if necessary and closes the dialog.
     * @param rc return code, not used by this dialog
     */
    @Override
    protected final void finish(final boolean rc) {
        // Passing -1 to setCpuCount undoes the overrides set in run before evaluators are closed.
        SysInfo.setCpuCount(-1);
        ConfigStore.putString("General", "saveMemory", String.valueOf(savedSaveMemory));
        stopBenchmark();
        for (int i = 0; i < benchmarks.length; i++) {
            if (benchmarks[i] != null) {
                benchmarks[i].close();
            }
        }
        this.setVisible(false);
        dispose();
    }

    /**
     * The benchmark execution.
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        try {
            // One evaluator per group: 2 up to 2 CPUs, 3 up to 5, 4 up to 11, 5 up to 16, 6 above.
            int cpuCountLoop = 2;
            if (cpuCount > 2) {
                cpuCountLoop = 3;
            }
            if (cpuCount >= 6) {
                cpuCountLoop = 4;
            }
            if (cpuCount >= 12) {
                cpuCountLoop = 5;
            }
            if (cpuCount > 16) {
                cpuCountLoop = 6;
            }
            // Any missing position ends the run before evaluators are built; finally still resets
            // the cursor.
            for (int i = 0; i < positions.length; i++) {
                if (positions[i] == null) {
                    log.error(bundle.getString("bench_not_found") + "  pos=" + i); // NOPMD
                    return;
                }
            }
            // counts supplies the thread count for groups 2 to 5; group 0 uses the system default
            // and group 1 uses 2.
            final int[] countsQuadOct = {4, 8, 16, 24};
            final int[] countsTripleSix = {3, 6, 12, 24};
            final int[] counts = ((cpuCount == 3) || (cpuCount == 6) || (cpuCount == 12)) ? countsTripleSix : countsQuadOct;
            if (benchmark == null) {
                for (int j = 0; j < cpuCountLoop; j++) {
                    // SysInfo.setCpuCount before create decides how many CPUs each new evaluator
                    // uses.
                    if (j == 1) {
                        SysInfo.setCpuCount(2);
                    } else if (j == 2) {
                        SysInfo.setCpuCount(counts[0]);
                    } else if (j == 3) {
                        SysInfo.setCpuCount(counts[1]);
                    } else if (j == 4) {
                        SysInfo.setCpuCount(counts[2]);
                    } else if (j == 5) {
                        SysInfo.setCpuCount(counts[3]);
                    }
                    benchmark = BenchmarkFactory.createPosEvaluator();
                    benchmarks[j] = benchmark;
                    // Only the first evaluator is uncached.
                    benchmark.setCaching(j != 0);
                }
                // Six warm-up passes over all positions run on the last evaluator created before
                // timing starts.
                benchmark.setPly(1);
                for (int i = 0; i < 6; i++) {
                    for (final Position pos : positions) {
                        if (pos != null) {
                            benchmark.evaluate(pos, false);
                        }
                    }
                }
            }

            benchmark.setEnabled(false);
            // Marks setup complete so stopBenchmark can stop waiting.
            finished = true;
            SwingUtil.runLater(startRunner);
            int count = 0;
            while (running) {
                // Groups are measured in rotation; with 3 groups count 0,1,2,3 gives 0,1,2,0.
                measureSpeed(count++ % cpuCountLoop);
                SwingUtilities.invokeLater(updateRunner);
                // After one full round the cursor is reset, while measuring continues until
                // stopped.
                if (count == cpuCountLoop) {
                    SwingUtil.runLater(finishRunner);
                }
            }
        } finally {
            SwingUtil.runLater(finishRunner);
        }
    }

    /**
     * Measures evaluation speed.
     * @param idx index into the evaluator array
     */
    private void measureSpeed(final int idx) {
        int index = idx;
        // On one CPU every round measures evaluator 0, so only the first group gets results.
        if (cpuCount == 1) {
            benchmark = benchmarks[0];
            index = 0;
        } else {
            benchmark = benchmarks[index];
        }
        benchmark.setPly(2);
        benchmark.reset();
        final long starttime = System.currentTimeMillis();
        long time;
        do {
            // The inner loop checks running so a stop request ends a timing window early.
            for (int j = 0; (j < 10) && running; j++) {
                for (int i = 0; i < positions.length; i++) {
                    if (positions[i] != null) {
                        benchmark.evaluate(positions[i], false);
                    }
                }
            }
            time = System.currentTimeMillis();
        } while (time - starttime < 2000L);

        final int[] array = benchmark.getCounts();
        sampleCounts[index]++;
        // Evaluations per second: 5000 counted over 2500 ms gives 2000. The count is widened to
        // double before it is multiplied.
        final int current = (int) ((double) array[0] * 1000.0 / (double) (time - starttime));
        speedSums[index] += current;
        // Integer mean of all samples for this group, truncated.
        averageSpeeds[index] = speedSums[index] / sampleCounts[index];
        if (current > maxSpeeds[index]) {
            maxSpeeds[index] = current;
        }
    }
}
