/*
 * Runs an options wizard and applies its answers. The constructor creates eight pages and hands
 * them to a WizardDialog in a fixed order. show builds a card panel with one card per page, places
 * it above the dialog's button panel in a FormLayout and shows the dialog. Once setVisible
 * returns, the results map is applied: play-controller settings, display flags through
 * frame.optionsBuilder, audio, login data in ConfigStore and player names. Finally the tutor and
 * automation pages save their own settings.
 */
package zennenix.menu;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.CardLayout;
import java.awt.Container;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JPanel;

import org.slf4j.LoggerFactory;

import zennenix.ConfigStore;
import zennenix.d.options.AutomaticsPage;
import zennenix.d.options.BoardOptionsPage;
import zennenix.d.options.EndPage;
import zennenix.d.options.InfoPage;
import zennenix.d.options.LoginPage;
import zennenix.d.options.PlayerNamePage;
import zennenix.d.options.SkillPage;
import zennenix.d.options.TutorPage;
import zennenix.play.AgentConstants;
import zennenix.play.SkillLevel;
import fbut.awt.ScreenUtils;
import fbut.swing.wizard.WizardDialog;
import fbut.swing.wizard.WizardPage;

/**
 * Wizard to set up the basic options.
 *
 */
public final class SetupWizard {
	/** Wizard pages. */
	private AutomaticsPage    loginPage;
	private WizardPage        welcomePage;
	private WizardPage        boardPage;
	private WizardPage        dicePage;
	private WizardPage        gamePage;
	private WizardPage        summaryPage;
	private TutorPage         rolloutPage;
	private WizardPage		  finishPage;
	/**
	 * The wizard dialog; show fills its contentPanel, cardPanel and cardLayout, and reads its
	 * results afterwards.
	 */
	private WizardDialog               frame;

	// load the log facility and the message bundle
	static {
		LoggerFactory.getLogger("SetupWizard");
		ResourceBundle.getBundle("resource.BgbmainBundle");
	}

	/**
	 * @param owner	parent
	 * @param title	title ot the dialog
	 */
	public SetupWizard(MainFrame owner, String title) {
		frame = new WizardDialog(owner, title);
		welcomePage = new InfoPage();
		// Keep the pairings in mind: boardPage holds a SkillPage, dicePage a BoardOptionsPage,
		// gamePage a LoginPage and summaryPage a PlayerNamePage.
		boardPage = new SkillPage();
		dicePage = new BoardOptionsPage();
		gamePage = new LoginPage();
		this.loginPage = new AutomaticsPage();
		rolloutPage = new TutorPage();
		summaryPage = new PlayerNamePage();
		finishPage = new EndPage();

		// setPages receives this array order, which differs from the order of construction; for
		// example, PlayerNamePage comes fourth.
		WizardPage[] pages = {
			welcomePage, boardPage, dicePage, summaryPage, rolloutPage,
			loginPage, gamePage, finishPage
		};

		frame.setPages(pages);
	}

