/*
 * Lists the match equity models, each with a display label and a cubeful flag that is true except
 * for CUBELESS, whose three-argument constructor sets it false; fromLabel maps a label back to its
 * constant by exact, case-sensitive match.
 */
package zennenix.cube;

public enum EquityModel {
    DYNAMIC("Zennenix"),
    CUBELESS(1, "Zennenix cubeless", false),
    FRIEDMAN("Friedman"),
    GNUBG_11("GnuBG 11 point"),
    JACOBS("Jacobs Trice"),
    KAZAROSS_XG2("Kazaross XG2"),
    KAZAROSS_SHAW("Kazaross Shaw"),
    ORTEGA("Ortega"),
    ROCKWELL_KAZAROSS("Rockwell-Kazaross"),
    SZABO("Szabo 26"),
    WOOLSEY("Woolsey"),
    XG("eXtreme Gammon"),
    SNOWIE("Snowie");

    String label;
    boolean cubeful = true;

    EquityModel(String label) {
        this.label = label;
    }

    EquityModel(int i, String label, boolean cubeful) {
        this(label);
        this.cubeful = false;
    }

    public static EquityModel fromLabel(String label) {
        for (EquityModel model : EquityModel.values()) {
            if (model.label.equals(label))
                return model;
        }
        // No model has that label (including a null label), so callers must handle null.
        return null;
    }
}
