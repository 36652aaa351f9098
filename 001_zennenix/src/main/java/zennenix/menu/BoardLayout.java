/*
 * Lays out a game window with a toolbar, a board canvas, a status panel and an optional dashboard,
 * each placed in a slot chosen by its PanelType constraint. Each slot is held in a single field,
 * so registering a second component for a slot replaces the first. layoutContainer works out every
 * rectangle from the container insets and the current Alignment, then applies them all at once and
 * records how much of the container lies outside the board. setDashboardVisible also widens or
 * narrows the enclosing frame by the dashboard width.
 */
package zennenix.menu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JToolBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.dashboard.DashBoardPanel;
import zennenix.gboard.BGCanvas;
import zennenix.gboard.StatusPanel;
import fbut.awt.ScreenUtils;

public final class BoardLayout implements LayoutManager2 {
	/** logger */
	private static Logger log = LoggerFactory.getLogger("BGBLayout"); //$NON-NLS-1$

	/**
	 * TOP puts the toolbar above the board, spanning the board's width. LEFT and RIGHT put it as a
	 * full-height column on that side. Any other value makes layout throw.
	 */
	Alignment orientation;
	/**
	 * Only setDashboardVisible sets this, and only when a dashboard is registered;
	 * preferredLayoutSize and layoutContainer read the dashboard whenever this is true.
	 */
	boolean dashboardVisible;

	private JToolBar toolBar;
	private BGCanvas board;
	private StatusPanel statusPanel;
	private DashBoardPanel dashBoard;
	// size of the board area, set by layoutContainer
	private int boardWidth;
	private int boardHeight;

	/** container size minus the board area, updated by layoutContainer */
	Dimension containerSize = new Dimension();

	/**
	 * These rectangles are reused: the orientation switch fills them and the code after it applies
	 * them. The dashboard rectangle keeps its last value while the dashboard is hidden.
	 */
	private Rectangle toolBarBounds = new Rectangle();
	private Rectangle boardBounds = new Rectangle();
	private Rectangle statusBounds = new Rectangle();
	private Rectangle dashboardBounds = new Rectangle();

	/**
	 * These are the parent's inner edges in its own coordinates; bottom and right are positions
	 * (size minus inset), not lengths.
	 */
	private int top;
	private int bottom;
	private int left;
	private int right;

	public BoardLayout() {
		this(Alignment.TOP);
	}

	public BoardLayout(Alignment orientation) {
		this.orientation = orientation;
	} // BoardLayout()

    @Override
	public final void addLayoutComponent(Component pComponent, Object pConstraints) {
		// The constraint must be a PanelType; a component of the wrong class for its slot fails
		// with ClassCastException at the cast below.
		if (!(pConstraints instanceof PanelType)) {
			throw new IllegalArgumentException("constraints must be a enum COMPONENT");
		}
		PanelType constraints = (PanelType) pConstraints;
		switch (constraints) {
		case TOOLBAR:
			toolBar = (JToolBar) pComponent;
			break;
		case BOARD:
			board = (BGCanvas) pComponent;
			break;
		case STATUSPANEL:
			statusPanel = (StatusPanel) pComponent;
			break;
		case DASHBOARD:
			dashBoard = (DashBoardPanel) pComponent;
			break;
		default:
			throw new IllegalStateException("constraints " + constraints + " not known!");
		}
	} // BoardLayout.addLayoutComponent(Component, Object);

    @Override
	public final Dimension maximumLayoutSize(Container target) {
		return new Dimension(50000, 50000);
	}

    @Override
	public final float getLayoutAlignmentX(Container pTarget) {
		return 0.5F;
	}

    @Override
	public final float getLayoutAlignmentY(Container pTarget) {
		return 0.5F;
	}

    @Override
	public final void invalidateLayout(Container pTarget) {
	}

    @Override
	public final void addLayoutComponent(String pName, Component pComponent) {
		// The name must match a PanelType constant such as BOARD, otherwise valueOf throws
		// IllegalArgumentException.
		PanelType comp = PanelType.valueOf(pName);
		addLayoutComponent(pComponent, comp);
	}

