/*
 * Builds the position-database menu and runs its workflows: opening or creating a .pdb database,
 * showing, editing, inserting, deleting, exporting and importing single positions, and importing
 * whole folders of .pos and .sgf files. Menu actions set the shared posDBMode and open a dialog;
 * when a dialog closes, onDialogClosed branches on the dialog's type and the stored mode to
 * continue the flow, so the mode must be set before the dialog is shown. An insert-at request
 * chains through PositionSelectDialog, PositionCreate and PositionEdit, carrying insertPending and
 * insertIndex across them. Positions read from a folder get generated names, a question and a
 * solution text from a lazily created evaluator, and the changes made here are followed by a save.
 */
package zennenix.menu;

import zennenix.Position;
import zennenix.PositionCreate;
import zennenix.PositionDB;
import zennenix.PositionDBComment;
import zennenix.PositionDisplay;
import zennenix.PositionEdit;
import zennenix.AsciiBoard;
import zennenix.PositionSelectDialog;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.cube.CubeDecision;
import zennenix.hecke.BundleAction;
import zennenix.jf.ActionDispatcher;
import zennenix.parser.PositionState;
import zennenix.play.ActiveFrame;
import zennenix.play.PositionEvaluator;
import zennenix.play.RankedMove;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.awt.MessageDialog;
import fbut.util.ExtFileDialog;
import fbut.util.FrameDialog;
import fbut.util.PersistentPath;
import fbut.util.SaveFileDialog;

public final class PositionDBMenu extends MenuBase
{
   private static Logger log = LoggerFactory.getLogger("PosDBStuff");

   private JMenu positionMenu;
   private JMenu positionEditMenu;

   /**
    * Currently open database, null until openDB succeeds; setPosDBActionsEnabled only enables the
    * position items while it is non-null.
    */
   private PositionDB positionDB;

   /**
    * Mode of the pending dialog chain, set by choosePosition or CreatePositionAction before a
    * dialog opens and read in onDialogClosed to decide what the closed dialog's result means.
    */
   EditorMode posDBMode;

   /**
    * Remembered directories for the .bps file dialogs and for the folder-import chooser, each
    * stored under its own key.
    */
   private PersistentPath posDirHistory = new PersistentPath("BgbmainEx");
   private PersistentPath folderDirHistory = new PersistentPath("PosDBImport");

   /**
    * Open display dialog, if any; cleared when it closes so getDisplayedPosition returns null
    * afterwards.
    */
   PositionDisplay positionDisplay;
   PositionEdit positionEdit;
   /**
    * Set by the INSERT_AT_MODE branch so that, after the PositionCreate and PositionEdit dialogs,
    * the new position goes to insertIndex instead of the end; cleared on save and on cancel of
    * either dialog.
    */
   private boolean insertPending = false;
   private int insertIndex;
   /**
    * Last number chosen in PositionSelectDialog; EDIT_MODE later writes the edited position back
    * to this slot.
    */
   private int positionNo;
   /**
    * Evaluator used by fillSolution, created on first use and reset at the start of each folder
    * import.
    */
   private PositionEvaluator solver;

   private BundleAction selectPosDBItem=new SelectPosDBAction(this,messages,"MI_selectPosDB");
   private BundleAction newPosDBItem=new NewPosDBAction(this,messages,"MI_newPosDB");
   private BundleAction importFolderItem=new ImportFolderAction(this,messages,"MI_importFolder");
   /**
    * These OpenDialogAction items are told apart only by identity in choosePosition, so these
    * fields must stay the very instances added to the menu.
    */
   BundleAction deletePosItem=new OpenDialogAction(this,messages,"MI_deletePos");
   BundleAction editPosItem=new OpenDialogAction(this,messages,"MI_editPos");
   BundleAction insertAtPosItem=new OpenDialogAction(this,messages,"MI_insertAtPos");
   BundleAction showPosItem=new OpenDialogAction(this,messages,"MI_showPos");
   BundleAction exportPosItem=new OpenDialogAction(this,messages,"MI_exportPos");
   BundleAction importAtPosItem=new OpenDialogAction(this,messages,"MI_importAtPos");
   private BundleAction insertPosItem=new CreatePositionAction(this,messages,"MI_insertPos");
   private BundleAction showCommentItem=new ShowCommentAction(this,messages,"MI_showComment");
   private BundleAction showIntroItem=new ShowIntroAction(this,messages,"MI_showIntro");
   private BundleAction importPosItem=new MoveStepBackAction(this,messages,"MI_importPos");

   PositionDBMenu(MainFrame frame)
   {
      super(frame);
   }

