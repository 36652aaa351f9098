/*
 * Holds the settings of a game as public serializable fields: match and cube options, counts, and
 * player names.
 */
package zennenix.play;

import java.io.Serializable;

/**
 * Serializable settings of a game.
 */
public class SmallGameInfo implements Serializable{
    static final  long serialVersionUID = 2319307544473690934L;
    public boolean nackGammon, matchPlay, egyptian;
    public int matchLength, gameMode, remotePlayer;
    public boolean useCube, useJacoby, useCrawford, useBeaver;

    public String greenName, redName;
    public String otherName;
 }
