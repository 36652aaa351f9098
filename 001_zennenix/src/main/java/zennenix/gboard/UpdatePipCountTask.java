/*
 * Recomputes pip counts and two rollEquity values for a board and shows them in two places. If a
 * PIP_COUNT_SERVER listener is registered, it receives an HTML summary. The status panel's name,
 * pip and EPC labels are also updated. Red is paired with the rollEquity value for argument 1 and
 * green with the value for -1.
 */
package zennenix.gboard;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.PipCountStatistics;
import zennenix.bebop.BebopEngine;

import fbut.messages.MessageException;
import fbut.messages.PropertyManager;
import fbut.messages.Message;

final class UpdatePipCountTask implements Runnable {
	private Board gameBoard;
	private BoardView my;

	UpdatePipCountTask(BoardView boardView, Board board) {
		my = boardView;
		this.gameBoard = board;
	}

	@Override
	public final void run() {
		Board board = this.gameBoard;
		PipCountStatistics s = new PipCountStatistics();
		// countPips must run first, since it fills the redPips and greenPips fields read next.
		board.countPips();
		s.pRed = board.redPips;
		s.pGreen = board.greenPips;
		s.meanValue = BebopEngine.rollEquity(board, -1);
		s.varianceValue = BebopEngine.rollEquity(board, 1);
		// An equity of 999 or more shows as an empty string in the summary instead of a formatted
		// number.
		String redPipCnt = BoardView.formatLabel(my, my.redLabel, s.pRed, 
				(s.varianceValue < 999.00) ? BoardView.epcFormatter.format(s.varianceValue) : "");
		String greenPipCnt = BoardView.formatLabel(my, my.greenLabel, s.pGreen, 
				(s.meanValue < 999.00) ? BoardView.epcFormatter.format(s.meanValue) : "");
		try {
			// keeps the catch clause below valid
			if (false) {
				throw (MessageException) null;
			}
			PropertyManager mgr = PropertyManager.getInstance();
			boolean pipCountSet = mgr.listeners.get("PIP_COUNT_SERVER") != null;
			if ( pipCountSet ) {
				// The server message is asked for once and kept in the static
				// BoardView.serverMessage; a null reply leaves it null, so it is asked for again
				// next time.
				if ( BoardView.serverMessage == null ) BoardView.serverMessage = (String)mgr.processMessage(new Message("GB", "PIP_COUNT_SERVER", "GET_MSG"));
				String serverMessagePlusHtmlLineBreak = (BoardView.serverMessage != null ? BoardView.serverMessage + "<br>" : "");
				// With a server message M the summary is "<html>M<br>" followed by the red line,
				// "<br>", the green line and "</html>"; without one it starts directly with the
				// red line.
				String value = new StringBuilder().append("<html>").append(serverMessagePlusHtmlLineBreak).append(redPipCnt).append("<br>").append(greenPipCnt).append("</html>").toString();
				mgr.processMessage(new Message("GB", "PIP_COUNT_SERVER", value));
			}
		} catch (MessageException e) {
			BoardView.log.error("problem with message", e);
		}
		StatusPanel panel = my.statusPanel;
		// "%-18.18s" pads or cuts each name to exactly 18 characters, left-aligned, so a
		// 20-character name loses its last two.
		panel.greenNameLabel.setText(String.format("%-18.18s", my.greenLabel));
		panel.redNameLabel.setText(String.format("%-18.18s", my.redLabel));
		String greenPips = "";
		String redPips = "";
		String greenEpc = "";
		String redEpc = "";
		// With ShowPipCount off, all four pip and EPC labels are set to empty strings, which
		// clears any values shown earlier.
		if (ConfigStore.getBoolean("General", "ShowPipCount")) {
			greenPips = StatusPanel.format(s.pGreen);
			redPips = StatusPanel.format(s.pRed);
			greenEpc = StatusPanel.format(s.meanValue);
			redEpc = StatusPanel.format(s.varianceValue);
		}
		panel.greenPipsLabel.setText(greenPips);
		panel.redPipsLabel.setText(redPips);
		panel.greenEpcLabel.setText(greenEpc);
		panel.redEpcLabel.setText(redEpc);
	}
}