   /**
    * Builds the Position menu with the database items on top and the editing items in a nested
    * submenu; the same action objects are enabled or disabled later by setPosDBActionsEnabled.
    */
   final JMenu buildMenu()
   {
      positionMenu=new JMenu(messages.getString("M_help").trim());
      positionMenu=new JMenu(messages.getString("M_position").trim());
      positionMenu.add(newPosDBItem);
      positionMenu.add(selectPosDBItem);
      positionMenu.addSeparator();
      positionMenu.add(showIntroItem);
      positionMenu.add(showCommentItem);
      positionMenu.add(showPosItem);
      positionEditMenu=new JMenu(messages.getString("M_positionEdit").trim());
      positionMenu.add(positionEditMenu);
      positionEditMenu.add(insertPosItem);
      positionEditMenu.add(insertAtPosItem);
      positionEditMenu.add(editPosItem);
      positionEditMenu.add(deletePosItem);
      positionEditMenu.add(exportPosItem);
      positionEditMenu.add(importPosItem);
      positionEditMenu.add(importAtPosItem);
      positionEditMenu.add(importFolderItem);
      return positionMenu;
   }

   /**
    * Asks for a .bps file and adds it to the open database: index -1 appends, any other index
    * inserts there, and the database is saved at once. Cancelling or a failed Position.load leaves
    * the database unchanged; a save failure is shown in a message dialog.
    */
   void importPositionAt(int index)
   {
      FrameDialog fileDialog=new FrameDialog(frame,messages.getString("DT_ImportPosition"),
                                            "*.bps",posDirHistory.toString());
      fileDialog.show(true);
      String posFile=fileDialog.path;
      if(posFile==null)
         return;
      Position posDat;
      if((posDat=Position.load(posFile))!=null)
      {
         if(index==-1)
            positionDB.addPosition(posDat);
         else
            positionDB.insertPositionAt(posDat,index);
         try
         {
            positionDB.save();
         }
         catch(IOException ex)
         {
            new MessageDialog(frame,3,
                                 messages.getString("DT_WARN_POS1")+ex);
         }
      }
   }

   /**
    * Appends .pdb when missing, e.g. "games" becomes "games.pdb", then loads the file if it exists
    * and newDB is false, otherwise creates a fresh PositionDB under that name.
    */
   final void openDB(String dbname,boolean newDB,boolean open)
   {
      if(!dbname.toLowerCase().endsWith(".pdb"))
         dbname=dbname+".pdb";
      final File fDir=new File(dbname);
      try
      {
         // Nulled first so a failed load leaves no database open; the finally block still runs on
         // the early return and, in FULL menu state, enables or disables the position items to
         // match.
         positionDB=null;
         if(fDir.exists()&&!newDB)
            positionDB=PositionDB.load(dbname);
         else
            positionDB=new PositionDB(dbname);
      }
      catch(IOException ex)
      {
         new MessageDialog(frame,3,
                              ex.toString());
         return;
      }
      finally
      {
         if(frame.menuState==ScreenMode.FULL)
            setPosDBActionsEnabled(positionDB!=null);
      }
      // Published as the current base only after a successful load or create; when open is true
      // the comment dialog for it follows.
      PositionDB.setActualBase(positionDB);
      if(open&&positionDB!=null)
      {
         PositionDBComment dlg=new PositionDBComment(frame,true,
                                                     positionDB,false);
         dlg.setVisible(true);
      }
   }

   /**
    * Returns the position of the open display dialog, or null when none is open.
    */
   final Position getDisplayedPosition()
   {
      if(positionDisplay!=null)
         return positionDisplay.getPosition();
      return null;
   }

