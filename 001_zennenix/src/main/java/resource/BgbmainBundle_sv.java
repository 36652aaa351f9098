package resource;

/**
 * Subclass of BgbmainBundle. Its only behaviour is to return the Swedish table below from
 * getContents. It adds no state of its own beyond that table.
 */
public class BgbmainBundle_sv extends BgbmainBundle
{
  /**
   * Overrides the parent's getContents so that the Swedish pairs are returned in place of whatever
   * the parent returns.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the field itself rather than a copy. A caller that writes into the outer array or
    // into one of its rows changes the table that every later call sees.
    return translations;
  }

  /**
   * Each row has exactly two elements: the key String first, then the translated String. Rows such
   * as the MI_dice one end with a trailing comma inside the braces, which Java array initializers
   * allow, so they still hold two elements. Multi-line texts are joined with +, which the compiler
   * folds into one constant. The "|" characters inside texts such as DT_GAME_USAGE_INFO are
   * literal characters in these strings. The same goes for the html tags in the DT_ADJ_ entries.
   * Some values hold placeholders. DT_DB_LOADED and DT_IMPORT_TIME use java.text.MessageFormat
   * syntax, {0} and {0,number}. DT_ADJ_SKILL uses String.format syntax, %s. Those placeholders are
   * only filled if a caller passes the text through the matching formatter. Keep each placeholder
   * unchanged when editing the wording.
   */
  private static Object[][] translations=
  {
    { "MI_exit","Avsluta" },
    { "MI_save","Spara" },
    { "MI_saveAs","Spara Som" },
    { "MI_new","Ny" },
    { "MI_open","Forts\u00e4tt fr\u00e5n Position (POS)" },
    { "MI_paste","Klistra in" },
    { "MI_undo","\u00c5ngra" },
    { "MI_copy","Kopiera" },
    { "MI_reRoll","Sl\u00e5 om T\u00e4rningarna" },
    { "MI_cut","Klipp ut" },
    { "MI_editCurPos","Redigera Position..." },
    { "MI_about","Om..." },
    { "MI_mips","Zennenix MIPS..." },
    { "MI_faq","FAQ" },
    { "MI_help","Instruktioner" },
    { "MI_credits","Credits..." },
    { "MI_setupColors","St\u00e4ll in F\u00e4rger..." },
    { "MI_chooseColorSet","V\u00e4lj F\u00e4rgupps\u00e4ttning..." },
    { "MI_miscConfig","Blandade Inst\u00e4llningar..." },
    { "MI_english","Engelska" },
    { "MI_german","Tyska" },
    { "MI_dutch","Holl\u00e4ndska" },
    { "MI_danish","Danska" },
    { "MI_italian","Italienska" },
    { "MI_spanish","Spanska" },
    { "MI_french","Franska" },
    { "MI_upsideDown","V\u00e4nd Upp och ned" },
    { "MI_leftRight","Spegla H\u00f6ger/V\u00e4nster" },
    { "MI_showNumbers","Visa Tungnummer" },
    { "MI_showPipcount","Visa Pipr\u00e4kning" },
    { "MI_speedSlow","L\u00e5ngsamma Pj\u00e4ser" },
    { "MI_speedMedium","Normala Pj\u00e4ser" },
    { "MI_speedFast","Snabba Pj\u00e4ser" },
    { "MI_speedCustom","Skr\u00e4ddarsy Pj\u00e4shastighet..." },
    { "MI_speedQuick","Snabbt L\u00e4ge" },
    { "MI_newPosDB","Ny Positionsdatabas" },
    { "MI_selectPosDB","V\u00e4lj Positionsdatabas" },
    { "MI_deletePos","Radera DB-Position..." },
    { "MI_editPos","Redigera DB-Position..." },
    { "MI_insertPos","L\u00e4gg till DB-Position..." },
    { "MI_insertAtPos","S\u00e4tt in DB-Position vid..." },
    { "MI_showPos","Visa DB-Position..." },
    { "MI_showComment","Visa L\u00f6sning..." },
    { "MI_showIntro","Visa Introduktion..." },
    { "MI_exportPos","Exportera DB-Position..." },
    { "MI_importPos","L\u00e4gg till Importerad DB-Position..." },
    { "MI_importAtPos","Importera DB-Position vid..." },
    { "MI_doublingStrategy","Dubblingsstrategi..." },
    { "MI_kleinmanCount","Kleinmanber\u00e4kning..." },
    { "MI_converter","Konvertera Fil..." },
    { "MI_converterBulkM","Masskonvertering till JF-Mat" },
    { "MI_converterBulkO","Masskonvertering till oldmove" },
    { "MI_redraw","Rita om LCD" },
    { "MI_replay","FIBS/PBEM Match (GAM)" },
    { "MI_replayMat","Jellyfish Match (MAT)" },
    { "MI_replayGG","GamesGrid Match (CBG)" },
    { "MI_replaySGG","GamesGrid/Snowie (SGG)" },
    { "MI_replayMF","MacFIBS Game (Text)" },
    { "MI_wFibsLog","Fibs /W Logg..." },
    { "MI_mFibsLog","MacFibs Logg..." },
    { "MI_jFibsLog","JavaFibs Logg..." },
    { "MI_bebopAsk","Utflyttningssannolikhet ..." },
    { "MI_bebopBld","Bygg Utflyttnings-DB..." },
    { "MI_selectDB","V\u00e4lj Aktuell Databas (lokal)" },
    { "MI_selectDB_JDBC","V\u00e4lj Aktuell Databas (JDBC)" },
    { "MI_selectDB_JDBM","V\u00e4lj Aktuell Databas (JDBM)" },
    { "MI_newDB_SOP","Ny Matchdatabas" },
    { "MI_selectDB_SOP","V\u00e4lj Aktuell Databas" },
    { "MI_DBStatOpening","Analysera \u00d6ppningar" },
    { "MI_DBStatMatchlen","Analysera Matchl\u00e4ngd" },
    { "MI_DBStatNumMoves","Analysera Drag per Spel" },
    { "MI_DBInfo","Info" },
    { "MI_exportMatchF","Exportera Match via Nummer ..." },
    { "MI_exportMatchN","Exportera Match via Namn ..." },
    { "MI_deleteMatchF","Radera Match via Nummer ..." },
    { "MI_deleteMatchN","Radera Match via Namn ..." },
    { "MI_importMatch","Importera FIBS/PBEM Match (Text)" },
    { "MI_importMatchGG","Importera GamesGrid Match (CBG)" },
    { "MI_importMatchSGG","Importera GamesGrid Match (SGG)" },
    { "MI_importMatchMat","Importera Jellyfish Match (Mat)" },
    { "MI_importMatchBulk","Massimportering (Mat,CBG,GAM,...)" },
    { "MI_replayDB_No","V\u00e4lj via Matchnummer..." },
    { "MI_replayDB_Name","V\u00e4lj Match via Spelare..." },
    { "MI_evalPos","Evaluera Position..." },
    { "MI_bestMove","B\u00e4sta Drag..." },
    { "MI_newGame","Pengaspel" },
    { "MI_newMatch","Match..." },
    { "MI_quitGame","Avsluta Spel..." },
    { "MI_quitMatch","Avsluta Match..." },
    { "MI_doubleGame","Dubbla" },
    { "MI_freezeMatch","Avbryt Match" },
    { "MI_freezeGame","Avbryt Spel" },
    { "MI_contMatch","Forts\u00e4tt Avbruten Match (SMA)" },
    { "MI_finishGame","Forts\u00e4tt Spel" },
    { "MI_insComment","L\u00e4gg in Kommentar" },
    { "MI_savePos","Spara Pos..." },
    { "MI_undoMove","\u00c5ngra Drag" },
    { "MI_seed","Fr\u00f6..." },
    { "MI_configPl","Konfigurera Spelare..." },
    { "MI_useCube","Anv\u00e4nd Kub" },
    { "MI_manualDice","Manuella T\u00e4rningar" },
    { "MI_visible","Osynlig (Referensdatal\u00e4ge)" },
    { "MI_beaver","Beaver till\u00e5ten" },
    { "MI_crawford","Anv\u00e4nd Crawford" },
    { "MI_jacoby","Anv\u00e4nd Jacoby" },
    { "MI_nackGammon","Spela Nackgammon" },
    { "MI_HOME","Zennenix Homepage" },
    { "MI_DOWNLOAD","Zennenix Download" },
    { "MI_UPGRADE","Zennenix Upgrade" },
    { "MI_LICENSE","Licens..." },
    { "MI_matchEquity","Visa Match-R\u00e4ttvise-Tabell..." },
    { "MI_tutorConfig","St\u00e4ll in L\u00e4rare..." },
    { "MI_newRollout","Utrullning..." },
    { "MI_openRollout","Visa Utrullning..." },
    { "MI_chooseTheme","V\u00e4lj Tema..." },
    { "MI_THEMES","Zennenix Themes" },
    { "MI_configAuto","Konfigurera Automatisering..." },
    { "MI_NEWS","Zennenix News" },
    { "MI_copyHTML","Kopiera som HTML" },
    { "MI_installTheme","Installera Tema fr\u00e5n Zip" },
    { "MI_htmlConfig","St\u00e4ll in HTML-Generering..." },
    { "MI_hebrew", "Hebreiska" },
    { "MI_concedeGame", "Ge upp spel..." },
    { "MI_swedish", "Svenska" },
    { "MI_dueller", "Nils Ekberg's Dueller" },
    { "MI_egyptian", "Egyptisk regel" },

    { "MI_dispNeuralNet","Visualisera Neuralt N\u00e4t" },

    // overrides the earlier MI_seed entry
    { "MI_seed","Slumptalsinitiering..." },

    { "MI_turkish","Turkiska" },

    { "MI_chinese","Kinesiska" },

    { "MI_showPossibleMoves","Visa m\u00f6jliga drag" },

    { "MI_switchCheckers","\u00c4ndra pj\u00e4sf\u00e4rg" },

    { "MI_russian","Ryska" },
    { "MI_rolloutConfig","Sk\u00f6nsv\u00e4rden f\u00f6r utrullning..." },
    { "MI_batchRollout","Massutrullning..." },

    { "MI_czech","Tjeckiska" },

    { "MI_distOfRolls","Spridning av t\u00e4rningsslagen", },
    { "MI_copyXG","Kopiera som XGID", },

    { "MI_copyGnuID","Kopiera som Position/Match-ID" },
    { "MI_snakePlain","Snake (Normal Sida)" },
    { "MI_snakeBG","Snake (Backgammonsida)" },

    { "M_fileMenu"," Arkiv " }, // Datei
    { "M_editMenu"," Redigera DB" },
    { "M_setupMenu"," Inst\u00e4llningar " }, // Einstellungen
    { "M_gameMenu"," Spel " },
    { "M_gameConfig","Konfigurera Spel" }, // Spiele konfigurieren
    { "M_databaseReplayMenu","Reprisera Match fr\u00e5n DB" }, // Repriser aus Match DB
    { "M_databaseStatisticsMenu","Databasstatistik" }, // Statistik
    { "M_databaseMenu"," Matchdatabas " },
    { "M_position"," Positionsdatabas " }, // Position
    { "M_positionEdit","Redigera..." }, // Edittieren
    { "M_extras"," Blandat " },
    { "M_help"," Hj\u00e4lp " },
    { "M_languageMenu","Spr\u00e5k" },
    { "M_fibsLog","L\u00e4s Fibs-Logg" },
    { "M_replayMenu","Repris" }, // Wiederholung
    { "M_openMenu", "\u00d6ppna" },
    { "M_newMenu", "Nytt" },
    { "M_importMenu","Importera" }, // Importieren

    // dialogs *********************************************

    { "DT_ImportPosition","Importera Position" },
    { "DT_exportPosition", "Exportera Position" },
    { "DT_quitZennenix", "Avsluta Zennenix..." },
    { "DT_loadPosition", "H\u00e4mta Position" },
    { "DT_Really_stop_the_Game", "Verkligen stanna Spelet?" },
    { "DT_quitGame", "Avsluta Spel..." },
    { "DT_openGame", "\u00d6ppna Spel" },
    { "DT_fileList", "Fillista" },
    { "DT_bulkImport", "Massimportering" },
    { "DT_bulkConversion", "Masskonvertering" },
    { "DT_notYetImplemented", "Ej Implementerat \u00e4n" },
    { "DT_openPositionDB", "\u00d6ppna Positionsdatabas" },
    { "DT_newPositionDB", "Ny Positionsdatabas" },
    { "DT_openMatchDB", "\u00d6ppna Matchdatabas" },
    { "DT_newMatchDB", "Ny Matchdatabas" },

    // notices *********************************************************

    { "DT_VM1","Du kan bara anv\u00e4nda den h\u00e4r finessen ett begr\u00e4nsat antal g\u00e5nger i den h\u00e4r versionen.| "
        +"Du m\u00e5ste k\u00f6pa en l\u00e4mplig kommersiell version f\u00f6r att anv\u00e4nda |den h\u00e4r finessen obegr\u00e4nsat (eller starta om programmet)." },
    { "DT_VM2","I den h\u00e4r versionen av programmet kommer 16% av spelen att slumpm\u00e4ssigt avslutas i f\u00f6rtid.| "
        +"Du m\u00e5ste k\u00f6pa en l\u00e4mplig kommersiell version f\u00f6r att anv\u00e4nda |den h\u00e4r finessen obegr\u00e4nsat." },

    // Warnungen
    // *****************************************
    { "DT_WARN_POS1","kan inte skriva posDB:" },
    { "DT_ENTER_COMMENT", "Ange Kommentar" },
    { "DT_CREDITS", "Problem med credits.txt" },
    { "DT_CREDITS2", "Credits" },
    { "DT_LICENSE", "Problem med license.txt" },
    { "DT_LICENSE2", "Licens" },
    { "DT_PARSE_ERR", " kunde inte analyseras ordentligt!" },
    { "DT_STORE_ERR", "sparningsfel " },
    { "DT_SAVE_ERR", "kan inte spara avbruten Match:" },
    { "DT_LOAD_ERR", "kan inte \u00f6ppna avbruten Match:" },
    { "DT_BROWSER_ERR", "Startar N\u00e4tl\u00e4sare:|" },
    { "DT_SAVE_POSDB_ERR", "spara PositionDB:" },
    { "DT_UNKNOWN_EXT", "ok\u00e4nt Databassuffix " },
    { "DT_DB_LOADED", "Databas {0} h\u00e4mtad" },
    { "DT_DB_LOAD_ERR", "kan inte \u00f6ppna Databas " },
    { "DT_DB_MASS_IMPORT", "Massimportering fr\u00e5n: " },
    { "DT_PLEASE_SEL_DB", "Var god v\u00e4lj en DB!" },
    { "DT_PARSE_OK", "  analyseras!" },
    { "DT_UNKNOWN_TYPE", " filtypen ok\u00e4nd!" },
    { "DT_IMPORT_TIME", "importering tar {0,number} sekunder." },
    { "DT_BULK_IMPORT2", "Massimportering: " },
    { "DT_CHANGE_INFO", "Spr\u00e5k\u00e4ndringen kommer att aktiveras |vid n\u00e4sta start av programmet" },

    { "DT_GAME_USAGE_INFO", "F\u00f6r att g\u00f6ra ett drag, flytta muspekaren till pj\u00e4sen |du vill flytta och klicka p\u00e5 musknappen.| " +
        "V\u00e4nster musknapp motsvarar v\u00e4nster t\u00e4rning,| h\u00f6ger musknapp (Mac: h\u00e5ll ner kommandotangenten och"+
        " klicka) den h\u00f6gra t\u00e4rningen.| Om drag endast kan ske med en t\u00e4rning,"+
        " kan du klicka p\u00e5 vilken knapp som helst.| F\u00f6r att sl\u00e5 t\u00e4rningarna/dubbla kuben, klicka p\u00e5 t\u00e4rningarna/kuben." },
    { "DT_INTRO", "Hej K\u00e4ra Anv\u00e4ndare!|"+
        "Det h\u00e4r \u00e4r f\u00f6rsta g\u00e5ngen du anv\u00e4nder ZenneNix och du har laddat hem den fria versionen|"+
        "av ZenneNix. F\u00f6ljande finesser \u00e4r inkluderade:|"+
        "repris och kommentarer av matcher, matchdatabasen, positions-fr\u00e5gespel,|"+
        "slutspelsdatabasen, ber\u00e4knaren f\u00f6r kubstrategi, konvertera Fibs loggfiler|" +
        "till matcher och konvertering av matchfiler.| |"+
        "Som en demo f\u00f6r spelareversionen \u00e4r f\u00f6ljande finesser inkluderade:|" +
        "spela mot ZenneNix, spela \u00f6ver n\u00e4tet mot en partner , evaluera|" +
        "positioner och visa b\u00e4sta draget i given position. F\u00f6ljande finesser \u00e4r begr\u00e4nsade:|\"B\u00e4sta Drag\" och \"Evaluera\" kan bara anv\u00e4ndas tre " +
        "g\u00e5nger per uppstart|av ZenneNix och ett av sex spel avslutas slumpm\u00e4ssigt i f\u00f6rtid.|" +
        "Fr\u00e5n den Professionella version \u00e4r l\u00e4raren inkluderad, " +
        "fast begr\u00e4nsad till bara tv\u00e5 vinkar|per uppstart.| |Jag hoppas att du kommer att njuta av de fria finesserna " +
        "och kan bed\u00f6mma ZenneNix |spelf\u00f6rm\u00e5ga.| |V\u00e4nliga H\u00e4lsningar|" +
        "Erik Lindqvist" },
    { "DT_INST_THEME_OK", "<html>Installationen lyckades!<br>Ska den bli vald som aktuellt tema?</html>" },
    { "DT_THEME_INST", "Installation av Tema" },
    { "DT_RESIGN_REJECTED", "Din f\u00f6rfr\u00e5gan att f\u00e5 ge upp avvisades av den andre spelaren" },
    { "DT_GAME_USAGE_INFO2", "| Du kan \u00e4ven dra och sl\u00e4ppa pj\u00e4sen| eller klicka p\u00e5 en tom tunga dit pj\u00e4sen ska flyttas." },

    { "MI_undoPart", "\u00c5ngra deldrag" },

    { "MI_dice", "Sl\u00e5 t\u00e4rningarna", },

    { "MI_importOldDB", "Importera tidigare Databas", },

    // import from folder
    { "MI_importFolder", "Importera fr\u00e5n folder...", },

    { "DT_MUST_BE_FOLDER", "V\u00e4lj en folder!", },

    { "DT_ADJUST", "<html>L\u00e5t oss justera ZenneNix f\u00f6r dina behov nu:</html>", },
    { "DT_ADJ_SKILL", "<html><body style='width: %spx'>H\u00e4r f\u00f6rs\u00f6ker ZenneNix hitta en l\u00e4mplig spelstyrka</html>", },
    { "DT_ADJ_EXP_PLAYER", "\u00c4r du en erfaren spelare?", },
    { "DT_ADJ_USE_CUBE", "Anv\u00e4nder du dubbleringskuben?", },
    { "DT_ADJ_KNOW_EQTY", "Vet du vad rimlighet (equity) inneb\u00e4r?", },
    { "DT_ADJ_USE_JACOBY", "Anv\u00e4nder du Jacoby-regeln?", },
    { "DT_ADJ_FREE_DROP", "Vet du vad fritt sl\u00e4pp inneb\u00e4r?", },
    { "DT_ADJ_UI", "<html>Och l\u00e5t oss nu justera anv\u00e4ndargr\u00e4nssnittet enligt dina \u00f6nskem\u00e5l</html>", },
    { "DT_ADJ_HN_LR", "Hemkvarteret \u00e4r p\u00e5 den h\u00f6gra sidan", },
    { "DT_USE_DG", "<html>Anv\u00e4nder du DailyGammon?</html>", },
    { "DT_PLAYER_NAMES", "<html>Spelarnas namn</html>", },
    { "DT_WIZARD_END", "<html>Inledande uppst\u00e4llning klar!</html>", },
    { "DT_WIZARD_END2", "<html>Nu b\u00f6r de grundl\u00e4ggande inst\u00e4llningarna vara enligt dina preferenser.<BR>" +
        "Du kan \u00e4ven justera pj\u00e4shastighet, HTML-generera, temat att anv\u00e4nda och mycket annat...<BR><BR>" +
        "F\u00f6rresten: det finns dussintals av tredjepartsteman tillg\u00e4ngliga hos www.dcbackgammon.com</html>", },
    { "DT_INTRO_LIC", "<B>Hejsan K\u00e4ra Anv\u00e4ndare!</B>|Tack f\u00f6r att du k\u00f6pt ett {0}.{1}", },

    { "DT_PRO_HINT", "<html>*Fr\u00e5n den Professionella Versionen \u00e4r handledaren inkluderad, " +
        "men begr\u00e4nsad till endast tv\u00e5 tips.|per session och utrullningar \u00e4r begr\u00e4nsade till 36 omg\u00e5ngar.", }
  };
}
