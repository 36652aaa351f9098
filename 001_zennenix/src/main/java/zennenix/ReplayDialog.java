package zennenix;

import fbut.awt.AppPaths;
import fbut.awt.ComponentArrayConstraint;
import fbut.awt.DialogCallback;
import fbut.awt.LayoutConstraint;
import fbut.awt.MessageDialog;
import fbut.awt.RelativeLayout;
import fbut.awt.ScreenUtils;
import fbut.messages.Message;
import fbut.messages.MessageException;
import fbut.messages.PropertyManager;
import fbut.swing.DropDownButton;
import fbut.swing.EscapeDialog;
import fbut.swing.IntegerField;
import fbut.swing.SwingUtil;
import fbut.util.SaveFileDialog;

import zennenix.gboard.BoardView;
import zennenix.audio.SoundManager;
import zennenix.play.GameStateNotifier;
import zennenix.play.GameStateEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* recorder dialog to step through the games and moves of a match
*/
public final class ReplayDialog extends EscapeDialog 
  implements PositionProvider, DialogCallback, ActionListener, ItemListener, Runnable
{
   static Logger logger = LoggerFactory.getLogger("BGRecorder");
   

   /** ResourceBundle for I18n */
   public static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res");
   /** ResourceBundle for I18n of the play part */
   private static ResourceBundle playResources = ResourceBundle.getBundle("zennenix.play.Res");
   /* used to compare with strings in Combobox, so also actually present
    * while calling applyOrientation
    */
	private static final String verticalOrient = resources.getString("Vertical");
	private static final String horizontalOrient = resources.getString("Horizontal");
	private static final String minimalOrient = resources.getString("Minimal");	

	
	/** prev move icon*/
   private static ImageIcon prevMoveIcon;
   /** next move icon*/
   private static ImageIcon nextMoveIcon;
   /** first move icon*/
   private static ImageIcon firstMoveIcon;
   /** last move icon*/
   private static ImageIcon lastMoveIcon;
   /** prev game icon*/
   private static ImageIcon prevGameIcon;
   /** next game icon*/
   private static ImageIcon nextGameIcon;
   /** first game icon*/
   private static ImageIcon firstGameIcon;
   /** last game icon*/
   private static ImageIcon lastGameIcon;

   static {
      try {
         StringBuilder sb = new StringBuilder();
         AppPaths.getInstance();
         sb.append(AppPaths.getSystemDir()).append(File.separator);
         String s = sb.toString();
         prevMoveIcon = new ImageIcon(s + "pm.png");
         nextMoveIcon = new ImageIcon(s + "nm.png");
         firstMoveIcon = new ImageIcon(s + "fm.png");
         lastMoveIcon = new ImageIcon(s + "lm.png");
         prevGameIcon = new ImageIcon(s + "pg.png");
         nextGameIcon = new ImageIcon(s + "ng.png");
         firstGameIcon = new ImageIcon(s + "fg.png");
         lastGameIcon = new ImageIcon(s + "lg.png");
      } catch (Exception e) {
      	logger.error("didn't find recorder cions?",e);
      }

   }
   
   /** players names */
   private JLabel namesLabel;
   /** Label with game no and score */
   private JLabel gameLabel;
   /** Label containing the match length */
   private JLabel matchLabel;
   /** Label. Containing some textual score info */
   private JLabel scoreLabel;
   /** field to navigate over the moves */
   private IntegerField moveSlider;
   /** area for inserting comments for the actual move.*/
   public JTextArea commentArea;
   /** Button to close the viewer */
   private JButton closeButton;
   /** Button to open the match info dialog */
   private JButton infoButton;
   /** combo box to choose the orientation of the recorder */
   private JComboBox orientBox;
   /** last orientation the recorder was set to */
   private String lastOrientation;
   /** actions like rollout action and bestmoves action */
   private DropDownButton actionBar;
	/** action to export the position */
	private Action exportAction;
	/** action to display best moves */
	Action bestMovesAction;
	/** action to eval the position */
	Action evalAction;
	/** action to rollout */
	private Action rolloutAction;
	
	/** fastmode: every step shows a complete move,
	* otherwise a move is shown step by step
	*/
   private JCheckBox fastBox;
   /** label for the move number field */
   private JLabel moveNoLabel; 
   
   /** panel containing the left (text) part of the game viewer. */
   private JPanel leftPanel;
   /** panel containing the right (button) part of the game viewer. */
   private JPanel buttonPanel;
   /** panel containing the combo box for selecting the viewer orientation,
    *  the info Button and the fast checkbox.  
    */
   private JPanel optionsPanel;
   /** comment shown last, used to detect if the user changed it */
   private String lastComment;
   /** thread polling the move field and going to the move given there */
   private Thread updateThread;
   /** move number the comment is assigned to */
   private int commentIndex;
   /** if the user currently edits the comments, where no update should be performed */
   public boolean commentsFrozen;
   /** if move info should be displayed */
   public boolean showMoveInfo=true;
   /** true: every step shows a complete move
   * false: every move is shown in several steps
   */
   private boolean fastMode=true;
   /** only used in the not fastMode: step of the current move
   * 0: only the board shown
   * 1: roll and cube action shown
   * 2: move played
   */
   private int advanceState=0;

   /** text board kept in sync with the shown position */
   private AsciiBoard asciiBoard;
	/** notifies the play state of the shown position */
	public GameStateNotifier playController;

	/** the play kind shown in last showMove */
	private GameStateEvent playKind; 

	/** which part of the Board should be displayed
	0 = Board before cube double action
	1 = Board after  cube double action
	2 = complete Board
	*/
	private int boardSource; 
	
   /** if the keyboard shortcuts should be enabled */
   boolean keyboardShortcuts;
   /** event used to simulate Left button action while moving */
   private ActionEvent leftKeyEvent;
   /** event used to simulate Right button action while moving */
   private ActionEvent rightKeyEvent;
   /**  event for shortcuts launching best moves or eval of position */
   private ActionEvent shortcutEvent;
   /** dialog displaying match information */
   private MatchInfoDialog evalDialog;
	/** if the match was modified, so it will be saved on closing */
   private boolean modified=false;

	/** the match structure for holding the game and moves list */
	private Match match;
	/** the actual game holding the moves, game number and final score */
	private Game game;
	/** current position of the board */
	private Board board; 
	/** copy of the board before the current move was applied */
	private Board initialBoard; 
	/** actual roll : red for the first(right), green the second (left) dies */
	private Roll roll;

	/** Dialog callback instance */
	public DialogCallback dialogListener;
	/** set by the opener: the match is shown read-only */
	public boolean readOnly;
	/** set by the opener: the replay was opened from a file rather than the database */
	public boolean autoAdvance;

	/** goes to the previous move */
   private JButton prevMoveButton;
	/** goes to the next move */
   private JButton nextMoveButton;
	/** goes to the first move */
   private JButton firstMoveButton;
	/** goes to the last move */
   private JButton lastMoveButton;
	/** goes to the prev. game */
   private JButton prevGameButton;
	/** goes to the next game */
   private JButton nextGameButton;
	/** goes to the first game */
   private JButton firstGameButton;
	/** goes to the last game */
   private JButton lastGameButton;
	
	private static String recorderTitle = resources.getString("Zennenix_Recorder");
	
	
	public String buildTitle() {
		if(match!=null && match.fspec!=null) {
			return (recorderTitle+":"+match.fspec);
		}
		else {
			return (recorderTitle);
		}
	}
	
	private static JButton createButton(ImageIcon icon, ActionListener listener) {
		JButton retval=new JButton(icon);
		
		if(listener!=null) {
			retval.addActionListener(listener);
		}
		return (retval);
	}
	
	public static JButton createPrevMoveButton(ActionListener listener) {
		return(createButton(prevMoveIcon, listener));
	}

	public static JButton createNextMoveButton(ActionListener listener) {
		return(createButton(nextMoveIcon, listener));
	}

	public static JButton createFirstMoveButton(ActionListener listener) {
		return(createButton(firstMoveIcon, listener));
	}

	public static JButton createLastMoveButton(ActionListener listener) {
		return(createButton(lastMoveIcon, listener));
	}

	/**
	 * @param frame : display dialog
	 * @param match : match to be edited in the recorder
	 * @param view : Ascii board
	 */
   public ReplayDialog(JFrame frame, Match match,  AsciiBoard view)
   {
      super(frame, false);
      
      this.match=match;
      setTitle(buildTitle());
      boardSource=2; //complete board
      playController=new GameStateNotifier();
      
      initialBoard=new Board();
      if (view != null) {
            this.asciiBoard=view;
            this.asciiBoard.reset();
      }
              
        try {
        	   PropertyManager pm = PropertyManager.getInstance();
            bestMovesAction=(Action) pm.processMessage(new Message("",
            		"BestMovesBox_ID", null));
            evalAction=(Action) 
            	pm.processMessage(new Message("", "EvalBox_ID", null));
        }
        catch (MessageException e) {
        	logger.error("getting bestmove and Eval",e);
        }
        /* Labels */
        namesLabel=new JLabel("");
        gameLabel=new JLabel("");
        matchLabel = new JLabel("");
        scoreLabel = new JLabel("");

        moveSlider=new IntegerField(3, 0);

        commentArea = new JTextArea(8, 20);
        commentArea.setWrapStyleWord(true);
        commentArea.setLineWrap(true);

        /* Buttons */
        closeButton = new JButton(resources.getString("Close")); 
        infoButton=new JButton(resources.getString("Info"));
        moveNoLabel = new JLabel(resources.getString("Move_No"));
        String orients[]=new String[3];
        orients[0]=verticalOrient;
        orients[1]=horizontalOrient;
        orients[2]=minimalOrient;
        orientBox=new JComboBox(orients);
        exportAction=new ParentActionListener(this, resources.getString("Export"));
        rolloutAction=new EvaluateAction(this, playResources.getString("Rollout"));
        AppPaths.getInstance();
        actionBar=AppPaths.createToolButton(resources.getString("actions"));
        actionBar.addAction(evalAction);
        actionBar.addAction(bestMovesAction);
        actionBar.addAction(rolloutAction);
        actionBar.addAction(exportAction);
        
        /* decide if manual mode or fast auto mode is chosen */
        String fastS;
        try {
        	fastS=ConfigStore.getString("General","FastMode");
        	fastS=fastS.toLowerCase();
        } catch(NullPointerException e) {
        	fastS="true";
        }
        fastMode= fastS.equals("true");
        
        fastBox = new JCheckBox(resources.getString("Fast"),fastMode);
         
        
        /* assign buttons */
        prevMoveButton=createPrevMoveButton(this);
        nextMoveButton=createNextMoveButton(this);
        firstMoveButton=createFirstMoveButton(this);
        lastMoveButton=createLastMoveButton(this);
        prevGameButton=createButton(prevGameIcon, this);
        nextGameButton=createButton(nextGameIcon, this);
        firstGameButton=createButton(firstGameIcon, this);
        lastGameButton=createButton(lastGameIcon, this);

      leftKeyEvent = new ActionEvent(prevMoveButton, -1 ,null);
      rightKeyEvent = new ActionEvent(nextMoveButton, -1, null);
      shortcutEvent = new ActionEvent(this, -1, null);

      BoardView bc=BoardView.getInstance();
      
      bc.setPlayerNames(match.nameGreen, match.nameRed);
      
      addWindowListener(new WindowCloseHandler(this));
      
      infoButton.addActionListener(this);
      
      /* load the orientation option from the config */
      String opt;
      try {
      	opt=ConfigStore.getString("General", "RecorderOrient");
      	opt=opt.toLowerCase();
      } catch(NullPointerException e) {
      	opt="Vertical";
      }
      	 

      
      String sel;
      if(opt.equalsIgnoreCase("Minimal")) {
      	sel=minimalOrient;
      }
      else if(opt.equalsIgnoreCase("Horizontal")	) {
      	sel=horizontalOrient;
      }
      else if(opt.equalsIgnoreCase("Vertical")) {
      	sel=verticalOrient;
      }
      else {
      	logger.error("langNeutral2Orient:"+opt+" not recognized!");
      	sel=verticalOrient;
      }
      orientBox.setSelectedItem(sel);
      applyOrientation((String) orientBox.getSelectedItem());
      
      orientBox.addItemListener(this);
      fastBox.addItemListener(this);
      closeButton.addActionListener(this);
      

      roll=new Roll();
      
      Component keyComps[]=new Component[]{prevMoveButton, nextMoveButton, firstMoveButton, lastMoveButton, 
      	prevGameButton, nextGameButton, firstGameButton, lastGameButton, closeButton, infoButton, actionBar, fastBox};
		KeyReleaseHandler keyReleaseHandler=new KeyReleaseHandler(this);
      for(int i=0; i<keyComps.length; i++) {
      	keyComps[i].addKeyListener(keyReleaseHandler);
      }      	
      
      orientBox.addKeyListener(keyReleaseHandler);
      FocusTracker focusTracker=new FocusTracker(this);
      commentArea.addFocusListener(focusTracker);
      moveSlider.addFocusListener(focusTracker);
      
      closeButton.requestFocusInWindow();
      loadGame(0);
   }

	/**
	 * @return "recorder" - key to find the right entry in the config file depending on the
	 * appearance.
    */
	protected final String getWinPosName() {
		return "recorder";
	}

	/**
	 * @return the current game
	 */
	public final Game getCurrentGame() {
		return game;
	}

	/**
	 * @return actual match length
    */
	public final int getMatchLength() {
		return game.matchlen;
	}

	/**
	 * score of the red/dark player in the actual game
	 * @return score
    */
	public final int getScoreRed() {
		return game.scoreRed;
	}

	/**
	 * score of the green/light player in the actual game
	 * @return score
    */
	public final int getScoreGreen() {
		return game.scoreGreen;
	}

	/**
	 * name of the red/dark player of actual game
	 * @return name of the player
    */
	public final String getNameRed() {
		return game.getNameRed();
	}

	/**
	 * name of the green/light player of actual game
	 * @return name of the player
    */
	public final String getNameGreen() {
		return game.getNameGreen();
	}

	/* transform the I18n strings of the orientation strings into language
	 * independent strings that are used in the config persistence
	 * @param lang: supposed to be 'minimalOrient', 'horizontalOrient' or 'verticalOrient'
	 * @return language neutral string
	 */
	private static String toNeutralOrientation(String lang) {
		if(lang.equalsIgnoreCase(minimalOrient)) {
			return "Minimal";
		}
		else if(lang.equalsIgnoreCase(horizontalOrient)	) {
			return "Horizontal";
		}
		else if(lang.equalsIgnoreCase(verticalOrient)) {
			return "Vertical";
		}
		else {
			logger.error("orient2LangNeutral:"+lang+" not recognized!");
		   return "Vertical";
		}
	}
	
	private void saveOrientation(String lang) {
		String orient=toNeutralOrientation(lang);
		ConfigStore.putRectangle("Windows", getWinPosName()+"."+orient.toLowerCase(), getBounds());
		
	}

	/**
	 * adjust the recorder to either Horizontal, Vertical or Minimal
	 * @param orientationLang : the orientation
	 */
   private void applyOrientation(String orientationLang)
   {
   	if(lastOrientation!=null) {
   		saveOrientation(lastOrientation);
   	}
   	String orientation=orientationLang;
   	getContentPane().removeAll();
      getContentPane().setLayout(new BorderLayout());

      /* remade on every orientation change */
      optionsPanel=new JPanel();
      optionsPanel.add(orientBox, BorderLayout.WEST);
      optionsPanel.add(infoButton, BorderLayout.EAST);
      optionsPanel.add(fastBox, BorderLayout.CENTER);

      if (orientation.equalsIgnoreCase(minimalOrient)) {
      	   leftPanel=new JPanel();
      	   RelativeLayout explayout=new RelativeLayout(leftPanel);
				leftPanel.setLayout(explayout);
				explayout.addConstraint(namesLabel, new LayoutConstraint(4, 2));
				/* score label begins under namesLabel */
				explayout.addConstraint(scoreLabel, new LayoutConstraint
						(namesLabel, '\u0004', '\u0006', -2));
				
             
				explayout.addConstraint(optionsPanel, new LayoutConstraint
						(scoreLabel, '\u0004', '\u0006', -2));
				
             
            buttonPanel=new JPanel();
            RelativeLayout lyp=new RelativeLayout(buttonPanel);
            lyp.setDefaultMargin();
            buttonPanel.setLayout(lyp);
            Component relComps[]=new Component[2];
            relComps[0]=moveNoLabel;
            relComps[1]=closeButton;
            lyp.addConstraint(firstGameButton, new LayoutConstraint(0, 0));
            lyp.addConstraint(prevGameButton, new LayoutConstraint(
                    firstGameButton, '\u0003', '\u0005', 5));
            lyp.addConstraint(nextGameButton, new LayoutConstraint(
                    prevGameButton, '\u0003', '\u0005', 5));
            lyp.addConstraint(lastGameButton, new LayoutConstraint(
                    nextGameButton, '\u0003', '\u0005', 5));

            lyp.addConstraints(moveNoLabel, 
                    new LayoutConstraint(lastGameButton, '\u0003', '\u0005', 5),
                    new ComponentArrayConstraint(relComps, '\n', 4) );             
            lyp.addConstraint(moveSlider, 
                    new LayoutConstraint(moveNoLabel, '\u0003', '\u0005', 5)); 
                        
            lyp.addConstraint(firstMoveButton, new LayoutConstraint(firstGameButton,
                    '\u0004', '\u0006', 6) );             
             lyp.addConstraints(prevMoveButton, 
                    new LayoutConstraint(firstMoveButton, '\u0003', '\u0005'),
                    new LayoutConstraint(prevGameButton, '\u0004', '\u0006') );             
            lyp.addConstraints(nextMoveButton, 
                new LayoutConstraint(prevMoveButton, '\u0003', '\u0005'),
                new LayoutConstraint(nextGameButton, '\u0004', '\u0006') );             
            lyp.addConstraints(lastMoveButton, 
                new LayoutConstraint(nextMoveButton, '\u0003', '\u0005'),
                new LayoutConstraint(lastGameButton, '\u0004', '\u0006') );             
            
            DropDownButton btn=actionBar;
            LayoutConstraint c1=new LayoutConstraint(lastMoveButton, 
            	'\u0003', '\u0005');
            LayoutConstraint c2=new LayoutConstraint(moveNoLabel,
            	'\u0004', '\u0006');
            ComponentArrayConstraint c3=new ComponentArrayConstraint(relComps, '\n', 4);
            lyp.addConstraint(btn, c1);
            lyp.addConstraint(btn, c2);
            lyp.addConstraint(btn, c3);
            lyp.addConstraints(closeButton, new LayoutConstraint(
                    actionBar, '\u0003', '\u0005')
                ,new LayoutConstraint(
                        moveSlider, '\u0004', '\u0006')
            );             

      } else {
         leftPanel=new JPanel();
         RelativeLayout lpl=new RelativeLayout(leftPanel);
         lpl.setDefaultMargin();
         leftPanel.setLayout(lpl);
         
         lpl.addConstraint(namesLabel, new LayoutConstraint(0, 0));
         lpl.addConstraint(gameLabel, new LayoutConstraint
                 (namesLabel, '\u0004', '\u0006', 6));
         lpl.addConstraint(matchLabel, new LayoutConstraint
                 (gameLabel, '\u0004', '\u0006', 6));
         lpl.addConstraint(optionsPanel, new LayoutConstraint
                 (matchLabel, '\u0004', '\u0006', 6));
         
         
         buttonPanel=new JPanel();
         RelativeLayout lyp=new RelativeLayout(buttonPanel);
         lyp.setDefaultMargin();
         buttonPanel.setLayout(lyp);
         lyp.addConstraint(firstGameButton, new LayoutConstraint(0, 0));
         lyp.addConstraint(lastGameButton, new LayoutConstraint(
                 firstGameButton, '\u0003', '\u0005', 5));
         lyp.addConstraint(actionBar, new LayoutConstraint(
                 lastGameButton, '\u0003', '\u0005', 5));
         
         lyp.addConstraint(prevGameButton, new LayoutConstraint(
                 firstGameButton, '\u0004', '\u0006', 6));
         lyp.addConstraints(nextGameButton, new LayoutConstraint(
                 prevGameButton, '\u0003', '\u0005'),   
                 new LayoutConstraint(
                         lastGameButton, '\u0004', '\u0006' ));             
         lyp.addConstraints(moveNoLabel, new LayoutConstraint(
                 nextGameButton, '\u0003', '\u0005'),
                 new LayoutConstraint(
                         actionBar, '\u0004', '\u0006' ));
         
         lyp.addConstraint(firstMoveButton 
                 ,new LayoutConstraint(prevGameButton, '\u0004', '\u0006', 6));
         lyp.addConstraints(lastMoveButton 
                 ,new LayoutConstraint(firstMoveButton, '\u0003', '\u0005'),
                     new LayoutConstraint(nextGameButton, '\u0004', '\u0006'));
                     
         lyp.addConstraints(moveSlider, 
                 new LayoutConstraint(lastMoveButton, '\u0003', '\u0005'),
                 new LayoutConstraint(moveNoLabel, '\u0004', '\u0006'));
                 	 
         lyp.addConstraint(prevMoveButton, 
                 new LayoutConstraint(firstMoveButton, '\u0004', '\u0006', 6));
         lyp.addConstraints(nextMoveButton, 
                 new LayoutConstraint(prevMoveButton, '\u0003', '\u0005'),
                     new LayoutConstraint(lastMoveButton, '\u0004', '\u0006'));
         lyp.addConstraints(closeButton, new LayoutConstraint(
                 nextMoveButton, '\u0003', '\u0005'),
                 new LayoutConstraint(moveNoLabel, '\u0004', '\u0006') );
                   
      }

      if (orientation.equalsIgnoreCase(horizontalOrient)		) 
      {
			getContentPane().add(leftPanel, BorderLayout.WEST);
			getContentPane().add(commentArea, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.EAST);
			
			ConfigStore.putStringAndSave("General", "RecorderOrient", "Horizontal");
		}
      else if (orientation.equalsIgnoreCase(minimalOrient)		) 
      {
			getContentPane().add(leftPanel, BorderLayout.WEST);
			getContentPane().add(buttonPanel, BorderLayout.EAST);
			ConfigStore.putStringAndSave("General", "RecorderOrient", "Minimal");
				
      } 
      else  {
         getContentPane().add(leftPanel, BorderLayout.NORTH);
   	   getContentPane().add(commentArea, BorderLayout.CENTER);
         getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	      ConfigStore.putStringAndSave("General", "RecorderOrient", "Vertical");
      }
		/* place the recorder where the last position was for that orientation */
		Rectangle r;
		r=ConfigStore.getRectangle(
			  "Windows", getWinPosName()+"."+toNeutralOrientation(orientation).toLowerCase()
			  );
		if(r!=null) {
		   setLocation(r.x, r.y);
		}
      ScreenUtils.forceRelayout("recorder", this);
      lastOrientation=orientation;
   }

	private void showComment(int moveNo)
	{
		String comment=game.getCommentAt(moveNo);
		commentArea.setText(comment);
		lastComment=comment;
		commentIndex=moveNo;
	}

	private void applyMove(Move move) {
		roll.green=move.green;
		roll.red=move.red;
		roll.player=move.player;
		if(move.green==7) {
			roll.red=move.from[0];
			roll.green=move.to[0];
		}
	}
	
	/**
	 * @return true if the current game is the Crawford game
	 */
	public final boolean isCrawford() {
		if(	(game.scoreRed==game.matchlen-1 || game.scoreGreen==game.matchlen-1) && 
			game.scoreRed-game.scoreGreen !=0 &&
					match.actGame>0) {
			/* the previous game must not already have been played with one player one point away */
			Game lg=match.getGame(match.actGame-1);
			if(!(lg.scoreRed==game.matchlen-1 || lg.scoreGreen==game.matchlen-1)) {
				return (true);
			}
		}
		return(false);
	}

	/**
	 * @return the current move of the actual game
	 */
	@Override
	public final Move getActMove() {
		int moveNo=game.actMove;
		return (Move) game.moves.elementAt(moveNo);
	}

	/**
	 * @return true, the cube is always used
	 */
	public final boolean useCube() {
		return(true);
	}
	
	/**
	 * @return false, played without Jacoby rule
	 */
	public final boolean useJacoby() {
		return(false);
	}

   public final boolean useBeaver() {
	return(false);
}
	
	/**
	 * @return the board to show, depending on boardSource and the state of the current move
	 */
	public final Board getPosBoard() {
		int moveNo=game.actMove;

		if(!fastMode && advanceState==2 && moveNo>0) {
			moveNo=moveNo-1;
		}
		
		Move m=(Move) game.moves.elementAt(moveNo);
		if(boardSource==0) { //	before cube action
			Board dispBoard;
			int cube;
			if(m.green==7) {
				if(m.red==3 || m.red==2 || m.red==7) { 
					if(fastMode) {
						dispBoard=initialBoard.clone();
						cube=dispBoard.getCube();
						if(m.red==2) {
							cube=dispBoard.getCube()>>1;
						}
						else if(m.red==7) {
							cube=dispBoard.getCube()>>2;
						}
					}
					else {
						dispBoard=board.clone();
						cube=dispBoard.getCube();
						if(m.red==2 || (m.red==3 &&advanceState==0)) {
							cube=dispBoard.getCube()>>1;
						}
						else if(m.red==7) {
							cube=dispBoard.getCube()>>2;
						}
					}
					dispBoard.setCube(cube);
					dispBoard.cubeOwner=(cube==1) ? 0 : Board.negate(dispBoard.cubeOwner);
					return(dispBoard);
				}
				else if(m.red==1) { //double	
					if(fastMode) {
						dispBoard=initialBoard;
					}
					else {			 
						if(advanceState==0) {
							dispBoard=board;
						}
						else {
							dispBoard=board.clone();
							cube=dispBoard.getCube();
							cube=dispBoard.getCube()>>1;
							dispBoard.setCube(cube);
							dispBoard.cubeOwner=(cube==1) ? 0 : 
								Board.negate(dispBoard.cubeOwner);
						}			
					}	
					return(dispBoard);
				}
				
			}
			return(board);		
		}
		else {
			if(boardSource==1) { // after cube action
				return(initialBoard);
			} 
			
			else {
				/* boardSource==2 : original board */
				if(advanceState==0) {
					return(board);
				}
				else {	
					return(initialBoard);
				}
			}
		}

	}


	/**
	 * @return the player on turn for the shown position
	 */
	public final int getPlayerOnTurn() {
		int moveNo=game.actMove;
		Move m=(Move) game.moves.elementAt(moveNo);
		int dispPlayer=m.player;
		
		if(fastMode) {
			if (boardSource==0 && m.green==7 &&(m.red==5 || m.red==3 || m.red==2 ||m.red==7)) {
				dispPlayer=Board.negate(dispPlayer);
			}
			return(dispPlayer);
		}
		else {
			if(advanceState==2) { //move played
				if(moveNo>0) {
					moveNo=moveNo-1;
				}
				m=(Move) game.moves.elementAt(moveNo);
				dispPlayer=m.player;
			}
			if (boardSource==0) {
				if(m.green==7) {
					if((m.red==2 || m.red==3 ||m.red==7) || (m.red==5 && advanceState!=0))	{
						dispPlayer=Board.negate(dispPlayer);
					}
				}
				else if(advanceState==2){
					dispPlayer=Board.negate(dispPlayer);
				}
			}
			return(dispPlayer);
		}
	}

	/**
	 * @return the first die of the last roll (or -1 when the roll is not shown yet)
	 */
	public final int getFirstDice() {

		if(fastMode || boardSource==1 || advanceState!=0) {
			return(roll.red);
		}
		else {
			return(-1);
		}
	}

	/**
	 * @return the second die of the last roll (or -1 when the roll is not shown yet)
	 */
	public final int getSecondDice() {
		if(fastMode || boardSource==1 ||advanceState!=0) {
			return(roll.green);
		}
		else {
			return(-1);
		}
	}

	/** shows the roll, comment and cube action of the given move (fast mode) */
   private void showMove(int moveNo) {
		logger.warn("part1 (Thread:"+Thread.currentThread().getName());
		BoardView bc=BoardView.getInstance();  			
      Move t= (Move) game.moves.elementAt(moveNo);
		bc.setMessage("");
		if(t.green!=7 || t.red==5) {				//roll
			SoundManager.play("rollDice");
		}
		applyMove(t);    
		
		bc.setDice(t.player, roll.red, roll.green);
		bc.setActivePlayer(t.player);
		showComment(moveNo);

      if(moveNo>0 &&ConfigStore.getBoolean("General","ShowLastMove")) {
	      Move previous=(Move) game.moves.elementAt(moveNo-1);
	      bc.showStatus(
	      	  previous.toString(game.getPlayerName(previous.player) )
				);
      }
      else {
      	 bc.showStatus(""); 
      }
      bc.setMessage(t.text(game.getPlayerName(t.player))); 
      initialBoard.copyFrom(board);
      if(t.green==7) {
         playKind=GameStateNotifier.CUBE_ACTION;
         playController.fireEvent(playKind);
         switch(t.red) {
             case 1:
             case 7:
               SoundManager.play("double");
               board.doubleVal(
                  ((t.red==1) ? t.player : Board.negate(t.player))
                  );
		         bc.updateCube();
               break;
             case 3 : /* passed, ended game */
               board.rejectDoubleVal();
		         bc.updateCube();
               break;
             case 5: //dance
                  SoundManager.play("dance");
                  bc.setDice(t.player, t.from[0], t.to[0]);
             break;
             default :
               break;
          }
      }
      else {
         playKind=GameStateNotifier.BEFORE_MOVE;
		  playController.fireEvent(playKind);
      }
      cacheGameState();
   }
   
	private void animateMove(int moveNo) {
		logger.warn("part2  Thread:"+Thread.currentThread().getName());
		Move t= (Move) game.moves.elementAt(moveNo);
		
		if(t.green!=7) { //move
			SoundManager.play("move");
			for(int i=0; i<4; i++) {
				if(t.from[i]==-1) {
					break;		
				}
				BoardView.getInstance().moveChecker(t.player, t.from[i], t.to[i]);
				
			}
		}	
	}

    /**
     * update buttons and board after game changes
     */
    private void updateButtons() {
        prevGameButton.setEnabled(match.actGame!=0);
        nextGameButton.setEnabled(match.actGame!=match.syncCount()-1);
        prevMoveButton.setEnabled(game.actMove!=0);

        int off = fastMode ? 1 : 0;
        if(game.actMove>=game.moves.size()-off && match.actGame==match.syncCount()-1) {
            nextMoveButton.setEnabled(false);
        }
        else {
        	nextMoveButton.setEnabled(true);
        }
        Move t= (game.actMove>=game.moves.size()) ? null :
            (Move) game.moves.elementAt(game.actMove); 
        if(t!=null &&!fastMode &&advanceState==2 && game.actMove>0) {
            /* the move was already played, so the previous one is shown */
            t= (Move) game.moves.elementAt(game.actMove-1); 
        }
        if(t!=null &&(!(t.green==7) ||(t.red==1 || t.red==5))) {
                exportAction.setEnabled(true); 
        }
        else {
            exportAction.setEnabled(false); 
        }
		  BoardView bc=BoardView.getInstance();  
		  bc.setBoard(board);
    }
    
    private boolean loadGame(int no) {
    	if  (match.syncCount() <= no || no<0) {
			logger.error("game "+no+" requested valid (0; "+(match.syncCount()-1)+")");
	        return(false);
    	}
        if(match.getGame(no).getNoOfMoves()==0) {
			new MessageDialog(parent, 3, 
			                               resources.getString("no_moves_in_game"));
			return(false);
		}
        game=match.getGame(no);
        game.actMove=0;
        match.actGame=no;        
        namesLabel.setText(game.getNameGreen()
           + resources.getString("versus") + game.getNameRed()); 
        StringBuffer sb= new StringBuffer(40);
        sb.append(resources.getString("Game"));
        sb.append(no+1);
        sb.append(resources.getString("_Score"));
        sb.append(game.scoreGreen);
        sb.append(" - ");
        sb.append(game.scoreRed);
        //pad single digits for a constant width
        if(no<9) sb.append(" ");
        if(game.scoreGreen<10) sb.append(" ");
        if(game.scoreRed<10) sb.append(" ");
        sb.append("  ");
        gameLabel.setText(sb.toString());
		  BoardView bc=BoardView.getInstance();
		  bc.setScore(game.scoreGreen, game.scoreRed, getMatchLength());
        matchLabel.setText(resources.getString("in_a") +
   	       game.matchlen +
           resources.getString("Point_Match"));  
		  sb.setLength(0);
        sb.append(
           "ML:"+game.matchlen);
		  sb.append(resources.getString("Ga"));
    	  sb.append(no+1);
        sb.append(resources.getString("Sc"));
    	  sb.append(game.scoreGreen);
    	  sb.append(" - ");
    	  sb.append(game.scoreRed);
        scoreLabel.setText(sb.toString());
        
        board=game.initial.clone();
     
		  bc.setBoard(board);
        if(fastMode) {
          showMove(0);
        }
        else {
           showStateMove(0);
           advanceState= 1;
        }
        moveSlider.setValue(game.moveNo()); 
		
	     updateButtons();
		bc.repaintBoard();
        return(true);
     }

   public final void setVisible(boolean visible)
   {
      super.setVisible(visible);
      if (visible) {  
         updateThread = new Thread(this);
         updateThread.start();
         playKind=GameStateNotifier.BEFORE_MOVE;
			playController.fireEvent(playKind);
      }

   }

   public final void run()
   {
      try {
         int oldVal = 0;
         long dragStart = 0;
         while(true) {
            Thread.sleep(100);
            int moveNo=moveSlider.getValue();
            if(moveNo==0) moveNo=1;
            if(game!=null && moveNo!=game.moveNo()) { /* In scroll */
               if(dragStart==0 || moveNo!=oldVal) { /* New value */
                  dragStart=System.currentTimeMillis();
               }
               oldVal=moveNo;
               /* Only change if value has been constant for a certain time i.e. user has stopped scrolling */
               if(System.currentTimeMillis()-dragStart>800) {
                  int actMove = game.intMoveNo(moveNo);
                  if (actMove < game.moves.size()) {
                     goToMove(actMove);
                  }
               }
            }
            else dragStart=0;
         }
      } catch (InterruptedException e) {}

   }

	/**
	 * handles the fast mode checkbox and the orientation box
	 */
	public final void itemStateChanged(ItemEvent e) {
		Object target;
		target=e.getSource();
		if(target==fastBox) {
			fastMode= !fastMode;
			ConfigStore.putStringAndSave("General", "FastMode", String.valueOf(fastMode));
			fastBox.setSelected(fastMode);
			goToMove(Math.min(game.actMove, game.moves.size()-1));
			return;
		}
		else if(target==orientBox) {
			applyOrientation((String) orientBox.getSelectedItem());
			return;
		}
	}  


	public final void actionPerformed(ActionEvent e) {
		/* update comments of last move */
		if (lastComment!=null && !commentsFrozen) {
			String newComment=commentArea.getText();
			if(!newComment.equals(lastComment)) {
                        	newComment=newComment.trim();
				game.setCommentAt(newComment, commentIndex);
				game.dirty=true;
			}
		}

		Object ob=e.getSource();
		
	    if (ob==prevMoveButton) {
            SoundManager.play("move");
			if(game.actMove==0) {
				logger.warn("WARNING: previous of 0? shouldn't come here!");
			} else {
            int targetMove=game.actMove-1;
				Move t= (Move) game.moves.elementAt(targetMove);
                if(!fastMode && t.green==7 && advanceState!=0) {	 	
					 if(!(t.red==5 && advanceState!=2)) {
                    	targetMove=targetMove-1;
                 }
				}
				goToMove(targetMove);
			}
	    } 
	    else if(ob==nextMoveButton) {
            if(fastMode) {
                if (game.actMove >= game.moves.size()- 1) {
                    loadGame(match.actGame+1);
                } else {
    	         BoardView.getInstance().setMessage(""); 
                    animateMove(game.actMove);
                    if(game.actMove<game.moves.size()-1 ) {
                        showMove(game.actMove+1);
                    }
       	         game.actMove++;
                    cacheGameState();
                    updateButtons();
                    moveSlider.setValue(game.moveNo()); 
                }
             }
            else {
                advanceState();
            }
		} 
	    else if(ob==firstMoveButton) {
			   SoundManager.play("move");
            loadGame(match.actGame);
		} 
	    else if(ob==lastMoveButton) {
           SoundManager.play("move");
           goToMove(game.moves.size()-1);
		} 
		else if(ob==prevGameButton)
	    {
            loadGame(match.actGame-1);
	    } 
		else if(ob==nextGameButton) {
            loadGame(match.actGame+1);
	    }
		 else if(ob==firstGameButton) {
            loadGame(0);
	    }
		 else if(ob==lastGameButton) {
			 if (1 < match.syncCount()) {
				 loadGame(match.syncCount() - 1);
			 }
	    } else if(ob==infoButton) {
           evalDialog=new MatchInfoDialog(parent, match , !showMoveInfo);	
           evalDialog.dialogListener=this;
           evalDialog.setVisible(true); 
       } else if(ob==closeButton) {
           finish(false);
		} 
		closeButton.requestFocusInWindow();
		System.gc(); 
		
	}

	public final void finish(boolean toAsk) {
		for(int i=0; !modified && i<match.syncCount(); i++) {
			if(match.getGame(i).dirty) {
				modified=true;
				break;
			}
		}
        if(modified) {
			if(match.fspec!=null) {
					SaveFileDialog fd= new SaveFileDialog(parent,
		         	resources.getString("Save_Game"),"*.bps", null);
					String org=match.fspec;
		         File f=new File(org);
	            String file=f.getName();

					String dir=f.getPath();
					dir=dir.substring(0,dir.length()-file.length()-1);
					fd.setFileName(file);
					fd.setDirectory(dir);
		         fd.show(true);
		         String path=fd.path;
		         if(path!=null) {
						try {
                  		        FileOutputStream fos=new FileOutputStream(path);
                                	OutputStreamWriter isw;
                                	isw = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
                  			PrintWriter out = new PrintWriter(new BufferedWriter(isw));
                  			match.writeSummary(out,false);
  	  							out.close();
						}
	  					catch(IOException e) {
						   logger.error("write game:"+e);
   					}
	  				}
         }
         else {
         	if(match.matchNumber== -1) {
					logger.warn("Save : no Fspec and no Matchnumber!!");	 
				}
				else {
            	try {
						DatabaseManager.getCurrent().addMatch(match);
					}
					catch(IOException e) {
					 	new MessageDialog(parent, 3,
					 		 	resources.getString("storing_match_")+e);
					}

         	}
         }
		}
		try {
			if (dialogListener!=null) {
				dialogListener.dialogFinished(this);
			}     
			else {
			   ((DialogCallback)parent).dialogFinished(this);
			}
		}
		catch(Exception e) {
			/* failures of the listener are ignored */
		}
		
		
		if (updateThread != null) {
			updateThread.interrupt();
			try { updateThread.join(); }
			catch (InterruptedException ex) {}
			updateThread = null;
		}
		BoardView bc=BoardView.getInstance();
		bc.setActivePlayer(0);
      // the board stays in the main window; the keys go back to it
      bc.canvas.requestFocusInWindow();
		saveOrientation((String) orientBox.getSelectedItem());
      setVisible(false);
   	dispose();
	}

	/**
	 * updates the ascii board with the position of the current play state
	 */
	private void cacheGameState() {
		if (this.asciiBoard != null) {
			Position pos;
      	if (playKind==GameStateNotifier.BEFORE_MOVE||playKind==GameStateNotifier.AFTER_MOVE) {
                pos =buildAfterCubePosition();
		      }
      	else if(playKind==GameStateNotifier.CUBE_ACTION) {
      	   pos =buildBeforeCubePosition();
      	}
      	else {
      		logger.error("cacheGSN neiter BM,BMEP or EP!");
      		return;
      	}

			asciiBoard.title="";
			asciiBoard.question=null;
			asciiBoard.board=pos.board;
			asciiBoard.setNames(match.nameGreen, match.nameRed);
         asciiBoard.matchLength=match.matchlen;
         asciiBoard.setScores(game.scoreGreen, game.scoreRed);
         asciiBoard.playerOn=pos.whosOn;
         asciiBoard.crawford=isCrawford();
         asciiBoard.setDirection(BoardView.isFlipped());

			asciiBoard.setDice(pos.diceGreen,pos.diceRed);
		}
	}

	/** shows the roll and comment of the given move (manual mode) */
	private void showStateMove(int moveNo) {
		BoardView bc=BoardView.getInstance();  			
		  initialBoard.copyFrom(board);
		  if(game.actMove<game.moves.size()) {
				  
           Move t= (Move) game.moves.elementAt(moveNo);
			  bc.setMessage("");	 	
           if(t.green!=7 || t.red==5) { //roll or dance
		        SoundManager.play("rollDice");
           }
		     applyMove(t);	

           bc.setDice(t.player, roll.red, roll.green);
		     bc.setActivePlayer(t.player);
		     showComment(moveNo);
             if(moveNo>0 &&ConfigStore.getBoolean("General","ShowLastMove")) {
        		bc.showStatus(
					((Move) game.moves.elementAt(moveNo-1)).toString()
					);
	      }
	      else {
	      	 bc.showStatus(""); 
	      }
			bc.setMessage(t.text(game.getPlayerName(t.player)));

           if(t.green==7) {
                playKind=GameStateNotifier.CUBE_ACTION;
                playController.fireEvent(playKind);
                if (t.red!=4) advanceState();
            }
            else {
                   /* backgammon move like 4-2... */
                playKind=GameStateNotifier.BEFORE_MOVE;
					playController.fireEvent(playKind);
                cacheGameState();
				}	
		}
	}

	private void advanceState() {
		if(game.actMove>=game.moves.size()) {
			loadGame(match.actGame+1);
		}
		else {
			switch (advanceState) {
			  case 0 : /* only the board shown : show roll and comment */
              advanceState=1;   	
              showStateMove(game.actMove);
			     break;
			  case 1 : { /* roll shown: the actual move can be handled*/

              advanceState=2;
			     int moveNo=game.actMove;
              BoardView bc=BoardView.getInstance();	
				
				  if(game.actMove<game.moves.size()) {
               showComment(moveNo);
					Move t= (Move) game.moves.elementAt(moveNo);
               playKind=GameStateNotifier.AFTER_MOVE;
					bc.setActivePlayer(t.player);
					if(t.green==7) {
                  playKind=GameStateNotifier.CUBE_ACTION;
                  switch(t.red) {
                      case 1:
                      case 7:
                           board.doubleVal(
                              ((t.red==1) ? t.player : Board.negate(t.player))
                              );
                           bc.updateCube();
                           break;
                      case 2 :
                         break;
                      case 3 : /* passed, ended game */
                           board.rejectDoubleVal();
		                     bc.updateCube();
                           break;
                      case 5: //dance
                           bc.setDice(t.player, t.from[0], t.to[0]);
                           break;
                      default :
                           playKind=GameStateNotifier.AFTER_MOVE; 
                           break;
                        }
                  }
                  playController.fireEvent(playKind);
               animateMove(game.actMove);
			      game.actMove++;

               updateButtons();
               moveSlider.setValue(game.moveNo()); 
            }
            break;
          }
          case 2 : { /* move played: show the cube action for the next move */
            advanceState=0;			
            int moveNo=game.actMove;
				boolean bpcUpdate=true;
				boolean cacheUpdate=false;
            BoardView bc=BoardView.getInstance();	
            Move m=null;
            if(moveNo>0) {
               m=(Move) game.moves.elementAt(moveNo-1);
				   bc.setDice(m.player,7,	7);
               bc.setActivePlayer(m.player);
            }
            if(m!=null && m.green==7 && m.red==1) {
               bc.setMessage(resources.getString("Accept"));
               bc.setActivePlayer(
                  Board.negate(m.player));
            }	 
				else {    
               Move t=(Move) game.moves.elementAt(moveNo-1);
               Move nextM=null;
               if (game.moves.size()>moveNo) {
                  nextM=(Move) game.moves.elementAt(moveNo);
               }
               if(t.player==board.cubeOwner
                  || (nextM!=null && nextM.green==7 && nextM.red==4)
					 )  {
             		this.advanceState();	
                  bpcUpdate=false;
                 }
               else {
             		bc.setMessage(resources
					   		.getString("CubeAction"));
						  if (nextM!=null) {
 						   bc.setActivePlayer(nextM.player);
 						  }
						  cacheUpdate=true;
             	}
             }
				 
            if(bpcUpdate) {
              playController.fireEvent(playKind=GameStateNotifier.CUBE_ACTION);	
            }
            if (cacheUpdate) {
              cacheGameState();
            }
            updateButtons();
            break;			
          }
			 default :
			   logger.error("wrong state in advanceState:"+advanceState);
            advanceState=0;
			}
		}	
	}

	/**
    * show the position of the given move number
    */
   private void goToMove(int moveNo) {
		
		if(moveNo==0) {
			loadGame(match.actGame);
		}
		else {
			Board board=game.clone(moveNo-1);
         
     		BoardView bc=BoardView.getInstance();

			ReplayDialog.this.board=board;
	      bc.setBoard(board);
         moveSlider.setValue(game.moveNo()); 
		
      	updateButtons();
      	if(fastMode) {
         	showMove(moveNo);
      	}
      	else {
             	advanceState=1;   	
        		showStateMove(moveNo);
      	}
      BoardView.getInstance().repaintBoard();
		}
			
	}

   /**
    * constructs the position before the cube action
    */
   public Position buildBeforeCubePosition() {
      boardSource=0;
      Position pos=new Position(this);
      boardSource=2;
      return(pos);
   }

   /**
    * constructs the position after the cube action
    */
   public Position buildAfterCubePosition() {
      boardSource=1;
      Position pos=new Position(this);
      boardSource=2;
      return(pos);
   }
   

 	 boolean handleKey(KeyEvent evt) {
       char keyC = evt.getKeyChar();
   	   if(evt.getKeyCode() == KeyEvent.VK_LEFT) {
				actionPerformed(leftKeyEvent);
				return (true);
			}
	  		else if(evt.getKeyCode() == KeyEvent.VK_RIGHT) {
            actionPerformed(rightKeyEvent);
            return (true);
         }
	    /* Ctrl+C or c copies the ascii board to the clipboard */
	    if((keyC == 3 || keyC == 'c') && asciiBoard!=null && asciiBoard.board!=null) {
            String boardS=asciiBoard.renderBoard(false);
            logger.debug("brd != null!");
            ScreenUtils.copyToClipboard(boardS);
		}
		else if (keyC == 2 || keyC == 'b') {
			if (bestMovesAction.isEnabled()) {
  	          bestMovesAction.actionPerformed(shortcutEvent);
			}
			return(true);
		}
		else if (keyC == 5 || keyC == 'e') {
			 if (evalAction.isEnabled()) {
	       	  evalAction.actionPerformed(shortcutEvent);
			}
			return(true);
		} 
		

		return(false);
	}

   @Override
   public final void keyPressed(KeyEvent evt)
   {
      if(!keyboardShortcuts || (!handleKey(evt))) {
   		super.keyPressed(evt);
   	}
   }

   /**
    * Dialog callback
    */
	public final void dialogFinished(Dialog dlg) {
		if(dlg instanceof MatchInfoDialog && evalDialog.changed) {
         modified=true;
      }	
	}      
}