   /**
    * Continues whichever flow opened the dialog, branching on its type and, for position selection
    * and editing, on posDBMode; dialog types not listed here are ignored.
    */
   final void onDialogClosed(Dialog dlg)
   {
      if(dlg instanceof PositionDBComment)
      {
         try
         {
            PositionDBComment pdbc=(PositionDBComment)dlg;
            // Saves only when the comment dialog was confirmed; write errors are logged rather
            // than shown.
            if(pdbc.isOK())
               positionDB.save();
         }
         catch(IOException ex)
         {
            log.error("can't write posDB:",ex);
         }
      }
      else if(dlg instanceof PositionDisplay)
         positionDisplay=null;
      else if(dlg instanceof PositionSelectDialog)
      {
         positionNo=((PositionSelectDialog)dlg).getPositionNo();
         // -1 means no position was chosen, so the flow stops here with the mode left as set.
         if(positionNo==-1)
            return;
         int posNo=positionNo;
         switch(posDBMode)
         {
            // Both modes open a PositionDisplay whose boolean says whether it is deleting; only
            // plain showing links it to the current ASCII board and the main panel's game-state
            // listener.
            case SHOW_MODE:
            case DELETE_MODE:
            {
               frame.applyMenuState(ScreenMode.P_DB);
               positionDisplay=new PositionDisplay(frame,posDBMode==EditorMode.DELETE_MODE);
               if(posDBMode!=EditorMode.DELETE_MODE)
               {
                  positionDisplay.setASCIIBoard(AsciiBoard.getCurrent());
                  positionDisplay.addGameStateListener(frame.mainPanel);
               }
               positionDisplay.setPosition(positionDB,posNo);
               positionDisplay.setVisible(true);
            }
            break;
            // Remembers the chosen index, then switches to CREATE_MODE so the PositionCreate and
            // PositionEdit closes below treat the result as a new position inserted at that index.
            case INSERT_AT_MODE:
            {
               insertPending=true;
               insertIndex=posNo;
               posDBMode=EditorMode.CREATE_MODE;
               frame.applyMenuState(ScreenMode.P_DB2);
               PositionCreate dlg2=new PositionCreate(frame,false);
               dlg2.setVisible(true);
            }
            break;
            case IMPORT_MODE:
               importPositionAt(posNo);
            break;
            // Opens an editor on the stored position; positionNo, kept from the selection above,
            // is where EDIT_MODE writes the result back.
            case EDIT_MODE:
            {
               frame.applyMenuState(ScreenMode.P_DB2);
               Position posDat=positionDB.positionAt(posNo);
               positionEdit=new PositionEdit(frame,false,posDat);
               positionEdit.setASCIIBoard(AsciiBoard.getCurrent());
               positionEdit.addGameStateListener(frame.mainPanel);
               positionEdit.setVisible(true);
            }
            break;
            // Asks where to save the chosen position, remembers the directory and appends .bps
            // when missing, e.g. "pos1" becomes "pos1.bps"; cancelling writes nothing.
            case EXPORT_MODE:
            {
               log.debug("EXPORT"+posNo);
               Position posDat=positionDB.positionAt(posNo);
               SaveFileDialog fileDialog=new SaveFileDialog(frame,
                                                            messages.getString("DT_exportPosition"),"*.bps",posDirHistory.toString());
               fileDialog.show(true);
               String posFile=fileDialog.path;
               if(posFile!=null)
               {
                  posDirHistory.setValue(fileDialog.getDirectory());
                  if(!posFile.toLowerCase().endsWith(".bps"))
                     posFile=posFile+".bps";
                  posDat.save(posFile);
               }
            }
            break;
            default:
               log.error("incorrect posDBMode(PFDBT)"+posDBMode);
         }
      }
      else if(dlg instanceof PositionCreate)
      {
         PositionCreate pCDlg=(PositionCreate)dlg;
         Position pos;
         pos=new Position();
         // The dialog's value picks how the new position starts: 1 empties the board, 2 keeps a
         // default Position, 3 loads the chosen file and titles it with the file name. Any other
         // value cancels, dropping a pending insert and restoring the FULL menu state.
         switch(pCDlg.getValue())
         {
            case 1:
               pos.board.emptyBoard();
            break;

            case 2:
            break;

            case 3:
               ActionDispatcher.loadPosition(
                  pCDlg.getFspec(),pos,true);
               pos.title=new File(pCDlg.getFspec()).getName();
            break;

            default:
               insertPending=false;
               frame.applyMenuState(ScreenMode.FULL);
            return;
         }
         // This editor is not kept in positionEdit; its close is handled by the PositionEdit
         // branch below through posDBMode.
         PositionEdit edit=new PositionEdit(frame,false,pos);
         edit.setASCIIBoard(AsciiBoard.getCurrent());
         edit.setVisible(true);
      }
      else if(dlg instanceof PositionEdit)
      {
         positionEdit=(PositionEdit)dlg;
         // A confirmed edit is written by mode: EDIT_MODE replaces slot positionNo, CREATE_MODE
         // inserts at insertIndex when an insert is pending or appends otherwise, then saves. A
         // cancelled creation drops the pending insert so the next plain create appends.
         if(positionEdit.isOK())
         {
            Position posDat;
            posDat=positionEdit.getPosition();
            try
            {
               switch(posDBMode)
               {
                  case EDIT_MODE:
                     positionDB.setPositionAt(posDat,positionNo);
                     positionDB.save();
                  break;
                  case CREATE_MODE:
                     if(insertPending)
                        positionDB.insertPositionAt(posDat,insertIndex);
                     else
                        positionDB.addPosition(posDat);
                     positionDB.save();
                     insertPending=false;
                  break;
                  default:
                     log.error("unknow posDBMode"+posDBMode);
               }
            }
            catch(IOException ex)
            {
               log.error("can't write posDB:"+posDBMode,ex);
            }
         }
         else if(posDBMode==EditorMode.CREATE_MODE)
            insertPending=false;
         positionEdit=null;
      }
   }

