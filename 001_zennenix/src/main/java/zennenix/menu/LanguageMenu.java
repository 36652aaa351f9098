/*
 * Builds the language menu as a group of flag check-box items, one per supported language code,
 * and saves a new locale when the user picks one. The constructor pairs each item with its code by
 * index in two lookup maps. createMenu adds the items to the menu and a ButtonGroup, selects the
 * item for the current locale, and only then registers this menu as item listener.
 * itemStateChanged turns a selection back into a code for ConfigStore and then shows an
 * information message.
 */
package zennenix.menu;

import zennenix.ConfigStore;
import zennenix.hecke.FlagMenuItem;

import fbut.awt.MessageDialog;
import fbut.util.FileLocator;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

// +----------------------------------------------------------------------
//
// class LanguageMenu
//
// +----------------------------------------------------------------------

/**
 * collects language specific menu-items.
 */
public final class LanguageMenu extends MenuBase {

  /**
   * Keeps at most one flag selected; picking another deselects the previous one, which fires a
   * deselect event that itemStateChanged ignores.
   */
  private ButtonGroup languageGroup = new ButtonGroup();

  /**
   * Holds the flag items in array order; createMenu adds them in this order, and itemStateChanged
   * uses it to ignore events from other sources.
   */
  private List items = new ArrayList();

  private JMenu languageMenu;

  /**
   * Maps each flag item to its language code; itemsByCode below is the reverse map, used to find
   * the item for the current locale.
   */
  private Map itemCodes = new HashMap();

  private Map itemsByCode = new HashMap();

  private FlagMenuItem englishItem = new FlagMenuItem(messages, "MI_english",
      FileLocator.locate("system/flags", "GB.png"));

  private FlagMenuItem germanItem = new FlagMenuItem(messages, "MI_german",
      FileLocator.locate("system/flags", "DE.png"));

  private FlagMenuItem dutchItem = new FlagMenuItem(messages, "MI_dutch",
      FileLocator.locate("system/flags", "NL.png"));

  private FlagMenuItem danishItem = new FlagMenuItem(messages, "MI_danish",
      FileLocator.locate("system/flags", "DK.png"));

  private FlagMenuItem italianItem = new FlagMenuItem(messages, "MI_italian",
      FileLocator.locate("system/flags", "IT.png"));

  private FlagMenuItem spanishItem = new FlagMenuItem(messages, "MI_spanish",
      FileLocator.locate("system/flags", "ES.png"));

  private FlagMenuItem frenchItem = new FlagMenuItem(messages, "MI_french",
      FileLocator.locate("system/flags", "FR.png"));

  private FlagMenuItem hebrewItem = new FlagMenuItem(messages, "MI_hebrew",
      FileLocator.locate("system/flags", "IL.png"));

  private FlagMenuItem swedishItem = new FlagMenuItem(messages, "MI_swedish",
      FileLocator.locate("system/flags", "SE.png"));

  private FlagMenuItem turkishItem = new FlagMenuItem(messages, "MI_turkish",
      FileLocator.locate("system/flags", "TR.png"));

  private FlagMenuItem catalanItem = new FlagMenuItem(messages, "MI_catalan",
      FileLocator.locate("system/flags", "CT.png"));

  private FlagMenuItem chineseItem = new FlagMenuItem(messages, "MI_chinese",
      FileLocator.locate("system/flags", "CN.png"));

  private FlagMenuItem polishItem = new FlagMenuItem(messages, "MI_polish",
      FileLocator.locate("system/flags", "PL.png"));

  private FlagMenuItem japaneseItem = new FlagMenuItem(messages, "MI_japanese",
      FileLocator.locate("system/flags", "JP.png"));

  private FlagMenuItem russianItem = new FlagMenuItem(messages, "MI_russian",
      FileLocator.locate("system/flags", "RU.png"));

  private FlagMenuItem czechItem = new FlagMenuItem(messages, "MI_czech",
      FileLocator.locate("system/flags", "CZ.png"));

  /**
   * Parallel to codes: index i here pairs with index i there, so both arrays need the same length
   * and order, e.g. polishItem at 11 with "pl" and chineseItem at 12 with "zh".
   */
  private FlagMenuItem[] flagItems = { englishItem, germanItem, dutchItem,
      danishItem, italianItem, spanishItem, frenchItem, hebrewItem, swedishItem,
      turkishItem, catalanItem, polishItem, chineseItem, japaneseItem, russianItem, czechItem };

  private String[] codes = { "en", "de", "nl", "dk", "it", "es", "fr", "iw",
      "sv", "tr", "ca", "pl", "zh", "ja", "ru", "cs" };

  LanguageMenu(MainFrame frame) {
    super(frame);
    // A codes array shorter than flagItems would throw ArrayIndexOutOfBoundsException here, and a
    // duplicate code would leave itemsByCode pointing at the later item.
    for (int i = 0; i < flagItems.length; i++) {
      items.add(flagItems[i]);
      itemCodes.put(flagItems[i], codes[i]);
      itemsByCode.put(codes[i], flagItems[i]);
    }
  }

  final JMenu createMenu() {
    languageMenu = new JMenu(messages.getString("M_languageMenu").trim());

    for (Iterator iter = items.iterator(); iter.hasNext();) {
      JMenuItem item = (JMenuItem) iter.next();
      languageMenu.add(item);
      languageGroup.add(item);
    }

    // If the current locale's language is not among the codes, get returns null and no flag starts
    // selected.
    FlagMenuItem item = (FlagMenuItem) itemsByCode.get(ConfigStore.getLocale()
        .getLanguage());
    if (item != null) {
      item.setSelected(true);
    }
    // Listeners are added only after the initial setSelected, so selecting the current language
    // neither triggers itemStateChanged nor rewrites the locale or shows the message.
    for (int i = 0; i < flagItems.length; i++) {
      flagItems[i].addItemListener(this);
    }
    return languageMenu;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Events from components other than the flag items are ignored.
    if (!items.contains(e.getSource())) {
      return;
    }
    // Each switch also fires a deselect event for the previous flag; only the select event goes
    // on.
    if (!((JCheckBoxMenuItem) e.getSource()).isSelected()) {
      return;
    }
    String code = (String) itemCodes.get(e.getSource());
    // Every flag item gets a code in the constructor, so the "en" fallback applies only if the
    // maps and items disagree.
    if (code == null) {
      code = "en";
    }
    // The new code is stored through ConfigStore and the user gets the change-info message; the
    // menu texts are not rebuilt here.
    ConfigStore.setLocale2(code);
    new MessageDialog(frame, JOptionPane.INFORMATION_MESSAGE,
        messages.getString("DT_CHANGE_INFO"));
  }

}
