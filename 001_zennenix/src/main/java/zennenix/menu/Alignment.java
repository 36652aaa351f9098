package zennenix.menu;

/**
 * Placement choices for a panel.
 */
enum Alignment {
	TOP, LEFT, RIGHT
}
/* vim: set ts=4: */