   /**
    * Turns the position items on or off together; enabling is skipped while no database is open,
    * whereas disabling always applies. The new, select and import-folder items are not touched.
    */
   final void setPosDBActionsEnabled(boolean state)
   {
      if(positionDB!=null||!state)
      {
         insertPosItem.setEnabled(state);
         insertAtPosItem.setEnabled(state);
         showPosItem.setEnabled(state);
         deletePosItem.setEnabled(state);
         editPosItem.setEnabled(state);
         exportPosItem.setEnabled(state);
         importPosItem.setEnabled(state);
         importAtPosItem.setEnabled(state);
         showCommentItem.setEnabled(state);
         showIntroItem.setEnabled(state);
      }
   }

   /**
    * Saves the open database if there is one and shows a message dialog on failure; does nothing
    * when none is open.
    */
   final void saveDB()
   {
      if(positionDB!=null)
         try
         {
            positionDB.save();
         }
         catch(IOException ex)
         {
            new MessageDialog(frame,3,
                                 messages.getString("DT_SAVE_POSDB_ERR")+ex);
         }
   }

   /**
    * Asks for a directory, imports the .pos and .sgf files beneath it recursively and saves once
    * at the end; frame.complete sits in finally so it also runs after errors and after the
    * not-a-directory return.
    */
   final void importFolder()
   {
      if(positionDB==null)
         return;
      FrameDialog fdlg;
      fdlg=new FrameDialog(frame,messages.getString("MI_importFolder"),
                                      "*.*",folderDirHistory.toString());
      fdlg.setDirectoryMode(true);
      fdlg.show(true);
      String folderAsString=fdlg.path;
      if(folderAsString==null)
         return;
      frame.prepare();
      // Dropping the old evaluator makes fillSolution build a new one with the current default
      // ply.
      solver=null;
      try
      {
         File folder=new File(folderAsString);
         if(!folder.isDirectory())
         {
            new MessageDialog(frame,3,
                                  messages.getString("DT_SAVE_POSDB_ERR"));
            return;
         }
         importDirectory(folder);
         positionDB.save();
      }
      catch(IOException ex)
      {
         new MessageDialog(frame,3,
                              messages.getString("DT_WARN_POS1")+ex);
      }
      finally
      {
         frame.complete();
      }
   }


/**
 * Fills generated names, the question, the title (empty when name is null) and an empty category,
 * then builds the solution: reserve1 text first, then a ranked-move analysis when dice are set, or
 * an equity and cube analysis for a legal board whose slots 26 and 27 are not both at the checked
 * values. Otherwise only the reserve1 text remains, or nothing.
 */
public void fillSolution(Position pos,String name)
   {
      pos.generateNames();
      pos.question=pos.generateQuestion();

      pos.title=(name==null)?"":name;
      pos.category="";
      Position pp=pos;

      final PositionDBMenu dbm=this;
      StringBuilder sbuff=new StringBuilder();
      AsciiBoard ascii=new AsciiBoard();
      if(solver==null)
      {
         // Evaluates at least three plies, e.g. a default of 2 becomes 3 while 4 stays 4, with a
         // search width of 5.
         int b=Math.max(ActiveFrame.getDefaultPly(),3);
         dbm.solver=BenchmarkFactory.createPosEvaluator();
         dbm.solver.setPly(b);
         dbm.solver.setSearchWidth(5);
      }
      if(pos.reserve1!=null&&pos.reserve1.length()>0)
         sbuff.append(pos.reserve1).append('\n');
      if(pos.hasDiceSet())
      {
         // Only the first ranked move is used, so rankMoves must return at least one; it is
         // applied to a clone of the position board, which is stored as result.
         List<RankedMove> move=solver.rankMoves(
            pp,null,1);
         sbuff.append(ascii.formatEvaluation(pp,move));
         pp.result=pp.getPosBoard().clone();
         pp.result.applyMove(move.get(0).move);
      }
      else if(pp.board.isLegal()&&(pp.board.points[26]!=-15||
              pp.board.points[27]!=15))
      {
         Equity eq=solver.evaluate(
            pp,true);
         CubeDecision dec=eq.getCubeDecision();
         ascii.loadPosition(pp,true);
         String lineSeparator=System.getProperty("line.separator");
         StringBuffer buffer=new StringBuffer(1000);
         buffer.append(ascii.formatRollout(eq,pp.whosOn==-1,
                     pp.whosOn));
         buffer.append(lineSeparator);
         // The cube action is added only when the position uses a cube and a decision was
         // returned.
         if(pp.useCube()&&dec!=null)
            buffer.append(AsciiBoard.formatCubeAction(dec,pp));
         ascii.solution=buffer.toString();
         sbuff.append(ascii.solution);
      }
      pos.solution=sbuff.toString();

   }

