package zennenix.cube;

import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The choice boxes of the match equity settings: table model, cube setting (dynamic model only)
 * and gammon rate. Each dialog makes its own and lays the boxes out itself.
 */
public final class CubeSettings {

  /**
   * Labels come from zennenix.Res, the cube items from zennenix.play.Res; both bundles are loaded
   * once, when the class is first used.
   */
  private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");

  private static ResourceBundle playMessages = ResourceBundle.getBundle("zennenix.play.Res");

  /** cube setting items, indexed by the setting: 0 cubeless, 1 with cube */
  private static final String[] cubeItems = { playMessages.getString("cubeless"), playMessages.getString("cubeful") };

  /** the table models, by display name */
  public final JComboBox metTypeBox;

  public final JLabel metTypeLabel = new JLabel("MET:");

  /** the cube setting of the dynamic model */
  public final JComboBox cubeCombo = new JComboBox(cubeItems);

  public final JLabel cubeLabel = new JLabel(messages.getString("Cube"));

  /** gammon rates 20% .. 32% */
  public final JComboBox gammonRateBox;

  public final JLabel gammonRateLabel = new JLabel(messages.getString("GammonRate"));

  public CubeSettings() {
    EquityModel[] models = EquityModel.values();
    String[] names = new String[models.length];
    for (int i = 0; i < models.length; i++) {
      names[i] = getDisplayName(models[i]);
    }
    metTypeBox = new JComboBox(names);
    // Thirteen items give the whole percents 20 to 32; changing the count changes the range that
    // setGammonRate can select.
    String[] rates = new String[13];
    for (int i = 0; i < rates.length; i++) {
      rates[i] = String.valueOf(20 + i);
    }
    gammonRateBox = new JComboBox(rates);
    // The default of 24% is the same gammon rate a MatchEquityTable has by default.
    gammonRateBox.setSelectedItem("24");
    // With cube (index 1 of cubeItems) is the default.
    cubeCombo.setSelectedIndex(1);
  }

  public static String getDisplayName(EquityModel model) {
    return model.label;
  }

  /** @return the model of a display name, or null */
  public static EquityModel modelFromItem(String item) {
    return EquityModel.fromLabel(item);
  }

  /** @return the cube setting of an item of the cube box (0 cubeless, 1 with cube) */
  public static int cubeSettingFromItem(String item) {
    for (int i = 0; i < cubeItems.length; i++) {
      if (cubeItems[i].equals(item)) {
        return i;
      }
    }
    // An item that matches neither entry counts as with cube, the default.
    return 1;
  }

  public void selectCubeSetting(int setting) {
    // Settings outside 0..1 are ignored and the current selection stays.
    if (setting >= 0 && setting < cubeItems.length) {
      cubeCombo.setSelectedIndex(setting);
    }
  }

  /** @return the selected model */
  public EquityModel getMetType() {
    // Null when the selected name matches no model.
    return modelFromItem((String) metTypeBox.getSelectedItem());
  }

  /** @return the selected gammon rate as a fraction, e.g. 0.24 */
  public double getGammonRate() {
    // Items are whole percents, so "24" gives 0.24.
    return Integer.parseInt((String) gammonRateBox.getSelectedItem()) / 100.0;
  }

  /** selects the rate, rounded to whole percent (0.28 selects 28) */
  public void setGammonRate(double rate) {
    // A rate that rounds outside 20..32 names no item, so the selection does not change.
    gammonRateBox.setSelectedItem(String.valueOf(Math.round(rate * 100.0)));
  }
}