    @Override
	public final void removeLayoutComponent(Component pComponent) {
		// Components are matched by identity. layoutContainer and preferredLayoutSize use the
		// toolbar, board and status panel without null checks, so a cleared slot must be filled
		// again before the next layout.
		if (pComponent == toolBar) {
			toolBar = null;
		} else if (pComponent == board) {
			board = null;
		} else if (pComponent == statusPanel) {
			statusPanel = null;
		} else if (pComponent == dashBoard) {
			dashBoard = null;
		} else {
			throw new IllegalArgumentException("Unknown Component");
		}
	} // BoardLayout.removeLayoutComponent(Component)

    @Override
	public final Dimension preferredLayoutSize(Container pParent) {
		// Adds preferred sizes along the layout axis. With a 600x400 board, a 30-high status panel
		// and a 40-high TOP toolbar the result is 600x470, plus the dashboard's preferred width
		// when it is shown; LEFT and RIGHT add the toolbar width instead of its height.
		Dimension prefSize = new Dimension();
		int dashBoardWidth = 0;
		if (dashboardVisible) {
			dashBoardWidth = dashBoard.getPreferredSize().width;
		}
		switch (orientation) {
		case LEFT:
		case RIGHT:
			prefSize.width = board.getPreferredSize().width + dashBoardWidth + toolBar.getPreferredSize().width;
			prefSize.height = board.getPreferredSize().height + statusPanel.getPreferredSize().height;
			break;
		case TOP:
			prefSize.width = board.getPreferredSize().width + dashBoardWidth;
			prefSize.height = board.getPreferredSize().height + statusPanel.getPreferredSize().height
					+ toolBar.getPreferredSize().height;
			break;
		default:
			throw new IllegalArgumentException("unsupported value:" + orientation);
		}
		return prefSize;
	} // BoardLayout.preferredLayoutSize(Container)

    @Override
	public final Dimension minimumLayoutSize(Container pParent) {
		return new Dimension(640, 480);
	}

