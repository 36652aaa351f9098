/*
 * Builds the database menu with replay, statistics and import items, and opens the match database
 * those items work on. openDatabase updates the schema with Flyway, gets a connection and fills
 * the shared database field. On any failure it clears dbAvailable and disables every action this
 * menu owns. importDatabaseFile hands a file path to DatabaseManager, while importMatchFile parses
 * a single match and adds it to the shared database field. setMenuEnabled lets callers toggle the
 * replay items, but once opening has failed it can only disable them.
 */
package zennenix.menu;

import zennenix.Database;
import zennenix.DatabaseManager;
import zennenix.Match;
import zennenix.ShowBigStringDialog;
import zennenix.UberParser;
import zennenix.hecke.BundleAction;
import zennenix.jdbc.ConnectionManager;

import fbut.awt.AppPaths;
import fbut.awt.MessageDialog;
import fbut.util.FrameDialog;
import fbut.util.PersistentPath;

import foxtrot.Worker;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.MigrationVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// +----------------------------------------------------------------------
//
// class DatabaseMenu
//
// +----------------------------------------------------------------------

/**
 * creates the "database" menu.
 * contains replaying from the database, statistics and importing.
 */
public final class DatabaseMenu extends MenuBase {

  static Logger log = LoggerFactory.getLogger("MatchDBStuff");
  private JMenu databaseMenu;
  private JMenu statisticsMenu;
  private JMenu importMenu;
  Database database;
  /**
   * Starts true and is set false only by a failed openDatabase; nothing shown sets it back, so
   * after a failure setMenuEnabled keeps the replay items disabled.
   */
  private boolean dbAvailable = true;
  /**
   * Keeps the directory last used by the old-database import dialog; ImportDatabaseAction reads it
   * to seed the dialog and stores the chosen directory back.
   */
  PersistentPath oldDbSettings = new PersistentPath("BgbmainOldDB");
  private BundleAction importOldDbItem=new ImportDatabaseAction(this, messages, "MI_importOldDB");
  private BundleAction dbOpeningStatItem=new DbOpeningStatAction(this, messages, "MI_DBStatOpening");
  private BundleAction dbMatchLengthStatItem=new DbMatchLengthStatAction(this, messages, "MI_DBStatMatchlen");
  private BundleAction dbMoveCountStatItem=new DbMoveCountStatAction(this, messages, "MI_DBStatNumMoves");
  /**
   * These four are package-visible because importMatchFile compares the event source against them
   * by identity to pick the file pattern.
   */
  BundleAction importMatchItem=new ConfirmAction(this, messages, "MI_importMatch");
  BundleAction importMatchGGItem=new ConfirmAction(this, messages, "MI_importMatchGG");
  BundleAction importMatchSGGItem=new ConfirmAction(this, messages, "MI_importMatchSGG");
  BundleAction importMatchMatItem=new ConfirmAction(this, messages, "MI_importMatchMat");
  private BundleAction importMatchBulkItem=new BulkImportAction(this,messages, "MI_importMatchBulk");
  private BundleAction replayDbNoItem = new AboutAction(this, messages,"MI_replayDB_No");
  private BundleAction replayDbNameItem= new SettingsAction(this, messages,"MI_replayDB_Name");


  DatabaseMenu(MainFrame frame) {
    super(frame);
  }

  final JMenu createMenu() {
    // Each call builds new JMenu objects but reuses the same action instances, so enabling or
    // disabling an action affects every menu item built from it.
    databaseMenu = new JMenu(messages.getString("M_databaseMenu").trim());

    // ---------- statistics-submenu ----------
    statisticsMenu=new JMenu(messages.getString("M_databaseStatisticsMenu").trim());
    statisticsMenu.add(dbOpeningStatItem);
    statisticsMenu.add(dbMatchLengthStatItem);
    statisticsMenu.add(dbMoveCountStatItem);
    databaseMenu.removeAll();
    databaseMenu.add(replayDbNoItem);
    databaseMenu.add(replayDbNameItem);
    databaseMenu.add(statisticsMenu);
    // ---------- import-submenu ----------
    importMenu=new JMenu(messages.getString("M_importMenu").trim());
    importMenu.add(importMatchItem);
    importMenu.add(importMatchGGItem);
    importMenu.add(importMatchSGGItem);
    importMenu.add(importMatchMatItem);
    importMenu.add(importMatchBulkItem);
    importMenu.add(importOldDbItem);
    databaseMenu.add(importMenu);
    
    return databaseMenu;    
  }

  final void setMenuEnabled(boolean enabled) {
    // Example: with dbAvailable false, setMenuEnabled(true) still disables both replay items; with
    // dbAvailable true the argument passes through unchanged. Only the two replay items are
    // touched here.
    enabled = (dbAvailable) ? enabled : false;
    replayDbNoItem.setEnabled(enabled);
    replayDbNameItem.setEnabled(enabled);
  }

  /**
   * The file is not checked here; any IOException from the import propagates to the caller.
   */
  final void importDatabaseFile(File prev) throws IOException {
    log.debug("recognized Match database:" + prev.getName());
    // prepare and complete bracket the import; if importMatches throws, complete is never called.
    frame.prepare();
    String result=DatabaseManager.importMatches(prev.getAbsolutePath());
    frame.complete();
    ShowBigStringDialog showBigStringDialog = new ShowBigStringDialog(frame,
        resBundle.getString("Import_Database"), result, 15, 60, true);
    showBigStringDialog.setVisible(true);
  }

