/*
 * Holds a position database in memory: the infos as public strings and the positions in order in a
 * Vector. load parses the XML with JDOM into a new instance, and save rebuilds the whole document
 * from the fields and overwrites fileName. get and count let the list of positions serve as rows
 * of a selection list. actualBase is one static database shared by the code that edits it.
 */
package zennenix;

import fbut.awt.StringSource;
import fbut.util.PersistentPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * A position database (.pdb): an XML file with the database infos (title, author, contact,
 * version, introduction, conclusion) and a list of positions. Its rows (title and category of each
 * position) feed the selection list.
 */
public final class PositionDB implements StringSource {

    /** last directory used for position databases */
    public static PersistentPath oldDirPos = new PersistentPath("PositionDB");

    /** the database the position menu works on */
    private static PositionDB actualBase;

    private final String fileName;
    private Vector<Position> positions = new Vector<Position>();

    public String title = "";
    public String author = "";
    public String contact = "";
    public String version = "";
    public String introduction = "";
    public String conclusion = "";

    /** a new, empty database, written to fileName by save() */
    public PositionDB(String fileName) {
        this.fileName = fileName;
        // The default title is the last part of the file name, so "/x/endgames.pdb" gives
        // "endgames.pdb"; load replaces it with the stored title.
        title = new File(fileName).getName();
    }

    public static PositionDB load(String fileName) throws IOException {
        Element root;
        try {
            // JDOM parse errors are wrapped, so callers handle a single IOException type; read
            // errors pass through unchanged.
            root = new SAXBuilder().build(new File(fileName)).getRootElement();
        } catch (JDOMException e) {
            throw new IOException(fileName + ": " + e.getMessage(), e);
        }
        // The root name must be "positiondb", the same name save writes.
        if (!"positiondb".equals(root.getName())) {
            throw new IOException(fileName + ": not a position database");
        }
        PositionDB db = new PositionDB(fileName);
        // A missing attribute becomes "" rather than null.
        db.title = root.getAttributeValue("title", "");
        db.author = root.getAttributeValue("author", "");
        db.contact = root.getAttributeValue("contact", "");
        db.version = root.getAttributeValue("version", "");
        // getChildText gives null when the element is absent, unlike the attributes above.
        db.introduction = root.getChildText("introduction");
        db.conclusion = root.getChildText("conclusion");
        // Positions keep their document order, and one bad position aborts the whole load without
        // returning a partial database.
        for (Element e : root.getChildren("position")) {
            try {
                db.positions.addElement(new Position(e));
            } catch (IllegalArgumentException ex) {
                throw new IOException(fileName + ": " + ex.getMessage(), ex);
            }
        }
        return db;
    }

    public void save() throws IOException {
        Element root = new Element("positiondb");
        root.setAttribute("title", title);
        root.setAttribute("author", author);
        root.setAttribute("contact", contact);
        root.setAttribute("version", version);
        root.addContent(new Element("introduction").setText(introduction));
        root.addContent(new Element("conclusion").setText(conclusion));
        for (Position p : positions) {
            root.addContent(p.asElement());
        }
        // The file is rewritten from scratch, and try-with-resources closes the stream even when
        // output fails.
        try (OutputStream out = new FileOutputStream(fileName)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
    }

    public String getTitle() {
        return title;
    }

    public int size() {
        return positions.size();
    }

    public Position positionAt(int i) {
        return positions.elementAt(i);
    }

    public void addPosition(Position p) {
        positions.addElement(p);
    }

    public void insertPositionAt(Position p, int i) {
        positions.insertElementAt(p, i);
    }

    public void setPositionAt(Position p, int i) {
        positions.setElementAt(p, i);
    }

    public void removePositionAt(int i) {
        positions.removeElementAt(i);
    }

    /** the row of position i in the selection list: its title and category */
    @Override
    public String get(int i) {
        Position p = positions.elementAt(i);
        // The title is padded to 24 characters but never cut: "Prime" and "Opening" give "Prime",
        // 19 spaces, a space and "Opening", while a longer title pushes the category right.
        return String.format("%-24s %s", p.title == null ? "" : p.title,
                p.category == null ? "" : p.category);
    }

    @Override
    public int count() {
        return positions.size();
    }

    public static PositionDB getActualBase() {
        return actualBase;
    }

    /**
     * PositionDBComment's short constructor reads this field.
     */
    public static void setActualBase(PositionDB db) {
        actualBase = db;
    }
}
