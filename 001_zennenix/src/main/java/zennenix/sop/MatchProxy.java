/*
 * Flat copy of a Match's header fields, written to and read from the Match table. The constructor
 * copies the fields and sizes the games array to the match's game count, and the caller fills in
 * the game IDs. writeExternal and readExternal must keep the same field order. Player names are
 * stored as indexes into the singleton SopMatchStore's player list, so that store must exist
 * before any proxy is written or read.
 */
package zennenix.sop;

import zennenix.Match;

import fbut.sop.Persistable;

import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 ** Proxy class for storing Match objects to eXtent.
 */

class MatchProxy implements Persistable, Externalizable
{
    static final long serialVersionUID = 812059185786954473L;

    int id;
    int matchlen, flags,
        ratingGreen, ratingRed,
        rankGreen, rankRed,
        finalGreen, finalRed;
    String nameGreen, nameRed,
           date, comment,
           tournament, round,
           location;
    int games[];

    public MatchProxy () { }
    @Override
    public int getID() { return id; }
    @Override
    public void setID (int id) { this.id = id; }

    public MatchProxy (Match match)
    {
        id = match.getID();
        matchlen = match.matchlen;
        flags = match.flags;
        finalGreen = match.finalGreen;
        finalRed = match.finalRed;
        ratingGreen = match.ratingGreen;
        ratingRed = match.ratingRed;
        rankGreen = match.rankGreen;
        rankRed = match.rankRed;
        nameGreen = match.nameGreen;
        nameRed = match.nameRed;
        date = match.date;
        tournament = match.event;
        location = match.location;
        round = match.round;
        comment = match.comment;
        // Zero-filled here; addMatch writes each stored game's ID into its slot.
        games = new int [match.syncCount()];
    }
    @Override
    public void writeExternal (ObjectOutput out) throws IOException
    {
        out.writeInt (id);
        // Narrowing casts: matchlen and final scores keep the low 8 bits, and flags, ratings and
        // ranks keep the low 16; e.g. a matchlen of 300 is read back as 44.
        out.writeByte ((byte) matchlen);
        out.writeShort ((short) flags);
        out.writeByte ((byte) finalGreen);
        out.writeByte ((byte) finalRed);
        out.writeShort ((short) ratingGreen);
        out.writeShort ((short) ratingRed);
        out.writeShort ((short) rankGreen);
        out.writeShort ((short) rankRed);
        // Writing may add a new player to the store, and the player index is stored as a short.
        out.writeShort ((short) SopMatchStore.getInstance().getOrAddPlayer (nameGreen));
        out.writeShort ((short) SopMatchStore.getInstance().getOrAddPlayer (nameRed));
        out.writeUTF (date);
        out.writeShort ((short) games.length);
        for (int i = 0; i < games.length; i++)
        {
            out.writeInt (games [i]);
        }
        // Null text fields are written as empty strings, so they are read back as empty, not null.
        out.writeUTF ((comment == null) ? "" : comment);
        out.writeUTF ((tournament == null) ? "" : tournament);
        out.writeUTF ((round == null) ? "" : round);
        out.writeUTF ((location == null) ? "" : location);
    }
    @Override
    public void readExternal (ObjectInput in) throws IOException
    {
        id = in.readInt();
        matchlen = in.readByte();
        flags = in.readShort();
        finalGreen = in.readByte();
        finalRed = in.readByte();
        ratingGreen = in.readShort();
        ratingRed = in.readShort();
        rankGreen = in.readShort();
        rankRed = in.readShort();
        nameGreen = SopMatchStore.getInstance().getNameAt (in.readShort());
        nameRed = SopMatchStore.getInstance().getNameAt (in.readShort());
        date = in.readUTF();
        int n = in.readShort();
        games = new int [n];
        for (int i = 0; i < n; i++)
        {
            games [i] = in.readInt();
        }
        // A record that ends before these four strings leaves the remaining fields null instead of
        // failing.
        try
        {
            comment = in.readUTF();
            tournament = in.readUTF();
            round = in.readUTF();
            location = in.readUTF();
        }
        catch (EOFException ex) { }
    }
}