  final void openDatabase() {
    MessageDialog messageDialog=null;
    try {
      // filePrefix, without an extension, is the URL passed to ConnectionManager; the two full
      // file names built next only decide whether the update notice is shown.
      String filePrefix = AppPaths.getInstance().getDataDir()+"/BGB_DB";
      String dbPath = AppPaths.getInstance().getDataDir()+"/BGB_DB.data.db";
      File oldDbFile=new File(dbPath);
      dbPath = AppPaths.getInstance().getDataDir()+"/BGB_DB.h2.db";
      File h2DbFile=new File(dbPath);
      System.setProperty("h2.bindAddress", "localhost");
      // The update notice appears only when the .data.db file exists and the .h2.db file does not,
      // and it stays up while the database is opened and migrated.
      if (oldDbFile.exists() && !h2DbFile.exists()) {
        messageDialog = new MessageDialog(frame, JOptionPane.INFORMATION_MESSAGE,
            messages.getString("DT_DB_UPDATE"), false, 0);
      }      
      String url=filePrefix;
      // isSchemaValid is checked before Flyway touches the database; when it returns true the
      // existing schema is baselined at 1.3, so migrate then applies only migrations above that
      // version.
      boolean runBaseLine=ConnectionManager.isSchemaValid(url);
      DataSource dataSource = ConnectionManager.getDataSource(url);
      Flyway flyway = new Flyway();
      flyway.setDataSource(dataSource);
      if (runBaseLine) {
        // Initializes existing schema, marks it at version 1.3
        flyway.setBaselineDescription("Base version");
        flyway.setBaselineVersion(MigrationVersion.fromVersion("1.3"));
        flyway.baseline();
      }   
      flyway.migrate();
      // foxtrot's Worker.post runs LookupTask off the event thread and blocks this call until the
      // task returns, while Swing events keep being dispatched; its Object result is cast to
      // Connection.
      Connection connection=(Connection) Worker.post(new LookupTask(this,url));
      // database stays null if any earlier step throws.
      database = DatabaseManager.open(null, connection);
    } catch (Exception e) {
      dbAvailable = false;
      String infoLine = "Serious problem: can't open database!! please send log.txt to support@app.example";
      // By default the user sees the fixed info line, then '|' and the exception message; the two
      // SQL states below swap in the localized in-use text and drop the exception detail.
      String errMessage="|" + e.getMessage();
      if (e instanceof SQLException) {
        SQLException sqle=(SQLException)e;
        if ("90020".equals(sqle.getSQLState())) {
          errMessage="";
          infoLine=messages.getString("DT_DATABASE_IN_USE");
        }else if ("XJ040".equals(sqle.getSQLState())) {
          errMessage="";
          infoLine=messages.getString("DT_DATABASE_IN_USE");
        }
      }
      log.error(infoLine, e);
      new MessageDialog(frame, 3, infoLine + errMessage);

      // All eleven actions this menu owns are disabled here, together with the import submenu.
      dbOpeningStatItem.setEnabled(false);
      dbMatchLengthStatItem.setEnabled(false);
      dbMoveCountStatItem.setEnabled(false);
      replayDbNoItem.setEnabled(false);
      replayDbNameItem.setEnabled(false);
      importMatchItem.setEnabled(false);
      importMatchGGItem.setEnabled(false);
      importMatchSGGItem.setEnabled(false);
      importMatchMatItem.setEnabled(false);
      importMatchBulkItem.setEnabled(false);
      importOldDbItem.setEnabled(false);
      importMenu.setEnabled(false);
    } finally {
      // The notice is disposed whether opening succeeded or failed.
      if (messageDialog!=null && messageDialog.isShowing())
        messageDialog.dispose();
    }
  }

  /**
   * asks for a match file of the format belonging to the chosen item,
   * parses it and stores it in the database.
   */
  static void importMatchFile(DatabaseMenu owner, Object source) {
    // Example: a call from importMatchSGGItem opens the dialog with *.sgg; a source matching none
    // of the four items leaves the pattern empty.
    String pattern = "";
    if (source == owner.importMatchItem) {
      pattern = "*.gam";
    } else if (source == owner.importMatchGGItem) {
      pattern = "*.cbg";
    } else if (source == owner.importMatchSGGItem) {
      pattern = "*.sgg";
    } else if (source == owner.importMatchMatItem) {
      pattern = "*.mat";
    }
    FrameDialog fd = new FrameDialog(owner.frame, messages.getString("DT_openGame"),
        pattern, owner.frame.imageLoader.toString());
    fd.show(true);
    String prev = fd.path;
    if (prev != null) {
      // imageLoader holds the last-used directory: its string seeds the dialog, and the chosen
      // directory is written back before parsing.
      owner.frame.imageLoader.setValue(fd.getDirectory());
      Match match = new Match();
      owner.frame.prepare();
      UberParser parser = new UberParser(prev, match);
      owner.frame.complete();
      // A failed parse reports the path with the parse-error text and leaves the database
      // untouched.
      if (!parser.isLoaded()) {
        new MessageDialog(owner.frame, 3, prev + messages.getString("DT_PARSE_ERR"));
        return;
      }
      try {
        // addMatch and flush share one try, so a failure in either shows the store-error message
        // with the exception text and is not rethrown.
        owner.database.addMatch(match);
        owner.database.flush();
      } catch (IOException e) {
        new MessageDialog(owner.frame, 3, messages.getString("DT_STORE_ERR") + e);
      }
    }
  }
  
}
