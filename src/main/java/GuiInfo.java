/*
 * Shows a small "Wait" window with an image beside an HTML label that gives the program version
 * and says data is being fetched. The constructor runs initComponents to create and lay out the
 * labels with placeholder text and a fixed image, then sets the window icon, swaps in another
 * image and rewrites the text with the given version. Clicking the label opens a fixed web address
 * in the desktop browser, and test_main shows the window on its own.
 */
import java.awt.Desktop;
import java.net.URI;

import javax.swing.ImageIcon;

public class GuiInfo extends javax.swing.JFrame {

    private static final long serialVersionUID = -1432098453975817230L;

    /**
     * The version string is inserted unescaped into the label's HTML.
     */
    public GuiInfo(String version) {
        // Creates lText and lImage, so it must precede every line below that uses them.
        initComponents();
        
        ImageIcon icon = new ImageIcon(getClass().getResource("/media/favicon.png"));
        this.setIconImage(icon.getImage());
        // Replaces the fixed image chosen in initComponents with the icon from
        // Utilities.getRandomVirusIcon.
        lImage.setIcon(Utilities.getRandomVirusIcon());
        final String html =
                "<html> " + 
                "<b>COVID-19 Status</b> &nbsp; " + version + "<br> " +
                "by Jane Doe<br> " + 
                "<a href=\"http://author.example\">author.example</a>" +
                "<br><br> " +
                "Fetching data, please wait...";
        // Overwrites the placeholder text from initComponents, which shows a fixed version instead
        // of the given one.
        lText.setText(html);
    }

    private void initComponents() {

        lText = new javax.swing.JLabel();
        lImage = new javax.swing.JLabel();

        // Disposing on close releases only this frame and leaves the application running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Wait");
        setLocationByPlatform(true);
        setResizable(false);

        lText.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lText.setText(
                "<html> " +
                "<b>COVID-19 Status</b> &nbsp; v1.00<br> " +
                "by Jane Doe<br> " +
                "<a href=\"http://author.example\">author.example</a><br> " +
                "<br> " +
                "Fetching data, please wait...");
        // A JLabel does not open HTML links, so a mouse listener on the whole label stands in for
        // the link.
        lText.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lTextMouseClicked(evt);
            }
        });

        lImage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/CoronaVirus3.png"))); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label is pinned to 150 pixels wide, because its minimum and maximum both follow the
        // preferred size of 150. The image sits to its left, and extra width goes to the trailing
        // gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lImage)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lText, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Unlike the About window, this vertical group ends with a plain container gap, so no
        // extra vertical space is absorbed below the row.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lImage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lText))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Failures from Desktop support or the browser launch are swallowed, so a click may silently
     * do nothing.
     */
    private void lTextMouseClicked(java.awt.event.MouseEvent evt) {
        try {
            Desktop desktop = Desktop.getDesktop();
            URI uri = new URI("http://author.example");
            desktop.browse(uri);
        } catch (Exception ex) {
        }
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void test_main(String args[]) {
        /* Set the "Windows" look and feel */
        try {
            // Applies the Windows look and feel only if the platform offers it; it has to be set
            // before the frame is constructed.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Every look-and-feel failure is logged and the default look is kept.
            java.util.logging.Logger.getLogger(GuiInfo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(GuiInfo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(GuiInfo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(GuiInfo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // Runs on the event dispatch thread because Swing components must be created there.
            public void run() {
                new GuiInfo("v1.00").setVisible(true);
            }
        });
    }

    private javax.swing.JLabel lImage;
    private javax.swing.JLabel lText;

}
