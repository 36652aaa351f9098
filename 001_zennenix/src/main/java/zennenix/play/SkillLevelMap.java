package zennenix.play;

/**
 * Skill level code of each chooser step 1 to 9 (index step - 1): steps 1 to 5 are the levels
 * beginner to experienced (codes 1 to 5), steps 6 to 9 are expert (code 6).
 */
final class SkillLevelMap {

    /**
     * Index with step - 1: step 9 reads levels[8], which is 6 (expert).
     */
    static final int[] levels = { 1, 2, 3, 4, 5, 6, 6, 6, 6 };

    private SkillLevelMap() {
    }
}
