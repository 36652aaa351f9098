package zennenix.play;

import zennenix.ConfigStore;
import zennenix.bot.tachiai.BenchmarkFactory;

import fbut.text.NumberFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settings of a game or match (rules, length, scores, game variant) and of the two players,
 * and the factory that makes the agents from them. Index 0 of agents is green (side -1), index 1
 * red (side 1). Listeners get an ActionEvent whose command says what changed: "UseManualDice",
 * "AgentName", "IsVisible", "MatchLength", "UseCube", "UseJacoby", "AgentAll" or "Refresh" (all).
 * The settings are kept under "GameInfo" in the configuration, and written into saved matches
 * (.sma).
 */
public final class AgentConstants implements Serializable, ItemListener {
    /**
     * Must stay unchanged, or instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    static final long serialVersionUID = 6137446617532451390L;

    private static Logger log = LoggerFactory.getLogger("AgentConstants");

    /**
     * Loaded when the class initializes; a missing bundle or key throws MissingResourceException
     * then, and the class fails to load.
     */
    public static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

    /** Names of the cube policies; the index is AgentDescriptor.cubePolicy. */
    public static final String[] cubePolicyNames = { "Defensive", "Normal", "Aggressive" };

    /** Names of the search widths 0 to 3 as the player panel shows them. */
    public static final String SEARCH_WIDTH_1 = bundle.getString("small");
    public static final String SEARCH_WIDTH_2 = bundle.getString("medium");
    public static final String SEARCH_WIDTH_3 = bundle.getString("normal");
    public static final String SEARCH_WIDTH_4 = bundle.getString("large");

    /**
     * The position in this array is the search width 0 to 3, so the order must follow the stored
     * values.
     */
    private static final String[] searchWidthNames = { SEARCH_WIDTH_1, SEARCH_WIDTH_2, SEARCH_WIDTH_3,
            SEARCH_WIDTH_4 };

    /** Every kind of player that can be chosen; hidden ones are offered only with the full level mask. */
    private static final AgentDescriptor[] available = {
            new AgentDescriptor(PlayerType.N_HUMAN_PLAYER, true, false, false),
            new AgentDescriptor(PlayerType.N_TACHI_AI, true, true, false),
            new AgentDescriptor(PlayerType.N_TACHI_AI_F, true, true, false),
            new AgentDescriptor(PlayerType.N_TACHI_AI_NF, true, true, false),
            new AgentDescriptor(PlayerType.N_TACHI_AI3_F, true, true, false),
            new AgentDescriptor(PlayerType.N_TACHI_AI3_NF, true, true, false),
            new AgentDescriptor(PlayerType.N_TACHI_AI4_F, true, true, false),
            new AgentDescriptor(PlayerType.N_DELPHI, true, true, false),
            new AgentDescriptor(PlayerType.N_FRACTIONAL, true, true, true),
            new AgentDescriptor(PlayerType.N_BANDIT, true, true, true),
            new AgentDescriptor(PlayerType.N_NETWORK_PLAYER, false, false, false) };

    /**
     * 0 or less means money play; see matchPlay.
     */
    public int matchLength;

    public boolean useCube = true;

    public boolean useJacoby = true;

    public boolean useCrawford = true;

    public boolean useBeaver;

    public boolean useManualDice;

    /** The next game is the Crawford game. */
    public boolean crawfordGame;

    public boolean egyptian;

    /** 0 plain, 1 nackgammon, 2 snake, 3 snake with backgammons, 4 long gammon */
    public int gameMode;

    /** The game is shown on the board (false for games run in the background). */
    public boolean visible = true;

    /** The settings are written to the configuration when they change. */
    public boolean needsSave = true;

    public boolean showStartup = true;

    /**
     * copyFrom and setAgentType change these descriptors in place rather than replacing them.
     */
    public AgentDescriptor[] agents = new AgentDescriptor[2];

    /**
     * Same index order as agents; read and written by side, not by index.
     */
    private int[] scores = new int[2];

    /** The panels of the player dialog, made when it first opens. */
    transient AgentPanel[] panels = new AgentPanel[2];

    /**
     * Not serialized, so it is null after deserialization; see addActionListener and fireAction.
     */
    public transient Vector listeners = new Vector();

    public AgentConstants() {
        // Both sides start as human; red is then switched to the default bot type.
        agents[0] = new AgentDescriptor(PlayerType.N_HUMAN_PLAYER, true, false, false);
        agents[1] = new AgentDescriptor(PlayerType.N_HUMAN_PLAYER, true, false, false);
        // Goes through setAgentType so that allowManualDice and isBot follow the entry in
        // available for that type.
        setAgentType(1, BenchmarkFactory.defaultType());
    }

    /** Index into agents for a side (-1 green, 1 red). */
    public static int playerIndex(int side) {
        // Any side other than -1 maps to 1, so a side of 0 selects red.
        return side == -1 ? 0 : 1;
    }

