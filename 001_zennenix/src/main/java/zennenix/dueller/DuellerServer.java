/*
 * Runs a line-based TCP command server that serves one client at a time: run() accepts a
 * connection, reads bytes until CR LF, and hands each line to dispatchCommand. dispatchCommand
 * splits the line at the first whitespace and looks the first word up in the commands table filled
 * by the constructor. It then passes the trimmed rest of the line to that Command's handle method.
 * Every handler is built with this server, through which it reaches the shared DuellerState in
 * game and the listener. An unknown word gets an error line back, while an exception from a
 * handler is only logged and the connection keeps reading.
 */
package zennenix.dueller;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DuellerServer implements Runnable {
  public final static byte[] CRLF = "\r\n".getBytes();
  static Logger log = LoggerFactory.getLogger("DuellerServer");
  boolean running;
  /**
   * Default listening port, always replaced by the value given to the constructor.
   */
  private int port = 17386;
  ServerSocket serverSocket;
  Socket clientSocket;
  Thread serverThread;
  private StringBuffer commandBuffer;
  private InputStream input;
  OutputStream output;
  private Hashtable commands;
  Finishable listener;
  DuellerState game;


  /**
   * Registers one handler per command word; the key used here, not the handler's own name, is what
   * the client must send.
   */
  public DuellerServer(final int p, final Finishable listener) {
    this.listener = listener;
    this.port = p;
    commands = new Hashtable();
    game = new DuellerState();
    commands.put("echo", new EchoCommand(this));
    commands.put("quit", new QuitCommand(this));
    commands.put("info", new InfoCommand(this));
    commands.put("init", new InitCommand(this));
    commands.put("diceinit", new DiceInit(this));
    commands.put("getdice", new GetDiceCommand(this));
    commands.put("startplay", new StartPlay(this));
    commands.put("cubedecide", new CubeDecide(this));
    commands.put("considercube", new ConsiderCube(this));
    commands.put("rejectcube", new RejectCubeCommand(this));
    commands.put("acceptcube", new AcceptCube(this));
    commands.put("beavercube", new BeaverCube(this));
    commands.put("dorolldice", new DoRollDice(this));
    commands.put("punchin", new PunchInCommand(this));
    commands.put("getplay", new GetPlayCommand(this));
    commands.put("playplay", new PlayPlayCommand(this));
    commands.put("offerresign", new OfferResignCommand(this));
    commands.put("prepause", new PrePauseCommand(this));
    commands.put("postpause", new PostPauseCommand(this));
    commands.put("cleanup", new CleanUp(this));
    commands.put("postgame", new PostGameCommand(this));
    commands.put("setstate", new SetState(this));
  }

  @Override
  public final void run() {
    try {
      serverSocket = new ServerSocket(port);
      // Connections are served one after another; a second client waits in accept until the
      // current one disconnects.
      while (running) {
        clientSocket = serverSocket.accept();
        log.debug(clientSocket.getInetAddress().getHostAddress() + " connecting on port:" + clientSocket.getPort());
        input = new BufferedInputStream(clientSocket.getInputStream());
        output = clientSocket.getOutputStream();
        while (running) {
          commandBuffer = new StringBuffer(100);
          int c;
          boolean cr = false;
          // a command ends with CR LF
          while ((c = input.read()) >= 0 && running) {
            // Each byte becomes one char, so the line is read as single-byte text.
            commandBuffer.append((char) (c & 0xff));
            // Only a CR followed directly by LF ends the command; any other byte after a CR clears
            // the flag.
            if (c == '\r' && !cr) {
              cr = true;
            } else {
              if (c == '\n' && cr) {
                break;
              } else {
                cr = false;
              }
            }
          }
          // the client has closed the connection: wait for the next one
          if (c < 0) {
            break;
          }
          dispatchCommand(commandBuffer);
        }
        clientSocket.close();
      }
      serverSocket.close();
      // Nulling the reference keeps the finally block from closing the socket a second time.
      serverSocket = null;
    } catch (IOException e) {
      log.error("Dueller Server:", e);
    } finally {
      try {
        if (serverSocket != null) {
          serverSocket.close();
        }
      } catch (IOException e2) {
        // ignore
      }
    }
  }

  private void dispatchCommand(StringBuffer commandBuffer) {
    log.debug("raw cmd:" + commandBuffer.toString() + ":");
    StringBuffer cmdName = new StringBuffer();
    char c;
    int i = 0;
    // Character.isSpace also matches CR and LF, so for "quit\r\n" the name stops at "quit" and the
    // remainder "\n" trims to an empty argument string.
    while (i < commandBuffer.length() && !Character.isSpace(c = commandBuffer.charAt(i))) {
      cmdName.append(c);
      i++;
    }
    String cmdArgs = commandBuffer.substring(i + 1).trim();
    Command command = (Command) commands.get(cmdName.toString());
    if (command == null) {
      String msg = "unknow cmd:" + cmdName.toString();
      log.error(msg);
      try {
        // The error text ends with CR LF, so the client still gets one reply line.
        output.write((msg + "\r\n").getBytes());
      } catch (IOException e) {
        log.error("can't write to output stream", e);
      }
      return;
    }
    try {
      log.debug("before proceed:" + command.getName());
      command.handle(cmdArgs);
      log.debug("after proceed");
    } catch (Exception e) {
      log.error("proceeding " + cmdName + ":" + cmdArgs, e);
    }
  }

  public static String getVersion() {
    return "ZenneNix version 2.8.4";
  }
}
