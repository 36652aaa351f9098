package zennenix.play;

/**
 * Search depth of each chooser step 1 to 9 (index step - 1): the expert steps 6 to 9 search 1 to 4
 * plies, the lower levels one ply.
 */
final class PolicyMap {

    /**
     * Nine entries, one per step; for example step 8 reads policies[7] = 3 plies.
     */
    static final int[] policies = { 1, 1, 1, 1, 1, 1, 2, 3, 4 };

    private PolicyMap() {
    }
}
