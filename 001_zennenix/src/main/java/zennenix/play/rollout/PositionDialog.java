/*
 * Keeps one non-modal Swing dialog that lists rollout jobs in a tree of groups with optional child
 * branches. It shows the selected node's statistics in one of four equity panels, swapped through
 * a CardLayout. showRolloutWithWeights hands each new position to an AddPositionJob on a shared
 * executor, and scheduler events arrive through a listener registered in the constructor.
 * Selecting a node, clicking the cubeful checkbox or changing the combo goes through
 * refreshSelection or displayNode to displayResults, which fills the active panel and the 95%
 * interval label. The jobs vector, tree model and refreshNeeded flag are package-visible and are
 * shared with helper classes through the static helpers.
 */
package zennenix.play.rollout;

import zennenix.AsciiBoard;
import zennenix.Move;
import zennenix.Position;
import zennenix.audio.SoundManager;
import zennenix.bot.Equity;
import zennenix.cube.CubeContext;
import zennenix.cube.CubeDecision;
import zennenix.gboard.BoardView;
import zennenix.html.HtmlPositionDiagram;
import zennenix.html.RenderOptions;
import zennenix.html.MoveList;
import zennenix.play.EquityPanel;
import zennenix.play.RankedMove;

import com.jgoodies.forms.builder.ButtonBarBuilder2;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.text.NumberFormatter;
import fbut.swing.EscapeDialog;
import fbut.util.SharedExecutor;
import fbut.worker.Job;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PositionDialog extends EscapeDialog implements ActionListener,
		ItemListener {

	/**
	 * Lazily creates the single dialog under the static lock. The frame argument matters only on
	 * the call that builds the dialog; later calls return the existing one. finish clears instance
	 * under the same lock, so the next call after a close builds a fresh dialog.
	 */
	public static PositionDialog getInstance(JFrame f) {
		synchronized (lock) {
			if (instance == null)
				instance = new PositionDialog(f);
			return instance;
		}
	}

	private PositionDialog(JFrame frame) {
		super(frame, resources.getString("RolloutViewer"), false);

		jobs = new Vector();
		// The listener registered here is removed again in finish, so a closed dialog no longer
		// receives scheduler events.
		rolloutManager = RolloutScheduler.dispatch();
		jobListener = new DialogJobListener(this);
		rolloutManager.addListener(jobListener);

		// Columns are the tree, a gap, a growing label column, a gap and a growing value column.
		// Rows are the card panel (1), the checkbox and combo (3), the game count (5), the
		// confidence row (7, top-aligned and growing) and the button bar (9).
		mainLayout = new FormLayout(
				"l:p, 8dlu, l:p:g, 2dlu, r:p:g",
				"p, 3dlu, p, 2dlu, p, 2dlu, t:p:g, 5dlu, p"
		);

		// The root is hidden below, so each group node shows as a top-level row and row indexes
		// start at the first group.
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Rollouts");
		treeModel = new DefaultTreeModel(rootNode);
		
		rolloutTree = AppPaths.getInstance().createTree();
		rolloutTree.setModel(treeModel);
		
		rolloutTree.setRootVisible(false);
		// Single selection keeps getLastSelectedPathComponent and getSelectionPath pointing at the
		// same one node.
		rolloutTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		treeScroll = new JScrollPane(rolloutTree, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		treeScroll.setPreferredSize(new Dimension(320, 210));
		treeScroll.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

		// The money panels are built with 3 and the match panels with 7. Each pairs with a card
		// name used by setView, and the cube-decision panels start with defaultCube.
		plainView = new EquityPanel(3);
		cubeDecView = new EquityPanel(3, defaultCube);

		plainMatView = new EquityPanel(7);
		cubeDecMatView = new EquityPanel(7, defaultCube);

		numberOfGamesLabel = new JLabel(resources.getString("NumberOfGames:"));
		confidenceLabel = new JLabel(resources.getString("confidence95"));
		// The blank text reserves width for the count and interval before pack sizes the dialog.
		gameCountLabel = new JLabel("        ");
		intervalLabel = new JLabel("        ");

		showLabel = new JLabel(resources.getString("Show"));
		// The combo holds the very string objects held in the static fields, because displayNode
		// compares the selected item by reference, not by equals.
		Vector sv = new Vector();
		sv.add(noDoubleText);
		sv.add(doubleTakeText);
		sv.add(doubleDropText);
		showComboBox = new JComboBox(sv);
		cubefulCheckBox = new JCheckBox(cubefulText, true);

		okButton = new JButton(resources.getString("OK"));
		cancelButton = new JButton(resources.getString("Cancel"));
		removeButton = new JButton(resources.getString("Remove"));
		copyButton = new JButton(resources.getString("Copy"));
		copyHtmlButton = new JButton(resources.getString("copyAsHTML"));

		// Cancel stays disabled until updateButtons finds a pending job.
		cancelButton.setEnabled(false);

		builder = new PanelBuilder(mainLayout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();

		//
		// button bar
		//
		ButtonBarBuilder2 bb = new ButtonBarBuilder2();
		bb.addButton(
				new JComponent[] { 
						okButton, cancelButton, removeButton, 
						copyButton, copyHtmlButton }
				);

		noDataLabel = new JLabel("no data");

		// the card panel
		cardPanel = new JPanel(new CardLayout());
		cardPanel.add(plainView, "Plain");
		cardPanel.add(cubeDecView, "CubeDec");
		cardPanel.add(plainMatView, "Plain_Mat");
		cardPanel.add(cubeDecMatView, "CubeDec_Mat");
		// These card names must match the strings that setView passes to CardLayout.show.
		cardPanel.add(noDataLabel, "Empty");

		//
		// add the components
		//
		JPanel buttonPanel = bb.getPanel();

		builder.add(treeScroll, cc.xywh(1, 1, 1, 7));
		builder.add(cardPanel, cc.xywh(3, 1, 3, 1));
		// Picks the money cube-decision panel as the first activeView, so activeView is never null
		// before the first selection.
		setView(true, false, false);

		//
		// add the combo box
		//
		FormLayout f2 = new FormLayout("l:p, 4dlu, r:p", "p");
		PanelBuilder b = new PanelBuilder(f2);
		b.add(showLabel, cc.xy(1, 1));
		b.add(showComboBox, cc.xy(3, 1));
		comboPanel = b.getPanel();

		// cubeful check box and combo box
		builder.add(cubefulCheckBox, cc.xy(3, 3));
		builder.add(comboPanel, cc.xy(5, 3));
		// contentPanel is still null here, so this call does nothing and leaves
		// showingCubeDecision null. The four count and interval labels are first placed by the
		// first later call, made from displayResults.
		showCubeLabels(true);

		builder.add(buttonPanel, cc.xywh(1, 9, 5, 1, "c, c"));

		contentPanel = builder.getPanel();
		getContentPane().add(contentPanel);

		getRootPane().setDefaultButton(okButton);
		this.pack();

		//
		// add listener
		//
		addWindowListener(new CancelOnCloseAdapter(this));

		rolloutTree.addTreeSelectionListener(new RolloutTreeSelectionListener(this));
		rolloutTree.addMouseListener(new FocusOnEnterAdapter(this));

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		removeButton.addActionListener(this);
		copyButton.addActionListener(this);
		copyHtmlButton.addActionListener(this);

		showComboBox.addItemListener(this);
		cubefulCheckBox.addActionListener(this);

		// Restores the saved window location only when one was stored.
		Rectangle winPos = getWinPos();
		if (winPos != null)
			setLocation(winPos.x, winPos.y);

		rolloutTree.removeAll();

		refreshAction = new RefreshAction(this);
		// The refresh action fires every 2000 ms. setVisible stops the timer while hidden and
		// starts it again when shown.
		refreshTimer = new javax.swing.Timer(2000, refreshAction);
		refreshTimer.start();
	}

	/**
	 * Removes and re-adds the four count and interval labels in their fixed cells, so each label
	 * sits in the panel exactly once. The cached flag makes a repeat call with the same value
	 * return at once.
	 */
	private void showCubeLabels(boolean show) {
		if (showingCubeDecision != null
				&& showingCubeDecision.booleanValue() == show)
			return;

		if (contentPanel != null) {
			// The flag is recorded only once the panel exists, so the call made during
			// construction does not count as the first placement.
			showingCubeDecision = show ? Boolean.TRUE : Boolean.FALSE;

			// remove
			contentPanel.remove(numberOfGamesLabel);
			contentPanel.remove(gameCountLabel);
			contentPanel.remove(confidenceLabel);
			contentPanel.remove(intervalLabel);

			// and re-add
			CellConstraints cc = new CellConstraints();
			contentPanel.add(numberOfGamesLabel, cc.xy(3, 5));
			contentPanel.add(gameCountLabel, cc.xy(5, 5));
			contentPanel.add(confidenceLabel, cc.xy(3, 7));
			contentPanel.add(intervalLabel, cc.xy(5, 7));
		}
	}

	@Override
	protected final String getWinPosName() {
		// This key names the stored window position. The same string is used for forceRelayout and
		// as the logger name.
		return "RolloutViewerBox";
	}

	@Override
	public final void setVisible(boolean v) {
		// Returning when nothing changes keeps the timer from being restarted and the window from
		// being moved again.
		boolean visible = this.isVisible();
		if (visible == v)
			return;

		if (v)
			refreshTimer.start();
		else
			refreshTimer.stop();

		if (v)
			setToDefaultPosition();
		super.setVisible(v);
	}

  /**
   * Only the value -1 counts as true. displayResults and the text copy use this to decide whether
   * green is on roll.
   */
  private static boolean isNoPlayer(int p) {
    if (p == -1) return true;
    return false;
  }

	/**
	 * Fills activeView from a rollout equity. A child node shares its parent group's turn
	 * position, so the side on roll comes from the group while the player names come from the
	 * node's own position. The probabilities are scaled to percent, so a winProb of 0.537 is shown
	 * as 53.7. A stage of zero means this rollout type has no data, and nothing is updated.
	 */
	private void displayResults(RolloutTreeNode node, RolloutEquity2 re) {
		if (node.getStage() == 0)
			return; // no data for that type of rollout

		Equity eq = re.average();
		Position pos = node.getPosition();
		RolloutTreeNode branchNode = node;
		if (node != null && node.isChildNode()) {
			branchNode = (RolloutTreeNode) node.getParent();
		}

		Position turnPos = branchNode.getPosition();

		activeView.setGreenName(pos.getNameGreen());
		activeView.setRedName(pos.getNameRed());

		// greenIsOn picks the perspective passed to the Equity methods, and the red fields use its
		// negation.
		boolean greenIsOn = isNoPlayer(turnPos.whosOn);

		activeView.setGreenWins(eq.winProb(greenIsOn) * 100);
		activeView.setGreenGbg(eq.gammonProb(greenIsOn) * 100);
		activeView.setGreenBg(eq.backgammonProb(greenIsOn) * 100);

		activeView.setRedWins(eq.winProb(!greenIsOn) * 100);
		activeView.setRedGbg(eq.gammonProb(!greenIsOn) * 100);
		activeView.setRedBg(eq.backgammonProb(!greenIsOn) * 100);

		// The equity is labelled with green's name when whosOn is -1, and with red's name
		// otherwise.
		String player = turnPos.whosOn == -1 ? pos
				.getNameGreen() : pos.getNameRed();

		RolloutConfig cfg;
		// Money positions, and match positions rolled out with ignoreMatchScore, show only the
		// equity. Because of the short-circuit, cfg is assigned only for non-money positions. The
		// match branch also shows MWP and its EMG conversion through a CubeContext built from the
		// turn position.
		if (node.getPosition().isMoney()
				|| (cfg = node.getConfig()).ignoreMatchScore) {
			// display *the* equity
			double e = eq.equity(true);

			showCubeLabels(true);
			activeView.setEquity(e, player);
			// A null cube means this position has no cube context. Only the match branch sets one.
			cube = null;
		} else {
			activeView.setEquity(eq.equity(true), player);

			cube = CubeContext.forPosition(turnPos);
			showCubeLabels(false);

			double mwp = eq.matchEquity(true);
			activeView.setMwp(mwp);
			double emg = cube.toEmg(mwp);
			activeView.setEmg(emg);
		}

		double variance = re.variance();
		double stdDev = Math.sqrt(variance);
		activeView.setStdDev(stdDev);
		log.debug("stdDev: " + stdDev);

		// Half-width of the 95% interval is 1.96 times stdDev over the square root of the game
		// count. With stdDev 0.9 and 400 games it is 1.96*0.9/20 = 0.0882, so an equity of 0.120
		// shows as "0.032 / 0.208".
		double confidence = 1.96 * stdDev
				/ Math.sqrt(node.getGameCount());

		// The HTML wrapper sets a monospaced font so the two bounds line up.
		intervalLabel.setText("<html><div style=\"{font-family: "
				+ "'Courier New', 'Courier Regular', 'Courier', 'monospaced'; }\">"
				+ decimalFormat.format(eq.equity(true) - confidence) + " / "
				+ decimalFormat.format(eq.equity(true) + confidence) + "</div></html>");

		log.debug("confidence95: " + confidence);
	}

	/**
	 * Set by displayResults: null for money positions or an ignored match score, otherwise the
	 * turn position's context. displayNode builds its own local context instead.
	 */
	private CubeContext cube;

	/**
	 * With no selection, selects row 1 instead of row 0 when the first group has children, aiming
	 * at its first branch. selNode was read before that selection was made, so this call still
	 * returns at the null check below.
	 */
	final void refreshSelection(boolean isCubeCheckbox) {
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) rolloutTree
				.getLastSelectedPathComponent();

		if (selNode == null) {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
			if (root.getChildCount() > 0) {
				int row = 0;
				DefaultMutableTreeNode item = (DefaultMutableTreeNode) root
						.getFirstChild();
				if (item.getChildCount() > 0)
					row++;

				rolloutTree.setSelectionRow(row);
			}

		}

		if (selNode == null) {
			log.warn("item " + rolloutTree.getLastSelectedPathComponent()
					+ " not found in ROE?");
			return;
		}

		// Only RolloutTreeNode instances are displayed; any other node is ignored.
		if (!RolloutTreeNode.class.isInstance(selNode)) {
			return;
		}

		RolloutTreeNode item = (RolloutTreeNode) selNode;
		// A node without a running job shows the empty card. It carries on only when it has a file
		// group to read from.
		if (item.job == null) {
			// show empty view
			setView(false, false, true);

			if (item.group == null) {
				log.warn("evalData and RolloutEntry == null");
				return;
			}
		}

		// The main board follows the selection only while the owner reports it is finished.
		if (owner.isFinished()) {
			BoardView.getInstance().showPosition(item.getPosition());
		}

		// show/hide cube
		boolean show = false;

		// The cube-decision combo appears only for cube-using nodes. A running job decides through
		// rolloutEnabled, a file group through its label's isCubeDecision.
		if (item.usesCube()) {
			if (item.job != null) {
				RolloutJob job = item.job;
				show = job.rolloutEnabled;
			} else {
				RolloutFileItem job = item.group;
				show = job.label.isCubeDecision();
			}
		}

		showComboBox.setVisible(show);
		showLabel.setVisible(show);

		cubefulCheckBox.setVisible(item.usesCube());
		cubefulCheckBox.setEnabled(item.usesCube());

		// checkbox clicked -> set item.cubeEnabled
		if (isCubeCheckbox) {
			item.cubeEnabled = cubefulCheckBox.isSelected();
		}
		// new selection: select checkbox
		else {
			cubefulCheckBox.setSelected(item.cubeEnabled);
		}

		// display game count, stddev and equities
		String gameCountStr = "";

		// Group nodes show a reset panel with sentinel values (stdDev -1, equity -999.99), no
		// interval and an empty game count.
		if (item.isGroupNode()) {
			activeView.reset();
			activeView.setStdDev(-1);
			intervalLabel.setText("");
			activeView.setEquityValue(-999.99);
		} else {
			boolean match = item.getPosition().isMatch();

			// Cube-decision rollouts go through displayNode so the combo choice applies. Others
			// show the cubeful or cubeless equity, depending on the checkbox.
			if (show) {
				setView(true, match, false);
				displayNode(item);
			} else {
				setView(false, match, false);
				boolean useCube = cubefulCheckBox.isSelected();
				displayResults(item, useCube ? item.getCubefulEquity() : item
						.getCubelessEquity());
			}

			gameCountStr = String.valueOf(item.getGameCount());

			// When the count exceeds the stage both are shown. Stage 324 with 1296 games gives
			// "324/1296".
			if (item.getGameCount() > item.getStage())
				gameCountStr = item.getStage() + "/" + gameCountStr;
		}

		gameCountLabel.setText(gameCountStr);

		fbut.awt.ScreenUtils.forceRelayout(
				"RolloutViewerBox", this);
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();

		// JComboBox fires DESELECTED for the old item and SELECTED for the new one. Ignoring the
		// first makes displayNode run once per change.
		if (e.getStateChange() == ItemEvent.DESELECTED)
			return;

		if (source == showComboBox) {
			RolloutTreeNode item = getSelectedNode();
			if (item != null) {
				displayNode(item);
			}
		}
	}

	/**
	 * Casts the last path component to RolloutTreeNode and returns null when nothing is selected.
	 */
	private RolloutTreeNode getSelectedNode() {
		RolloutTreeNode item = null;
		TreePath selPath = rolloutTree.getSelectionPath();
		if (selPath != null && selPath.getLastPathComponent() != null)
			item = (RolloutTreeNode) selPath.getLastPathComponent();

		return item;
	}

	/**
	 * Loads the node's cube decision into activeView, with a cube context only for match
	 * positions, then shows the equity for the combo choice. Items are compared by identity with
	 * the static strings, and any other value throws.
	 */
	private void displayNode(RolloutTreeNode item) {
		CubeDecision cubeDec = item.buildCubeDecision();

		Position pos = item.getPosition();
		boolean match = pos.isMatch();
		CubeContext cube = null;
		if (match) {
			cube = CubeContext.forPosition(pos);
		}

		activeView.setMoveDetails(cubeDec, cube);

		String object = (String) showComboBox.getSelectedItem();

		if (object == noDoubleText) {
			cubefulCheckBox.setEnabled(true);
			RolloutEquity2 re = cubefulCheckBox.isSelected() ? item
					.getNoDoubleEquity() : item.getCubelessEquity();
			displayResults(item, re);

		} else if (object == doubleTakeText) {
			// With cubeful off, the double/take line falls back to the running job's cubeless2, or
			// to the file group label's cube eval when there is no job.
			cubefulCheckBox.setEnabled(true);
			RolloutEquity2 re = cubefulCheckBox.isSelected() ? item
					.getDoubleTakeEquity() : item.job != null ? item.job.cubeless2
					: item.group.label.getCubeEval();
			displayResults(item, re);
		} else if (object == doubleDropText) {
			// always cubeful
			cubefulCheckBox.setEnabled(false);
			RolloutEquity2 re = item.getDoublePassEquity();
			displayResults(item, re);
		} else {
			throw new IllegalArgumentException("itemStateChanged:" + object
					+ " unhandled!");
		}
	}

	/**
	 * True as soon as one entry's job is neither done nor STOPPED. An empty vector gives false.
	 */
	private boolean hasPendingJobs() {
		for (int i = 0; i < jobs.size(); i++) {
			RolloutFileItem entry = (RolloutFileItem) jobs.elementAt(i);
			RolloutJob2 job = entry.label;
			// A job counts as pending when it is not done and was not STOPPED.
			if (!job.done
					&& job.error != Job.STOPPED
			)
				return true;
		}

		return false;
	}

	@Override
	protected final void finish(boolean ok) {
		// Clearing instance first lets getInstance build a new dialog after this one closes. The
		// ok argument does not change the steps below, so OK and Cancel end the same way.
		synchronized (lock) {
			instance = null;
			saveWinPos();

			// disabled this window, yet running evaluations
			if (rolloutManager != null && hasPendingJobs()) {
				for (int i = 0; i < jobs.size(); i++) {
					RolloutFileItem rfi = (RolloutFileItem) jobs
							.elementAt(i);

					if (rfi.verified != 2) {
						rolloutManager.cancel(rfi.label);
						rfi.label.stop();
					}
				}
			}

			rolloutManager.removeListener(jobListener);
			// Hiding stops the refresh timer before the state is cleared and the window disposed.
			setVisible(false);
			clearAll();

			dispose();
		}
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		// A cubeful checkbox click refreshes with the node's state overwritten from the box; any
		// other source here refreshes as a new selection.
		if (source == rolloutTree || source == cubefulCheckBox) {
			refreshSelection(source == cubefulCheckBox);
		} else if (source == okButton) {
			finish(true);
		} else if (source == cancelButton) {
			finish(false);
		} else if (source == copyButton || source == copyHtmlButton) {

			// which copy method?
			final boolean asHtml = source == copyHtmlButton;

			RolloutTreeNode item = getSelectedNode();

			if (item == null) {
				return;
			}

			// Copy always works on a whole group. A selected branch is replaced by its parent, a
			// group with children exports every child, and a childless group exports itself.
			if (item.isChildNode()) {
				item = (RolloutTreeNode) item.getParent();
			}

			// the current item is a parent node?
			ArrayList items2 = new ArrayList();
			if (item.getChildCount() > 0) {
				int count = item.getChildCount();
				for (int i = 0; i < count; i++) {
					items2.add((RolloutTreeNode) item.getChildAt(i));
				}
			} else {
				items2.add(item);
			}

			if (asHtml) {
				Position pos = item.getPosition();
				HtmlPositionDiagram pd = new HtmlPositionDiagram();
				RenderOptions rOpts = new RenderOptions();
				rOpts.showRollouts = true;
				// EMG is shown for match positions, and the cube context follows the same money or
				// ignoreMatchScore rule as displayResults.
				rOpts.showEmg = pos.isMatch();
				// The cube context is built from this group's position. It is null for money
				// positions and for ignored match score.
				rOpts.cube = !pos.isMoney() && !item.getConfig().ignoreMatchScore
						? CubeContext.forPosition(pos) : null;
				rOpts.moveList = new MoveList(items2);
				String html = pd.render(pos, rOpts);
				fbut.awt.ScreenUtils.copyToClipboard(html);
			} else {
				// The plain-text export is the ASCII board, a "Rollout" title with an underline,
				// the game count, then for each node its move and its formatted rollout lines.
				Position pos = item.getPosition();

				// for all items
				asciiBoard = new AsciiBoard(pos);
				asciiBoard.title = "";
				RolloutConfig config = item.getConfig();
				asciiBoard.cubeless = config.ignoreMatchScore;

				// use property: line.separator
				String crlf = System.getProperty("line.separator");

				StringBuffer text = new StringBuffer(100);
				text.append(asciiBoard.renderBoard(true));
				text.append(crlf);
				text.append(resources.getString("Rollout"));
				text.append(crlf);
				text.append("=========");
				text.append(crlf);
				text.append(numberOfGamesLabel.getText());
				text.append(item.getGameCount());
				text.append(crlf);
				text.append(crlf);

				asciiBoard.nSamples = item.getGameCount();

				for (Iterator iter = items2.iterator(); iter.hasNext();) {
					RolloutTreeNode node = (RolloutTreeNode) iter.next();
					Move move = node.getMove();
					Position subPos = node.getPosition();
					// firstOnRoll comes from the group's position, not subPos, so every node in
					// the group is reported from the same side.
					boolean firstOnRoll = isNoPlayer(pos.whosOn);

					if (move != null)
						text.append(resources.getString("move")).append(" : ")
								.append(move.plainMoveText()).append(crlf);

					// rollout also includes cubeful?
					if (node.getPlyIndex() == 2) {
						Equity eqa = node.getCubelessEquity().average()
								.evaluateCopy(subPos);
						asciiBoard.variance = node.getCubelessEquity().variance();
						asciiBoard.rolloutType = cubelessText;
						text.append(asciiBoard.formatRollout(eqa, firstOnRoll,
								pos.whosOn));
						text.append(crlf);

						Equity eqb = node.getCubefulEquity().average()
								.evaluateCopy(subPos);
						asciiBoard.variance = node.getCubefulEquity().variance();
						asciiBoard.rolloutType = cubefulText;
						text.append(asciiBoard.formatRollout(eqb, firstOnRoll,
								pos.whosOn));
						text.append(crlf);
					}
					// cubeless only
					else {
						Equity eq = node.getCubelessEquity().average()
								.evaluateCopy(subPos);
						asciiBoard.variance = node.getCubelessEquity().variance();
						asciiBoard.rolloutType = null;
						text.append(asciiBoard.formatRollout(eq, firstOnRoll,
								pos.whosOn));
					}

					text.append(crlf);
				}

				fbut.awt.ScreenUtils.copyToClipboard(text
						.toString());
			}
		} else if (source == removeButton) {
			// Removing a running branch of a multi-branch job calls addEval with that branch. Any
			// other running job is cancelled, stopped and dropped from jobs. A finished job's
			// entry is dropped only when its group, or its sole branch, is removed.
			RolloutTreeNode item = getSelectedNode();

			if (item == null) {
				log.warn("remove called, but no node selected");
				return;
			}

			RolloutFileItem evalItem = item.group;
			RolloutJob rolloutJob = item.job;

			RolloutJob2 job = rolloutJob != null ? rolloutJob.spec
					: evalItem.label;

			// stop the job
			// as soon as possible
			if (rolloutManager != null && !job.done) {
				if (!item.isGroupNode() && job.numEvals() > 1) {
					// remove branch
					job.addEval(item.job);
				} else {
					rolloutManager.cancel(job);
					job.stop();
					updateButtons();

					jobs.remove(evalItem);
				}
			} else {
				// remove finished job
				if (item.isGroupNode() || item.getParent().getChildCount() == 1)
					jobs.remove(evalItem);
			}

			DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel
					.getRoot();

			// 3 levels, if childNode is selected, but is the only child
			if (item.isLeaf() && item.getParent() != root
					&& item.getParent().getChildCount() == 1)
				item = (RolloutTreeNode) item.getParent();

			treeModel.removeNodeFromParent(item);

			// After removal the first remaining group is selected, or the views are cleared when
			// the tree is empty.
			if (root.getChildCount() > 0) {
				selectFirstNode();
			} else {
				clearAll();
			}
		}
	}

	/**
	 * Precondition: the root has at least one child, since DefaultMutableTreeNode.getFirstChild
	 * throws NoSuchElementException otherwise.
	 */
	final void selectFirstNode() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel
				.getRoot();
		TreeNode[] path = treeModel.getPathToRoot(root.getFirstChild());

		TreePath tp = new TreePath(path);
		rolloutTree.setSelectionPath(tp);
	}

	/**
	 * Cancel is enabled while jobs are pending and OK only when none are. Each call made with
	 * nothing pending plays the jobFinished sound again.
	 */
	final void updateButtons() {
		boolean jobsPending = hasPendingJobs();

		cancelButton.setEnabled(jobsPending);
		okButton.setEnabled(!jobsPending);

		if (!jobsPending) {
			SoundManager.play("jobFinished");
		}
	}

	/**
	 * The empty card switches only the visible card and leaves activeView as it was, so later
	 * writes still go to the last real panel.
	 */
	private void setView(boolean cubeDecision, boolean match, boolean empty) {
		String n = null;
		// cube decision
		if (empty) {
			n = "Empty";
		} else if (cubeDecision) {
			// match or money
			activeView = match ? cubeDecMatView : cubeDecView;
			n = match ? "CubeDec_Mat" : "CubeDec";
		} else {
			activeView = match ? plainMatView : plainView;
			n = match ? "Plain_Mat" : "Plain";
		}

		CardLayout cl = (CardLayout) cardPanel.getLayout();
		cl.show(cardPanel, n);
	}

	/**
	 * Empties the jobs vector, resets all four panels and sets refreshNeeded back to true, its
	 * starting value.
	 */
	private void clearAll() {
		jobs.removeAllElements();
		rolloutTree.removeAll();
		plainView.reset();
		cubeDecView.reset();
		plainMatView.reset();
		cubeDecMatView.reset();
		refreshNeeded = true;
	}

	public static void showRollout(JFrame f, Position pos, RankedMove[] moves) {
		showRolloutWithWeights(f, pos, moves, null);
	}

	/**
	 * The frame must implement Finishable, or the cast throws ClassCastException. The position is
	 * added on the shared executor, so the dialog is shown before the rollout entry exists.
	 */
	public static void showRolloutWithWeights(JFrame f, Position pos, RankedMove[] moves, File weightsFile) {
		RolloutConfig config = new RolloutConfig();

		final PositionDialog rbox = PositionDialog
				.getInstance(f);
		rbox.owner = (Finishable) f;

		SharedExecutor.execute(new AddPositionJob(rbox,
				config, weightsFile, pos, moves));

		rbox.setVisible(true);
	}

	static void onSelectionChanged(PositionDialog dialog, boolean fromCheckbox) {
		// Always refreshes as a new selection, so the node's stored cubeEnabled is copied into the
		// checkbox.
		dialog.refreshSelection(false);
	}

	/**
	 * Sorts each group's children by their natural order, so they must be mutually Comparable. A
	 * branch is rebuilt and announced with nodeStructureChanged only when the sorted order
	 * differs, so an unchanged tree fires no event.
	 */
	static void sortTree(PositionDialog dialog) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dialog.treeModel
				.getRoot();
		Enumeration groups = root.children();
		while (groups.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) groups
					.nextElement();
			if (node.getChildCount() > 0) {
				ArrayList children = new ArrayList();
				Enumeration childEnum = node.children();
				while (childEnum.hasMoreElements()) {
					children.add(childEnum.nextElement());
				}
				ArrayList before = new ArrayList(children);
				Collections.sort(children);
				// rebuild the branch only if the order changed
				if (!before.equals(children)) {
					node.removeAllChildren();
					for (int i = 0; i < children.size(); i++) {
						node.add((MutableTreeNode) children.get(i));
					}
					dialog.treeModel.nodeStructureChanged(node);
				}
			}
		}
	}

	static void relayout(PositionDialog dialog) {
		fbut.awt.ScreenUtils.forceRelayout("RolloutViewerBox", dialog);
	}

	/**
	 * Matches entries by identity of their label with the job. On a miss it logs every queued file
	 * and returns null.
	 */
	static RolloutFileItem findEntry(PositionDialog dialog, Job job) {
		for (int i = 0; i < dialog.jobs.size(); i++) {
			if (job == ((RolloutFileItem) dialog.jobs.elementAt(i)).label) {
				return (RolloutFileItem) dialog.jobs.elementAt(i);
			}
		}
		log.debug("Unrecognized Job:" + job);
		for (int i = 0; i < dialog.jobs.size(); i++) {
			RolloutFileItem entry = (RolloutFileItem) dialog.jobs.elementAt(i);
			log.debug("In queue:" + entry.file + "  job:" + job);
		}
		return null;
	}

	/**
	 * An IOException is shown in a message dialog and logged rather than passed to the caller.
	 */
	static void saveJob(PositionDialog dialog, RolloutFileItem entry) {
		try {
			entry.label.save(entry.file);
		} catch (IOException e) {
			new MessageDialog(dialog.parent, 3, "savejob:" + e.getMessage());
			log.error("saveJob", e);
		}
	}

	/**
	 * Always sets refreshNeeded to false and returns false, whatever value is passed.
	 */
	static boolean clearRefreshNeeded(PositionDialog dialog, boolean value) {
		dialog.refreshNeeded = false;
		return false;
	}

	static {
		// created but never kept
		new NumberFormatter(
				"<html><div style=\"{font-family: 'Courier New', 'Courier Regular', 'Courier', 'monospaced'; }\">%-6.3f</div></html>");
	}
	/**
	 * Three decimals, left-justified in six characters; 0.0318 becomes "0.032 ".
	 */
	private final static NumberFormatter decimalFormat = new NumberFormatter(
			"%-6.3f");

	/**
	 * Guards the singleton field in getInstance and finish.
	 */
	private static final Object lock = new Object();
	static Logger log = LoggerFactory.getLogger("RolloutViewerBox");
	static ResourceBundle resources = ResourceBundle
			.getBundle("zennenix.play.Res");
	private static PositionDialog instance;

	/**
	 * Placeholder decision with all three equities at 1, shown by the cube-decision panels before
	 * any real data arrives.
	 */
	private static CubeDecision defaultCube = new CubeDecision();
	static {
		defaultCube.setEqDoubleDrop(1);
		defaultCube.setEqNoDouble(1);
		defaultCube.setEqDoubleTake(1);
	}

	/**
	 * cubefulText also labels the checkbox. Both strings name the rollout type in the ASCII
	 * export.
	 */
	public static String cubelessText, cubefulText;
	/**
	 * Held as fields so displayNode can compare the combo selection against these exact objects.
	 */
	private static String noDoubleText, doubleTakeText, doubleDropText;

	static {
		cubelessText = resources.getString("cubeless2");
		cubefulText = resources.getString("cubeful2");
		
		noDoubleText = resources.getString("NoDouble");
		doubleTakeText = resources.getString("DoubleTake");
		doubleDropText = resources.getString("DoubleDrop");
	}

	private PanelBuilder builder;
	JTree rolloutTree;
	DefaultTreeModel treeModel;

	private JButton okButton, cancelButton, removeButton,
			copyButton, copyHtmlButton;

	private EquityPanel activeView, plainView, cubeDecView, plainMatView,
			cubeDecMatView;
	private JLabel noDataLabel;
	private JPanel cardPanel;

	private JLabel confidenceLabel, intervalLabel, numberOfGamesLabel,
			gameCountLabel, showLabel;
	private JComboBox showComboBox;
	private JCheckBox cubefulCheckBox;
	private JPanel comboPanel;

	private JPanel contentPanel;
	private FormLayout mainLayout;
	private JScrollPane treeScroll;

	fbut.worker.JobListener jobListener;

	/**
	 * Holds RolloutFileItem entries, cast on each read. hasPendingJobs, finish and findEntry scan
	 * it.
	 */
	Vector jobs;
	RolloutScheduler rolloutManager;

	boolean refreshNeeded = true;

	/**
	 * Set by showRolloutWithWeights. refreshSelection calls isFinished on it, so it must be set
	 * before a node is displayed.
	 */
	public Finishable owner;
	private AsciiBoard asciiBoard;
	private Timer refreshTimer;
	private Action refreshAction;
	/**
	 * Null until the labels are first placed; afterwards it holds the last value passed to
	 * showCubeLabels.
	 */
	private Boolean showingCubeDecision;

}
