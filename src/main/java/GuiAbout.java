/*
 * Shows a small non-resizable About window with an image beside an HTML label that lists the
 * program version and the demography data version passed to the constructor. The constructor first
 * runs initComponents, which creates both labels with placeholder text and a fixed image and lays
 * them out. It then replaces the window icon, the image and the label text. Clicking anywhere on
 * the label opens a fixed web address in the desktop browser, and test_main shows the window on
 * its own with sample version strings.
 */
import java.awt.Desktop;
import java.net.URI;

import javax.swing.ImageIcon;

public class GuiAbout extends javax.swing.JFrame {

    private static final long serialVersionUID = -7860657635733277670L;

    /**
     * Both strings are placed as-is into table cells of the label's HTML, so any markup they
     * contain is rendered rather than shown literally.
     */
    public GuiAbout(String version, String demographyFileVersion) {
        // Must run first, because it creates lText and lImage, which the following lines
        // dereference.
        initComponents();
        
        ImageIcon icon = new ImageIcon(getClass().getResource("/media/favicon.png"));
        this.setIconImage(icon.getImage());
        // Overrides the fixed image set in initComponents with whatever icon
        // Utilities.getRandomVirusIcon returns.
        lImage.setIcon(Utilities.getRandomVirusIcon());
        // Rebuilds the same table as the placeholder in initComponents but with the real version
        // strings, replacing that placeholder text.
        final String html =
                "<html> " +
                "<table cellpadding=\"1\"> " +
                "<tr><td><b>COVID-19 Status</b></td><td>&nbsp;" + version + "</td></tr> " +
                "<tr><td>Demography Data</td><td>&nbsp;" + demographyFileVersion + "</td></tr> " +
                "<tr><td>by Jane Doe</td><td></td></tr> " +
                "<tr><td><a href=\"http://author.example\">author.example</a></td><td></td></tr> " +
                "</table>";
        lText.setText(html);
    }

    private void initComponents() {

        lText = new javax.swing.JLabel();
        lImage = new javax.swing.JLabel();

        // Closing disposes only this frame, so the rest of the application keeps running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About");
        setLocationByPlatform(true);
        setResizable(false);

        lText.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lText.setText(
                "<html>\n" +
                "<table cellpadding=\"1\">\n" +
                "<tr><td><b>COVID-19 Status</b></td><td>&nbsp;v1.00</td></tr>\n" +
                "<tr><td>Demography Data</td><td>&nbsp;v0001</td></tr>\n"+
                "<tr><td>by Jane Doe</td><td></td></tr>\n" +
                "<tr><td><a href=\"http://author.example\">author.example</a></td><td></td></tr>\n" +
                "</table>");
        // The whole label is the click target, not just the link text, because a JLabel does not
        // follow HTML links by itself.
        lText.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lTextMouseClicked(evt);
            }
        });

        lImage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/CoronaVirus3.png"))); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the image sits left of the text; the label is held at its preferred width
        // and any extra width goes to the trailing gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lImage)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically both components share one row; the image may stretch to the row height, which
        // the taller of the two decides.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lImage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lText))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * The event details are ignored. Desktop.getDesktop throws where the platform has no desktop
     * support, and browse can fail; the catch absorbs both, so the click then does nothing.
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
            // Switches to the Windows look and feel only when it is installed; otherwise the
            // default stays. This must happen before any component is created to take effect.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each catch logs the failure and leaves the current look and feel in place, so the
            // window still opens.
            java.util.logging.Logger.getLogger(GuiAbout.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(GuiAbout.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(GuiAbout.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(GuiAbout.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // The frame is built and shown on the event dispatch thread, as Swing requires.
            public void run() {
                new GuiAbout("v1.00", "v0001").setVisible(true);
            }
        });
    }

    private javax.swing.JLabel lImage;
    private javax.swing.JLabel lText;

}