	/**
	 * Show the dialog.
	 */
	public final void show() {
		Container contentPane = frame.getContentPane();
		frame.contentPanel = new JPanel();
		frame.cardPanel = new JPanel();
		frame.cardLayout = new CardLayout();
		frame.cardPanel.setLayout(frame.cardLayout);
		// one card per page, the page key is the card name
		for (WizardPage page : (List<WizardPage>) frame.pages) {
			frame.cardPanel.add(page, page.title);
		}
		// The first card shown is the one whose name controller.next returns at this point.
		String startKey = frame.controller.next();
		frame.cardLayout.show(frame.cardPanel, startKey);
		// One column and three rows: the card panel grows, then a 2dlu gap, then the buttons
		// aligned right and top.
		FormLayout layout = new FormLayout("fill:pref", "top:pref:grow, 2dlu, top:pref");
		frame.contentPanel.setLayout(layout);
		PanelBuilder builder = new PanelBuilder(layout, frame.contentPanel);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		builder.add(frame.cardPanel, cc.xy(1, 1));
		builder.add(frame.buttonPanel, cc.xy(1, 3, CellConstraints.RIGHT, CellConstraints.TOP));
		contentPane.add(builder.getPanel());
		// Buttons are updated and the dialog is packed only after all content is placed, so its
		// size fits the added panels.
		frame.updateButtons();
		frame.pack();

		// Center the window
		ScreenUtils.centerWindow(frame, frame.owner);
		frame.setVisible(true);

		// We get here when the job is finished -- which is when the
		// user hits the Finish or Cancel button
		Map<String, Object> values = frame.results;
		System.out.println(values.keySet());
		// An empty results map skips every setting below.
		if (values.size() > 0) {

			// evaluate the skill values
			Boolean freeDrop = (Boolean)values.get("freeDrop");
			Boolean jacoby = (Boolean)values.get("jacoby");
			Boolean equity = (Boolean)values.get("equity");
			Boolean cubeUse = (Boolean)values.get("cubeUse");
			Boolean experienced = (Boolean)values.get("experience");
			int searchDepth = 1;
			AgentConstants controller = MainFrame.getInstance().getPlayController();
			controller.setJacoby(jacoby.booleanValue());
			controller.setUseCube(cubeUse.booleanValue());
			SkillLevel skillLevel;

			// Trace: no experience gives CASUAL, experience without cube gives ADVANCED, and with
			// cube plus equity or jacoby the level is EXPERT, otherwise EXPERIENCED. Depth stays 1
			// unless the level is EXPERT with both equity and jacoby, which gives 2, or 3 when
			// freeDrop is also true.
			if (!experienced) {
				skillLevel = SkillLevel.CASUAL;
			} else if (!cubeUse) {
				skillLevel = SkillLevel.ADVANCED;
			} else if (equity || jacoby) {
				skillLevel = SkillLevel.EXPERT;

				if (equity && jacoby) {
					searchDepth = 2;
					if (freeDrop) {
						searchDepth = 3;
					}
				}
			} else {
				skillLevel = SkillLevel.EXPERIENCED;
			}

			// -1 is the same index used for the green player's name further down.
			controller.setLevel(-1, skillLevel);
			controller.setSearchDepth(-1, searchDepth);

			// This local MainFrame shadows the WizardDialog field frame for the rest of the block.
			MainFrame frame = MainFrame.getInstance();
			boolean boardLeftRight = ((Boolean)values.get("boardLeftRight")).booleanValue();
			frame.optionsBuilder.setLeftRight(boardLeftRight);

			frame = MainFrame.getInstance();
			boolean showPipCount = ((Boolean)values.get("showPipCount")).booleanValue();
			// setSelected fires item events only when the state really changes, so keeping the
			// current value triggers nothing further.
			frame.optionsBuilder.showPipCount.setSelected(showPipCount);

			frame = MainFrame.getInstance();
			boolean boardNumbering = ((Boolean)values.get("boardNumbering")).booleanValue();
			frame.optionsBuilder.showNumbers.setSelected(boardNumbering);

			frame = MainFrame.getInstance();
			boolean showPossibleMoves = ((Boolean)values.get("showPossibleMoves")).booleanValue();
			frame.optionsBuilder.showPossibleMoves.setSelected(showPossibleMoves);

			frame = MainFrame.getInstance();
			boolean useAudio = ((Boolean)values.get("useAudio")).booleanValue();
			MainFrame.setAudioEnabled(useAudio);

			// Calling toString on a missing user or password entry throws NullPointerException,
			// like the Boolean lookups above.
			String login = values.get(LoginPage.userFieldName).toString();
			ConfigStore.putString("dailygammon", "user", login);
			ConfigStore.putString("dailygammon", "password", values.get(LoginPage.passwordFieldName)
					.toString());

			String playerNameG = (String)values.get(PlayerNamePage.greenNameKey);
			String playerNameR = (String)values.get(PlayerNamePage.redNameKey);

			System.out.println(PlayerNamePage.greenNameKey + ":" + playerNameG);
			System.out.println(PlayerNamePage.redNameKey + ":" + playerNameR);

			AgentConstants ctrl = MainFrame.getInstance().getPlayController();
			ctrl.setPlayerName(-1, playerNameG);
			ctrl.setPlayerName(1, playerNameR);
			// save runs after both names are set and after the level, depth, jacoby and cube
			// settings made earlier in this block.
			ctrl.save();

			// Save the tutor and automation settings of the embedded pages
			rolloutPage.tutor.confirmSettings(true);
			loginPage.settings.saveAndClose(true);
		}
	}
}
