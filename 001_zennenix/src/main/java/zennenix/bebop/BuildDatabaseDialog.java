/*
 * Collects the settings for building a BEBOP database file in an AWT dialog, then runs the build
 * on a worker thread. The constructor lays out the destination field with a browse button, two
 * integer fields and a three-way precision group, then restores saved bounds. actionPerformed
 * routes the three buttons. Browse fills the destination from a file chooser. Build validates the
 * inputs, pushes them into BebopEngine's static settings and hands off to run on a new thread.
 * Close goes through finish, which stores the window bounds; run shows a ProgressDialog while
 * BebopEngine writes the file.
 */
package zennenix.bebop;

import zennenix.ConfigStore;

import fbut.awt.IntegerField;
import fbut.awt.LabeledPanel;
import fbut.awt.MessageDialog;
import fbut.swing.EscapeDialog;
import fbut.text.NumberFormatter;
import fbut.util.FrameDialog;
import fbut.util.PersistentPath;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** UI code for building a BEBOP database.
 */
public final class BuildDatabaseDialog extends EscapeDialog
			   implements ActionListener, Runnable
{
   private static ResourceBundle bundle
      = ResourceBundle.getBundle ("zennenix.bebop.Res");

   private static Logger log = LoggerFactory.getLogger("BBuildBox");
   
   private boolean standalone = false;
   
   /**
    * These are static, so the last directory and file chosen carry over to every later dialog in
    * the same JVM. lastFilePath starts empty, so the first chooser gets no extension filter.
    */
   private static PersistentPath lastDirectory = new PersistentPath("BBuildBox");
   private static String lastFilePath="";

   private CheckboxGroup precisionGroup;
   private Checkbox bits8Box, bits16Box, bits32Box;
   private IntegerField maxMenField, distSizeField;
   private TextField   destinationField;
   private Button      closeButton, buildButton, browseButton;

   public BuildDatabaseDialog(JFrame parent, boolean modal) {
      this(parent, false, false);
   }
   
  private BuildDatabaseDialog (JFrame parent, boolean modal,
                               boolean standalone) {
      super (parent, "", modal);
      this.standalone = false;
      setLayout (new BorderLayout (3,3));
      {
        // Sets a static engine option each time a dialog is built, so it applies to every build
        // that follows.
        BebopEngine.setVerbose(1);
      }
      {
         Panel channel = new Panel (new BorderLayout (3,3));
         {
            Label l = new Label (bundle.getString ("Destination_File"));
            channel.add (l, "North");

            destinationField = new TextField (40);
            channel.add (destinationField, "West");

            browseButton = new Button ("...");
            channel.add (browseButton, "East");
         }
         add (channel, "North");
      }

      {
         Panel panel = new Panel ();
         GridBagLayout        gb     = new GridBagLayout();
         GridBagConstraints   c      = new GridBagConstraints();
         panel.setLayout (gb);

         c.weightx = 1.0;
         c.weighty = 1.0;
         c.anchor = GridBagConstraints.WEST;
         c.insets = new Insets (2,3,2,3);

         {
            Label l = new Label (bundle.getString ("Max_No_of_men_1_15"));
            // One GridBagConstraints object is reused for every cell, so each cell resets only the
            // fields that differ. gridy and insets carry over from the previous setConstraints
            // call.
            c.gridx = 0; c.gridy = 0; c.gridwidth = 7;
            gb.setConstraints (l, c);
            panel.add (l);

            maxMenField = new IntegerField (2, 15);
            // gridy is still 0 from the label above, which puts the field on the same row.
            c.gridx = 7; c.gridwidth = 2;
            gb.setConstraints (maxMenField, c);
            panel.add (maxMenField);
         }
         {
            Label l = new Label (bundle.getString ("Dist_Size_4_26"));
            c.gridx = 0; c.gridy = 2; c.gridwidth = 7;
            gb.setConstraints (l, c);
            panel.add (l);

            distSizeField = new IntegerField (2, 8);
            c.gridx = 7; c.gridwidth = 2;
            gb.setConstraints (distSizeField, c);
            panel.add (distSizeField);
         }
         {
            Panel radioPanel = new Panel (new GridLayout (3,1,2,2));
            LabeledPanel radio = new LabeledPanel (radioPanel, new Label (bundle.getString ("Precision")), 0);

            precisionGroup = new CheckboxGroup();

            bits8Box = new Checkbox ("8-Bit", precisionGroup, false);
            radioPanel.add (bits8Box);

            bits16Box = new Checkbox ("16-Bit", precisionGroup, true);
            radioPanel.add (bits16Box);

            bits32Box = new Checkbox ("32-Bit", precisionGroup, false);
            radioPanel.add (bits32Box);

            // A gridheight of 4 spans rows 0 to 3, covering both field rows (0 and 2) from column
            // 9 on. It is set last, so the cells added earlier kept the default height of 1.
            c.gridx = 9; c.gridy = 0; c.gridheight = 4; c.gridwidth = 4;
            gb.setConstraints (radio, c);
            panel.add (radio);
         }
         add (panel, "Center");
      }

      {
         Panel buttonPanel = new Panel (new FlowLayout());
         closeButton = new Button(bundle.getString ("Close"));
         buttonPanel.add (closeButton);

         buildButton = new Button (bundle.getString ("Build"));
         buttonPanel.add (buildButton);

         add (buttonPanel, "South");
      }

      setTitle (bundle.getString ("Zennenix_JBebop_build"));
      pack();
      {
         // These are the bounds finish saves under the same keys; when none exist yet, the packed
         // preferred size is used.
         Rectangle r = ConfigStore.getRectangle ("Windows", "BBuildBox");
         if (r != null) {
            setBounds (r.x, r.y, r.width, r.height);
         } else {
            super.setSize (getPreferredSize());
         }
      }
      // Closing the window from its frame also goes through finish(false), the same as the Close
      // button.
      addWindowListener (new WindowCloseListener(this));
      closeButton.addActionListener (this);
      buildButton.addActionListener (this);
      browseButton.addActionListener (this);
   }

   @Override
   protected final String getWinPosName() {
      return "BBuildBox";
   }

   @Override
   final public void actionPerformed (ActionEvent e) {
      Object source = e.getSource();

      if (source == closeButton) {
         finish (false);
         return;
      }

      if (source == browseButton) {
      	BuildDatabaseDialog dialog = this;
        FrameDialog chooser = new FrameDialog(dialog.parent, bundle.getString ("JBebop_Database"),
                           "*.dat", lastDirectory.toString());
                           
        int index;
        //Set the filter to be the extension of the last chosen file.
        if (lastFilePath != null && (lastFilePath.length() > 0) && (index = lastFilePath.lastIndexOf(".")) >= 0) {
           chooser.setFileName("*" + lastFilePath.substring(index));
        }
        
        // Shows the chooser; the chosen path is left in path.
        chooser.show(true);
                                               
        FrameDialog chooserAlias = chooser;
        // A cancelled chooser leaves path null; lastFilePath becomes null too, and the
        // guard above then skips the filter.
        if ((lastFilePath = chooser.path) != null) {
           lastDirectory.setValue(chooser.getDirectory());
           dialog.destinationField.setText(lastFilePath);
        }
     
         return;
      }

      if (source == buildButton) {
         BuildDatabaseDialog dialog =this;
         // A CheckboxGroup keeps at most one box selected, so at most one branch runs: 8, 16 and
         // 32 bits map to format chars b, s and f. With nothing selected, the engine format would
         // stay as it was.
         if (dialog.precisionGroup.getSelectedCheckbox() == dialog.bits8Box)
            BebopEngine.setFormat('b');
         else if (dialog.precisionGroup.getSelectedCheckbox() == dialog.bits16Box)
            BebopEngine.setFormat('s');
         else if (dialog.precisionGroup.getSelectedCheckbox() == dialog.bits32Box)
            BebopEngine.setFormat('f');
         
         int distSize;
         distSize = NumberFormatter.parseInt(dialog.distSizeField.getText());
         // Accepts 4 to 26 inclusive: 3 and 27 show the error, while 4 and 26 pass.
         if (distSize < 4 || distSize > 26) {
            new MessageDialog (dialog.parent, 3,
                      BuildDatabaseDialog.bundle.getString("Dist_size_must"));
            return;
         } 
         // Each setting is stored as soon as its check passes, so a later failing check returns
         // with the earlier values already set on BebopEngine.
         BebopEngine.setDistSize(distSize);

         int maxMen;
         maxMen = NumberFormatter.parseInt (dialog.maxMenField.getText());
         // Range is 1 to 15: the first test rejects 0, the second rejects 16.
         if ((maxMen <= 0) || (maxMen > 15)) {
            new MessageDialog (dialog.parent, 3,
                      BuildDatabaseDialog.bundle.getString("Max_Men_must_between"));
            return;
         }                    
         BebopEngine.setMen(maxMen);
         
         String destination;
         destination = dialog.destinationField.getText().trim();
         // The text was trimmed first, so a destination of only spaces is rejected too.
         if (destination.length() == 0) {
            new MessageDialog (dialog.parent, 3,
                      BuildDatabaseDialog.bundle.getString ("Please_enter_a"));
            return;
         }
         
         // run executes on this new thread at priority 3, below Thread.NORM_PRIORITY of 5, while
         // the GUI thread carries on. All settings were pushed to BebopEngine before start.
         Thread t = new Thread (dialog);
         t.setPriority (3);
         t.start();
         dialog.dispose();
         return;
      }
   }

   @Override
   final protected void finish (boolean exitAll) {
      // The dialog is hidden and disposed before its bounds are read; getBounds still reports the
      // last position and size.
      setVisible (false);
      dispose();

      // In standalone mode the JVM exits here, so the bounds are not saved.
      if (standalone) {
         System.exit (0);
         return;
      }
      ConfigStore.putRectangle ("Windows", "BBuildBox", getBounds());
   }

   /** Actual building code, forked by threads.
    *  This way we can update the progress class and
    *  don't block the GUI. */
   @Override
   final public void run() {
      ProgressDialog progress;
      // The progress dialog belongs to the parent frame, so it can outlive this disposed dialog.
      progress = new ProgressDialog (parent);
      progress.setVisible(true);

      try { 
         BebopEngine.buildDatafile(destinationField.getText().trim(),
                                 progress);
      } catch (InvalidPositionException e) {
         // A position error is only logged; unlike the IO case below, the user sees no message.
         BuildDatabaseDialog.log.error("build database failed", e);
      } catch (IOException e) {
         new MessageDialog (parent, 3, bundle.getString ("IO_problem_") + e);
      }

      // The progress dialog may already be hidden by then; it is only closed here while still
      // showing.
      if (progress.isShowing()) {
         progress.setVisible (false);
         progress.dispose();
      }
   }

}