    /** The side (-1 green, 1 red) of an index into agents. */
    public static int sideOf(int index) {
        // Any index other than 0 gives 1.
        return index == 0 ? -1 : 1;
    }

    /** The kinds of player that may be chosen, as PlayerType. */
    public static Enumeration playerTypes() {
        return new AgentEnumeration(available);
    }

    public static int cubePolicyFromName(String name) {
        for (int i = 0; i < cubePolicyNames.length; i++) {
            if (cubePolicyNames[i].equals(name)) {
                return i;
            }
        }
        // A null or unlisted name throws here, unlike searchWidthFromName, which falls back to 2.
        throw new IllegalArgumentException("unknown cube policy: " + name);
    }

    /** Search width 0 to 3 of a name shown in the player panel; an unknown name gives 2. */
    public static int searchWidthFromName(String name) {
        for (int i = 0; i < searchWidthNames.length; i++) {
            if (searchWidthNames[i].equals(name)) {
                return i;
            }
        }
        // 2 is SEARCH_WIDTH_3, the "normal" width.
        return 2;
    }

    /** Search width as stored in the configuration; missing gives 2. */
    public static int parseSearchWidth(String value) {
        // Whitespace-only text counts as missing too.
        if (value == null || value.trim().equals("")) {
            return 2;
        }
        return NumberFormatter.parseInt(value);
    }

    /** Search depth as stored in the configuration; missing or 0 gives 1. */
    public static int parseSearchDepth(String value) {
        int depth = NumberFormatter.parseInt(value);
        // A parsed 0 or -2 both give depth 1.
        return depth <= 0 ? 1 : depth;
    }

