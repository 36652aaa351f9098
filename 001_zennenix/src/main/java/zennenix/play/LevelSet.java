package zennenix.play;

/**
 * The steps of the difficulty slider: slider value 0 (easy) to 8 (slow) is chooser step 1 to 9,
 * the inverse of DifficultyPanel.setLevel.
 */
final class LevelSet {

    private LevelSet() {
    }

    static int toIndex(int sliderValue) {
        // Slider 0 gives step 1 and slider 8 gives step 9.
        return sliderValue + 1;
    }
}
