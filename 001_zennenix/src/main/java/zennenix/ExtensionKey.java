/*
 * Names header keys by their text labels and maps a label back to its key.
 */
package zennenix;

enum ExtensionKey
{
    VARIATION("Variation"),
    PLAYER_1("Player 1"),
    PLAYER_2("Player 2"),
    EVENT("Event"),
    ROUND("Round"),
    EVENT_DATE("EventDate"),
    CRAWFORD("Crawford"),
    JACOBY("Jacoby"),
    BEAVER("Beaver"),
    SITE("Site"),
    MATCH_ID("Match ID"),
    CUBE_LIMIT("CubeLimit"),
    PLAYER_1_ELO("Player 1 Elo"),
    PLAYER_2_ELO("Player 2 Elo"),

    ;

    private String label;

    private ExtensionKey(String label)
    {
        this.label = label;
    }

    /**
     * Case-insensitive linear search over the labels, e.g. "eventdate" yields EVENT_DATE; returns
     * null when no label matches, so callers must check the result.
     */
    public static ExtensionKey fromLabel(String label)
    {
        for (ExtensionKey key : values())
        {
            if (key.label.equalsIgnoreCase(label))
            {
                return key;
            }
        }

        return null;
    }
}
