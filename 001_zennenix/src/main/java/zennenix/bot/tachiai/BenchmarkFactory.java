package zennenix.bot.tachiai;

import zennenix.ConfigStore;
import zennenix.bot.bandit.SimpleBandit;
import zennenix.bot.bandit.StrategyType;
import zennenix.play.Agent;
import zennenix.play.DelphiPosEvaluator;
import zennenix.play.PlayerType;
import zennenix.play.PositionEvaluator;
import zennenix.play.SkillLevel;
import zennenix.play.TachiAIBot;
import zennenix.play.TachiAIPosEvaluator;

import fbut.awt.AppPaths;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the engines, position evaluators and bots of each player type. The nets of a type are
 * &lt;baseDir&gt;/&lt;name&gt;.cnn and .rnn, the name taken from the setting &lt;section&gt;.net_expert; when the
 * files are missing the nets start with random weights.
 */
public final class BenchmarkFactory {

	/**
	 * Only used to warn when a type falls back to the default engine.
	 */
	private static Logger log = LoggerFactory.getLogger("BenchmarkFactory");

	/** the bot types, in the order they are offered */
	private static final PlayerType[] botTypes = { PlayerType.N_TACHI_AI, PlayerType.N_TACHI_AI_F, PlayerType.N_TACHI_AI_NF,
			PlayerType.N_TACHI_AI3_F, PlayerType.N_TACHI_AI3_NF, PlayerType.N_TACHI_AI4_F, PlayerType.N_DELPHI,
			PlayerType.N_FRACTIONAL, PlayerType.N_BANDIT };

	private BenchmarkFactory() {
	}

	/** @return the configured engine type (setting PosEvaluator.class3), TachiAI IV by default */
	public static PlayerType defaultType() {
		// A code that is unknown or names a type not offered in botTypes falls back to TachiAI IV.
		PlayerType t = PlayerType.fromCode(ConfigStore.getString("PosEvaluator", "class3"));
		for (int i = 0; i < botTypes.length; i++) {
			if (botTypes[i] == t) {
				return t;
			}
		}
		return PlayerType.N_TACHI_AI4_F;
	}

	public static String getDefaultBotName() {
		return defaultType().displayName;
	}

	/** @return the display names of the bot types */
	public static Vector getAgentNames() {
		Vector v = new Vector();
		for (int i = 0; i < botTypes.length; i++) {
			v.add(botTypes[i].displayName);
		}
		return v;
	}

	/** @return code to display name of the bot types */
	public static Map getAgentTypes() {
		// LinkedHashMap keeps the entries in the offered order of botTypes.
		Map m = new LinkedHashMap();
		for (int i = 0; i < botTypes.length; i++) {
			m.put(botTypes[i].code, botTypes[i].displayName);
		}
		return m;
	}

	/** @return the display names of the types whose engine has nets of its own */
	public static Vector getEvaluatorNames() {
		Vector v = new Vector();
		for (int i = 0; i < botTypes.length; i++) {
			// Only the types with a settings section have nets of their own.
			if (section(botTypes[i]) != null) {
				v.add(botTypes[i].displayName);
			}
		}
		return v;
	}

	/** the settings section that names the nets of a type, null for types without nets */
	private static String section(PlayerType t) {
		switch (t) {
			case N_TACHI_AI:
				return "TachiAI";
			case N_TACHI_AI_F:
				return "TachiAI_f";
			case N_TACHI_AI_NF:
				return "TachiAI3";
			case N_TACHI_AI3_F:
				return "TachiAI2a";
			case N_TACHI_AI3_NF:
				return "TachiAI3_nf";
			case N_TACHI_AI4_F:
				return "TachiAI4_f";
			default:
				return null;
		}
	}

	/** @return the base path of the net files of a type (without .cnn/.rnn) */
	public static String netFile(PlayerType t) {
		// Only for types with a section; the section name is also the file name when net_expert is
		// empty or blank.
		String section = section(t);
		String name = ConfigStore.getString(section, "net_expert");
		if (name == null || name.trim().length() == 0) {
			name = section;
		}
		// The name is trimmed here as well, so surrounding blanks in the setting never reach the
		// file name.
		return new File(AppPaths.getBaseDir(), name.trim()).getPath();
	}

	/**
	 * @return a new engine of the type; types without an engine of their own (Fractional) get the
	 *         default type's
	 */
	public static Evaluator createEvaluator(PlayerType t) {
		switch (t) {
			case N_TACHI_AI:
				return new TachiAI(netFile(t));
			case N_TACHI_AI_F:
				return new TachiAI_f(netFile(t));
			case N_TACHI_AI_NF:
				return new TachiAI_nf(netFile(t));
			case N_TACHI_AI3_F:
			// TachiAI IV uses the TachiAI3_f engine with its own nets: netFile(t) reads the
			// section TachiAI4_f.
			case N_TACHI_AI4_F:
				return new TachiAI3_f(netFile(t));
			case N_TACHI_AI3_NF:
				return new TachiAI3_nf(netFile(t));
			case N_DELPHI:
				return new Delphi();
			case N_BANDIT:
				// The bandit always wraps a new TachiAI IV engine, not the configured default
				// type.
				return new SimpleBandit(createEvaluator(PlayerType.N_TACHI_AI4_F), StrategyType.UCB1Tuned, false);
			default:
				// Fractional and any other type without a case end here; the recursion stops
				// because N_TACHI_AI4_F has a case.
				log.warn("no engine of its own for " + t + ", using " + PlayerType.N_TACHI_AI4_F);
				return createEvaluator(PlayerType.N_TACHI_AI4_F);
		}
	}

	/** @return an engine of the default type */
	public static Evaluator createExpertBot() {
		return createEvaluator(defaultType());
	}

	/** @return a position evaluator on an engine of the default type */
	public static PositionEvaluator createPosEvaluator() {
		PlayerType t = defaultType();
		// Delphi gets its own position evaluator, built without an engine.
		if (t == PlayerType.N_DELPHI) {
			return new DelphiPosEvaluator();
		}
		Evaluator engine = createEvaluator(t);
		// spreads 2-ply evaluations over the processors (off with one processor)
		engine.setUseBook(true);
		return new TachiAIPosEvaluator(engine);
	}

	/**
	 * @param name the bot's name
	 * @param t its type
	 * @param context the game context it plays in
	 * @param level skill level (noise)
	 * @return a bot player
	 */
	public static TachiAIBot create(String name, PlayerType t, Agent context, SkillLevel level) {
		// Each bot gets a new engine of its own, so bots never share one.
		return new TachiAIBot(name, createEvaluator(t), context, level);
	}
}
