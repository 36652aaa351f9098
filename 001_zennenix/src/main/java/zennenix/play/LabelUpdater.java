/*
 * Copies the benchmark dialog's average and maximum speed arrays into its value labels and
 * sliders; the benchmark thread posts it to the Swing event thread after each measurement, so
 * every widget change happens there.
 */
package zennenix.play;

/**
 * Transfers the measured average and maximum speeds into the labels
 * and sliders of the benchmark dialog.
 */
final class LabelUpdater implements Runnable {
    /** The parent window. */
    private BenchmarkDialog owner;
    LabelUpdater(final BenchmarkDialog parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        // Index 0 is one thread, 1 is two, and 2 to 5 are the larger counts chosen in run; slots
        // never measured stay zero and are still written, even when their rows were never added to
        // the panel.
        owner.singleCpuAvgValue.setText(BenchmarkDialog.formatter.format(owner.averageSpeeds[0]));
        owner.singleCpuMaxValue.setText(BenchmarkDialog.formatter.format(owner.maxSpeeds[0]));
        owner.dualCpuAvgValue.setText(BenchmarkDialog.formatter.format(owner.averageSpeeds[1]));
        owner.dualCpuMaxValue.setText(BenchmarkDialog.formatter.format(owner.maxSpeeds[1]));
        owner.quadCpuAvgValue.setText(BenchmarkDialog.formatter.format(owner.averageSpeeds[2]));
        owner.quadCpuMaxValue.setText(BenchmarkDialog.formatter.format(owner.maxSpeeds[2]));
        owner.octCpuAvgValue.setText(BenchmarkDialog.formatter.format(owner.averageSpeeds[3]));
        owner.octCpuMaxValue.setText(BenchmarkDialog.formatter.format(owner.maxSpeeds[3]));
        owner.cpu16AvgValue.setText(BenchmarkDialog.formatter.format(owner.averageSpeeds[4]));
        owner.cpu16MaxValue.setText(BenchmarkDialog.formatter.format(owner.maxSpeeds[4]));
        owner.cpu24AvgValue.setText(BenchmarkDialog.formatter.format(owner.averageSpeeds[5]));
        owner.cpu24MaxValue.setText(BenchmarkDialog.formatter.format(owner.maxSpeeds[5]));
        // Sliders run from 0 to trialDuration / 1000, so speeds are shown in thousands: an average
        // of 123456 evaluations per second sets the slider to 123 on a scale of 300, 600 or 900.
        owner.singleCpuAvgSlider.setValue(owner.averageSpeeds[0] / 1000);
        owner.singleCpuMaxSlider.setValue(owner.maxSpeeds[0] / 1000);
        owner.dualCpuAvgSlider.setValue(owner.averageSpeeds[1] / 1000);
        owner.dualCpuMaxSlider.setValue(owner.maxSpeeds[1] / 1000);
        owner.quadCpuAvgSlider.setValue(owner.averageSpeeds[2] / 1000);
        owner.quadCpuMaxSlider.setValue(owner.maxSpeeds[2] / 1000);
        owner.octCpuAvgSlider.setValue(owner.averageSpeeds[3] / 1000);
        owner.octCpuMaxSlider.setValue(owner.maxSpeeds[3] / 1000);
        owner.cpu16AvgSlider.setValue(owner.averageSpeeds[4] / 1000);
        owner.cpu16MaxSlider.setValue(owner.maxSpeeds[4] / 1000);
        owner.cpu24AvgSlider.setValue(owner.averageSpeeds[5] / 1000);
        owner.cpu24MaxSlider.setValue(owner.maxSpeeds[5] / 1000);
    }
}
