package zennenix.menu;

/**
 * Kinds of panels in the main window.
 */
enum PanelType {
	TOOLBAR, BOARD, STATUSPANEL, DASHBOARD
}
/* vim: set ts=4: */
