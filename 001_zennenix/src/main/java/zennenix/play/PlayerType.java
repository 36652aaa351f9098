/*
 * Lists the kinds of player, each with a code and a display name, and maps either string back to
 * its constant through two lookup maps filled once when the enum initialises. The human and
 * network display names come from AgentPanel.bundle, so they are fixed at class initialisation.
 * Constructors chain, defaulting both boolean flags to true; neither flag is kept in a field.
 */
package zennenix.play;

import java.util.HashMap;

public enum PlayerType 
{
    N_HUMAN_PLAYER		("Human",	  AgentPanel.bundle.getString("Human"), false),  
    N_TACHI_AI			("TachiAI",	  "TachiAI Graz"),
    N_TACHI_AI_F		("TachiAI_f", "TachiAI Torino"),
    N_TACHI_AI_NF		("TachiAI_nf","TachiAI Torino nf",	true, false),
    N_TACHI_AI3_F		("TachiAI3_f","TachiAI III f",		true, false),
    N_TACHI_AI3_NF		("TachiAI3_nf","TachiAI III"),          
    N_TACHI_AI4_F		("TachiAI4_f","TachiAI IV"),           
    N_DELPHI			("Delphi","Delphi",					true, false),
    N_FRACTIONAL		("Fractional","Fractional",			true, false),
    N_BANDIT			("Bandit",	"Bandit",				true, false),
    N_NETWORK_PLAYER	("Network",	AgentPanel.bundle.getString("Network"), false);     
    
    public String code;
    public String displayName;
    
    PlayerType(String code,String displayName,boolean needsD0T,boolean isSuitableForMatch)
    {
        this.code = code;
        this.displayName = displayName;
    }
    PlayerType(String code,String displayName,boolean needsD0T)
    {
        // Omitting isSuitableForMatch makes it true.
        this(code,displayName,needsD0T,true);
    }
    PlayerType(String code,String displayName)
    {
        // Omitting needsD0T makes it true, which in turn defaults isSuitableForMatch to true.
        this(code,displayName,true);
    }     
    
    private static final HashMap<String,PlayerType> byCode = new HashMap<String,PlayerType>();
    private static final HashMap<String,PlayerType> byDisplayName = new HashMap<String,PlayerType>();
    static {
        for (PlayerType pt:PlayerType.values()) {
            // A repeated code or display name would let the later constant replace the earlier one
            // in the map.
            byCode.put(pt.code,pt);
            byDisplayName.put(pt.displayName,pt);
        }
    }
    /**
     * An unknown or null code yields null.
     */
    public static PlayerType fromCode(String code) {
        return byCode.get(code);
    }
    public static PlayerType fromDisplayName(String displayName) {
        return byDisplayName.get(displayName);
    }    
}