    public void addActionListener(ActionListener l) {
        // Recreated here because the field is transient and null after deserialization.
        if (listeners == null) {
            listeners = new Vector();
        }
        // A listener added twice is still told only once per event.
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /** Tells every listener what changed. */
    public void fireAction(String command) {
        if (listeners == null) {
            return;
        }
        // Copied first, so a listener may add or remove listeners during delivery without
        // disturbing this loop.
        Object[] all = listeners.toArray();
        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (int i = 0; i < all.length; i++) {
            ((ActionListener) all[i]).actionPerformed(evt);
        }
    }

    /** Stores the settings (when they are to be kept) and tells the listeners to reapply all. */
    public void notifyChanged() {
        // With needsSave false nothing is written, but listeners are still told.
        if (needsSave) {
            save();
        }
        fireAction("Refresh");
    }

    /**
     * Copies into the existing descriptors and score slots, so holders of agents[i] see the new
     * values. needsSave, showStartup and the listeners keep their own values, and no event is
     * fired.
     */
    public void copyFrom(AgentConstants other) {
        matchLength = other.matchLength;
        useCube = other.useCube;
        useJacoby = other.useJacoby;
        useCrawford = other.useCrawford;
        useBeaver = other.useBeaver;
        useManualDice = other.useManualDice;
        crawfordGame = other.crawfordGame;
        egyptian = other.egyptian;
        gameMode = other.gameMode;
        visible = other.visible;
        for (int i = 0; i < 2; i++) {
            agents[i].copyFrom(other.agents[i]);
            agents[i].name = other.agents[i].name;
            agents[i].path = other.agents[i].path;
            scores[i] = other.scores[i];
        }
    }

    /** Makes the player of a side (-1 green, 1 red) for the game context. */
    public Agent2 createAgent(int side, BoardController context) {
        AgentDescriptor d = agents[playerIndex(side)];
        String name = getPlayerName(side);
        log.info("createAgent " + side + " " + d.type + " " + name);
        // Every type other than human and network is made by BenchmarkFactory, with the
        // descriptor's level.
        switch (d.type) {
        case N_HUMAN_PLAYER:
            return new HumanPlayer(name);
        case N_NETWORK_PLAYER:
            return new RemotePlayer(name);
        default:
            return BenchmarkFactory.create(name, d.type, context, d.level);
        }
    }

    /** The name of the player of a side; the colour's name when none is set. */
    public String getPlayerName(int side) {
        String name = agents[playerIndex(side)].name;
        // A null, empty or blank name falls back to the localized "Green" or "Red".
        if (name == null || name.trim().equals("")) {
            return bundle.getString(side == -1 ? "Green" : "Red");
        }
        return name;
    }

    public void setPlayerName(int side, String name) {
        agents[playerIndex(side)].name = name;
        fireAction("AgentName");
    }

    /** The name of the opponent of the given side. */
    public String getOtherName(int side) {
        // Negating the side swaps the colours: -1 gives red's name, 1 green's.
        return getPlayerName(-side);
    }

    public PlayerType getPlayerType(int side) {
        return agents[playerIndex(side)].type;
    }

    public void setAgentType(int side, PlayerType type) {
        AgentDescriptor d = agents[playerIndex(side)];
        // Only types listed in available are accepted; any other type leaves the descriptor
        // unchanged and is only logged.
        for (int i = 0; i < available.length; i++) {
            if (available[i].type == type) {
                d.type = type;
                d.allowManualDice = available[i].allowManualDice;
                d.isBot = available[i].isBot;
                return;
            }
        }
        log.error("unknown player type:" + type);
    }

    /** Sets the kind of player of a side from its code, e.g. "Human" or "TachiAI". */
    public void setAgentType(int side, String code) {
        PlayerType type = PlayerType.fromCode(code);
        if (type != null) {
            setAgentType(side, type);
        } else {
            // An unknown code changes nothing.
            log.error("unknown player type code:" + code);
        }
    }

    public boolean supportsManualDice(int side) {
        return agents[playerIndex(side)].allowManualDice;
    }

    public void setLevel(int side, SkillLevel level) {
        agents[playerIndex(side)].level = level;
    }

    public void setSearchDepth(int side, int depth) {
        agents[playerIndex(side)].searchDepth = depth;
    }

    public int getScore(int side) {
        return scores[playerIndex(side)];
    }

    public void setScore(int side, int score) {
        scores[playerIndex(side)] = score;
    }

    public void setMatchLength(int length) {
        matchLength = length;
        fireAction("MatchLength");
    }

    /** A match (length above 0) rather than money play. */
    public boolean matchPlay() {
        return matchLength > 0;
    }

    public boolean isManualDice() {
        return useManualDice;
    }

    public void setManualDice(boolean manual) {
        useManualDice = manual;
        fireAction("UseManualDice");
    }

    public void setVisible(boolean show) {
        visible = show;
        fireAction("IsVisible");
    }

    public void setUseCube(boolean cube) {
        useCube = cube;
        fireAction("UseCube");
    }

    public void setJacoby(boolean jacoby) {
        useJacoby = jacoby;
        fireAction("UseJacoby");
    }

    public void setCrawford(boolean crawford) {
        // Like setBeaver, setGameMode and setEgyptian, this tells no listener; notifyChanged sends
        // "Refresh" for such changes.
        useCrawford = crawford;
    }

    public void setBeaver(boolean beaver) {
        useBeaver = beaver;
    }

    public void setGameMode(int mode) {
        gameMode = mode;
    }

    public void setEgyptian(boolean egyptianRule) {
        egyptian = egyptianRule;
    }

    /** Writes the settings to the configuration under "GameInfo". */
    public void save() {
        for (int i = 0; i < 2; i++) {
            // Index 0 writes keys starting with "green.", index 1 with "red.".
            String prefix = i == 0 ? "green." : "red.";
            AgentDescriptor d = agents[i];
            // Runs before the fields are read, so the values written are the normalized ones.
            d.normalize();
            ConfigStore.putString("GameInfo", prefix + "type", d.type.code);
            ConfigStore.putString("GameInfo", prefix + "name", d.name);
            // A null path writes no key.
            if (d.path != null) {
                ConfigStore.putString("GameInfo", prefix + "path", d.path);
            }
            ConfigStore.putInteger("GameInfo", prefix + "searchWidth", d.searchWidth);
            ConfigStore.putInteger("GameInfo", prefix + "searchDepth", d.searchDepth);
            // Stored as the ordinal, so reordering the SkillLevel constants changes what stored
            // numbers mean.
            ConfigStore.putInteger("GameInfo", prefix + "level", d.level.ordinal());
            // cubePolicy must be 0 to 2, or this throws ArrayIndexOutOfBoundsException after the
            // keys above were already put.
            ConfigStore.putString("GameInfo", prefix + "cubePolicy", cubePolicyNames[d.cubePolicy]);
        }
        ConfigStore.putBoolean("GameInfo", "UseCube", useCube);
        ConfigStore.putBoolean("GameInfo", "UseJacoby", useJacoby);
        ConfigStore.putBoolean("GameInfo", "UseCrawford", useCrawford);
        ConfigStore.putBoolean("GameInfo", "UseBeaver", useBeaver);
        ConfigStore.putBoolean("GameInfo", "UseManualDice", useManualDice);
        ConfigStore.putInteger("GameInfo", "MatchLength", matchLength);
        ConfigStore.putBoolean("GameInfo", "IsVisible", visible);
        ConfigStore.putInteger("GameInfo", "gameMode", gameMode);
        ConfigStore.putBoolean("GameInfo", "egyptian", egyptian);
        // Every key is put first and the configuration is saved once at the end.
        ConfigStore.save();
    }

    /** The player dialog's type box changed: its panel shows the fields of the new type. */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // A combo box change also fires DESELECTED for the old item; only SELECTED is handled.
        // panels is transient and can be null after deserialization.
        if (e.getStateChange() != ItemEvent.SELECTED || panels == null) {
            return;
        }
        for (int i = 0; i < panels.length; i++) {
            // The event source tells which side's panel changed.
            if (panels[i] != null && panels[i].typeCombo == e.getSource()) {
                panels[i].updateForType();
            }
        }
    }
}