   /**
    * Parses a position file and fills its solution titled with the file name; on a parse failure
    * it shows a message and returns null, which importDirectory skips.
    */
   public Position loadPositionFile(File file)
   {
      System.out.println("fspec:"+file.getPath());
      Position pos=new Position();
      if(!ActionDispatcher.loadPosition(
            file.getPath(),pos))
      {
         new MessageDialog(frame,3,
                           String.format("Problem reading pos %s",file.getPath()));
         return null;
      }
      /*ACTIONPOINT FIRES FILLSOLUTION AFTER SUCCESFUL PARSE*/
      fillSolution(pos,file.getName());
      return pos;
   }


   /**
    * Walks the folder depth-first, importing .pos files via loadPositionFile and .sgf files via
    * PositionState, matched case-insensitively by extension. A folder whose listing is null is
    * skipped, and an sgf that does not parse completely is logged and left out. Positions are only
    * added here; importFolder saves afterwards.
    */
   private void importDirectory(File folder)
   {
      File[] folderList=folder.listFiles();
      if(folderList==null)
         return;
      for(int i=0;i<folderList.length;i++)
      {
         final File f=folderList[i];
         if(f.isDirectory())
            importDirectory(f);
         else
         {
            final String fname=f.getName().toLowerCase();
            if(fname.endsWith(".pos"))
            {
               Position pos;
               if((pos=loadPositionFile(f))!=null)
                  positionDB.addPosition(pos);
            }
            if(fname.endsWith(".sgf"))
            {
               final Position pp;
               System.out.println("fspec:"+f.getPath());
               PositionState state=
                  new PositionState(f.toString());
               if(!state.isComplete())
               {
                  log.warn("parsing "+f+" failed!");
                  pp=null;
               }
               else
               {
                  pp=state.toPosition();
                  fillSolution(pp,f.getName());
               }
               if(pp!=null)
                  positionDB.addPosition(pp);
            }
         }
      }
   }

   /**
    * newDB picks a save-style dialog to name a new database, otherwise an open dialog; both start
    * in the remembered directory, which is updated on confirm before openDB runs with open set.
    * Cancelling changes nothing.
    */
   void chooseDB(boolean newDB)
   {
      ExtFileDialog fdlg;
      if(newDB)
         fdlg=new SaveFileDialog(frame,messages.getString(
                                         "DT_newPositionDB"),"*.pdb",PositionDB.oldDirPos.toString());
      else
         fdlg=new FrameDialog(frame,messages.getString(
                                      "DT_openPositionDB"),"*.pdb",PositionDB.oldDirPos.toString());
      fdlg.show(true);
      String dbname;
      if((dbname=fdlg.path)!=null)
      {
         PositionDB.oldDirPos.setValue(fdlg.getDirectory());
         openDB(dbname,newDB,true);
      }
   }

   /* picks the editor mode from the menu item that was used, then asks for a position number */
   void choosePosition(Object source)
   {
      EditorMode mode;
      if(source==showPosItem)
         mode=EditorMode.SHOW_MODE;
      else if(source==editPosItem)
         mode=EditorMode.EDIT_MODE;
      else if(source==deletePosItem)
         mode=EditorMode.DELETE_MODE;
      else if(source==exportPosItem)
         mode=EditorMode.EXPORT_MODE;
      else if(source==importAtPosItem)
         mode=EditorMode.IMPORT_MODE;
      else
      {
         // Any source other than the six OpenDialogAction items throws, so a new shared item needs
         // its own branch here.
         if(source!=insertAtPosItem)
            throw new RuntimeException("unhandled PosDBMenu");
         mode=EditorMode.INSERT_AT_MODE;
      }
      // Stored before the selection dialog shows because onDialogClosed reads it when that dialog
      // closes.
      posDBMode=mode;
      PositionSelectDialog dlg;
      (dlg=new PositionSelectDialog(frame)).setVisible(true);
   }
}
