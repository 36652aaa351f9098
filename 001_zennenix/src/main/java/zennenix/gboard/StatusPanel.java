/*
 * Lays out two rows of labels with a form layout, green player on the top row and red on the
 * bottom, in columns for name, pips, EPC and score, with message and status in the last column.
 * pushState snapshots every label text onto a stack created on first use. The static format
 * helpers build pip and EPC texts from the resource bundle.
 */
package zennenix.gboard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Status panel with two rows of labels; pushState() saves the current label
 * texts on a stack.
 */
public final class StatusPanel extends JPanel {
	static Logger logger = LoggerFactory.getLogger("StatusPanel");
	static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.gboard.Res");
	Stack stateStack;
	JLabel greenNameLabel = new JLabel(" ");
	JLabel redNameLabel = new JLabel(" ");
	JLabel greenPipsLabel = new JLabel(" ");
	JLabel redPipsLabel = new JLabel(" ");
	JLabel greenEpcLabel = new JLabel(" ");
	JLabel redEpcLabel = new JLabel(" ");
	JLabel greenScoreLabel = new JLabel(" ");
	JLabel redScoreLabel = new JLabel(" ");
	JLabel statusLabel = new JLabel(" ");
	JLabel messageLabel = new JLabel(" ");
	/**
	 * The order here fixes the index of each text in a pushed snapshot, so reordering changes what
	 * each saved entry means.
	 */
	JLabel labels[] = {
			greenNameLabel, redNameLabel, greenPipsLabel, redPipsLabel, greenEpcLabel, redEpcLabel
			, greenScoreLabel, redScoreLabel, statusLabel, messageLabel
	};

	public StatusPanel() {
		super();
		buildLayout();
	}

	private void buildLayout() {
		// Nine columns: odd ones hold labels, even ones are 3dlu gaps; rows 1 and 3 hold labels
		// with a 1dlu gap row between.
		FormLayout layout = new FormLayout(
				"l:p:g(1.5), c:3dlu, l:p, 3dlu, l:p, 3dlu, l:p:g(1.0), c:3dlu, l:p:g(4.5)",
				"t:p, 1dlu, t:p");
		PanelBuilder b = new PanelBuilder(layout, this);
		b.setBorder(Borders.DLU2_BORDER);
		CellConstraints cc = new CellConstraints();
		b.add(greenNameLabel, cc.xy(1, 1));
		b.add(redNameLabel, cc.xy(1, 3));
		b.add(greenPipsLabel, cc.xy(3, 1));
		b.add(redPipsLabel, cc.xy(3, 3));
		b.add(greenEpcLabel, cc.xy(5, 1));
		b.add(redEpcLabel, cc.xy(5, 3));
		b.add(greenScoreLabel, cc.xy(7, 1));
		b.add(redScoreLabel, cc.xy(7, 3));
		b.add(messageLabel, cc.xy(9, 1));
		b.add(statusLabel, cc.xy(9, 3));
		// Runs for columns 6 and 8 only, drawing separators spanning rows 1 to 3 before the score
		// and message columns.
		for (int i = 6; i <= 9; i = i + 2) {
			JSeparator separator = new JSeparator(JSeparator.VERTICAL);
			b.add(separator, cc.xywh(i, 1, 1, 3));
		}
	}

	/**
	 * saves the current label texts on the state stack
	 */
	public final void pushState() {
		logger.debug("push");
		if (stateStack == null) {
			stateStack = new Stack();
		}
		String labelsText[] = new String[labels.length];
		for (int i = 0; i < labels.length; i++) {
			labelsText[i] = labels[i].getText();
		}
		stateStack.push(labelsText);
	}

	public final void setIcon2(ImageIcon icon, boolean upper) {
		// upper picks the top-row green name label, otherwise the red one.
		JLabel label2Setup = upper ? greenNameLabel : redNameLabel;
		label2Setup.setIcon(icon);
	}

	static String format(int p) {
		// Left-justifies the pips in three characters after the bundle's P text, so 5 becomes "5"
		// followed by two spaces.
		return String.format("%s %-3d", bundle.getString("P"), p);
	}

	static String format(double epc) {
		String strEpc = "    ";
		// Only values strictly between 0 and 999 are shown, with one decimal, e.g. 12.345 becomes
		// "12.3"; others keep four blanks for the same width.
		if (epc < 999 && epc > 0) {
			strEpc = String.format("%-4.1f", epc);
		}
		return String.format("%s %s", bundle.getString("EPC"), strEpc);
	}

}