    @Override
	public final void layoutContainer(Container pParent) {
		// Holds the AWT tree lock so that sizes are read and bounds are set consistently with
		// other layout work on the same component tree.
		synchronized (pParent.getTreeLock()) {
			Insets insets = pParent.getInsets();
			top = insets.top;
			bottom = pParent.getHeight() - insets.bottom;
			left = insets.left;
			right = pParent.getWidth() - insets.right;
			containerSize.width = pParent.getWidth();
			containerSize.height = pParent.getHeight();
			switch (orientation) {
			case LEFT: {
				int dashBoardWidth = 0;
				Dimension tbDim = toolBar.getPreferredSize();
				Dimension spDim = statusPanel.getPreferredSize();
				// Example for an 800x600 parent with no insets, a 40-wide toolbar, a 30-high
				// status panel and a 200-wide dashboard: the board gets 560x570 at x 40, and the
				// status panel spans the same 560 at y 570.
				toolBarBounds.setBounds(left, top, tbDim.width, bottom - top);
				if (dashboardVisible) {
					Dimension dbDim = dashBoard.getPreferredSize();
					dashBoardWidth = dbDim.width;
					dashboardBounds.setBounds(right - dashBoard.getWidth(), top, dashBoardWidth, bottom - top);
				}
				boardWidth = right - left - dashBoardWidth - tbDim.width;
				statusBounds.setBounds(left + tbDim.width, bottom - (int) spDim.getHeight(), boardWidth, spDim.height);
				boardHeight = bottom - spDim.height - top;
				boardBounds.setBounds(left + tbDim.width, top, boardWidth, boardHeight);
				break;
			}
			case RIGHT: {
				int dashBoardWidth = 0;
				Dimension tbDim = toolBar.getPreferredSize();
				Dimension spDim = statusPanel.getPreferredSize();
				toolBarBounds.setBounds(right - tbDim.width, top, tbDim.width, bottom - top);
				if (dashboardVisible) {
					Dimension dbDim = dashBoard.getPreferredSize();
					dashBoardWidth = dbDim.width;
					dashboardBounds.setBounds(0, top, dashBoardWidth, bottom - top);
				}
				boardWidth = right - left - dashBoardWidth - tbDim.width;
				statusBounds.setBounds(dashBoardWidth, bottom - (int) spDim.getHeight(), boardWidth, spDim.height);
				boardHeight = bottom - spDim.height - top;
				boardBounds.setBounds(dashBoardWidth, top, boardWidth, boardHeight);
				break;
			}
			case TOP: {
				int dashBoardWidth = 0;
				Dimension tbDim = toolBar.getPreferredSize();
				Dimension stDim = statusPanel.getPreferredSize();
				if (dashboardVisible) {
					Dimension dbDim = dashBoard.getPreferredSize();
					dashBoardWidth = dbDim.width;
					dashboardBounds.setBounds(right - dbDim.width, 0, dashBoardWidth, bottom - top);
				}
				// In TOP the dashboard takes the right edge and the toolbar and status panel share
				// the board's width; the board is moved down by the toolbar's current height
				// rather than its preferred height.
				boardWidth = right - left - dashBoardWidth;
				toolBarBounds.setBounds(left, top, boardWidth, tbDim.height);
				statusBounds.setBounds(left, bottom - (int) stDim.getHeight(), boardWidth, stDim.height);
				boardHeight = bottom - stDim.height - top - toolBar.getHeight();
				boardBounds.setBounds(left, top + toolBar.getHeight(), boardWidth, boardHeight);
				break;
			}
			default:
				throw new IllegalArgumentException("unsupported value:" + orientation);
			} // switch
			// Bounds are applied only after the switch, so an unsupported orientation throws
			// before any component is moved.
			toolBar.setBounds(toolBarBounds);
			board.setBounds(boardBounds);
			statusPanel.setBounds(statusBounds);
			// A hidden dashboard keeps its old bounds.
			if (dashboardVisible) {
				dashBoard.setBounds(dashboardBounds);
			}
			// Stores the space outside the board: an 800x600 parent with a 560x570 board leaves
			// 240x30.
			containerSize.width -= boardWidth;
			containerSize.height -= boardHeight;
		}
	}

	public final void setDashboardVisible(boolean pIsVisible) {
		// Without a registered dashboard the call does nothing, so dashboardVisible stays false.
		if (dashBoard == null) {
			return;
		}
		// The frame is resized only when the state changes; repeated calls just apply setVisible
		// again.
		boolean changed = this.dashboardVisible != pIsVisible;
		this.dashboardVisible = pIsVisible;
		if (changed) {
			JFrame frame = ScreenUtils.getJFrameAncestor(board);
			Rectangle bounds = frame.getBounds();
			log.info("adapt2Size old size" + bounds); //$NON-NLS-1$
			if (pIsVisible) {
				Dimension dbDim = dashBoard.getPreferredSize();
				bounds.width += dbDim.width;
				Rectangle screenSize = ScreenUtils.getUsableScreenBounds();
				// Keeps the frame on the usable screen. A frame at x 600 growing from 700 to 900
				// wide on a 1280-wide screen moves to x 380; a frame wider than the screen moves
				// to x 0 and takes the full screen width.
				if (bounds.x + bounds.width > screenSize.width) {
					if (bounds.width > screenSize.width) {
						bounds.x = 0;
						bounds.width = screenSize.width;
					} else {
						bounds.x = screenSize.width - bounds.width;
					}
				}
			} else {
				// Shrinks the frame by the dashboard's current width, not its preferred width.
				Dimension dim = dashBoard.getSize();
				bounds.width -= dim.width;
			}
			log.info("adapt2Size new size" + bounds); //$NON-NLS-1$
			frame.setBounds(bounds);
			ScreenUtils.logComponent("BGBLayout", dashBoard); //$NON-NLS-1$
		}
		dashBoard.setVisible(pIsVisible);
	}
} // zennenix.menu.BoardLayout
