/*
 * Builds the main window: a table of per-country figures from a caller-supplied model, with a row
 * of controls below that turn the selected rows into plots. The constructor stores the shared
 * Covid19 data, lays out the widgets through initComponents, then installs the model and a number
 * renderer on each column after the first. The Plot and Re buttons read the current selection
 * through getSelectedCountries and pass the control values to Utilities. When Utilities returns
 * false, the handlers show a hint dialog instead of a plot.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

public class GuiTable extends javax.swing.JFrame {

    private static final long serialVersionUID = 4316203729856512304L;

    /**
     * The button handlers share this: they look up selected rows in data.timeSeries and pass
     * data.demography for normalization. It is assigned before initComponents wires the listeners
     * that read it.
     */
    private final Covid19 data;

    /**
     * The main window: one row per country of the model, with the plot, Re and About controls
     * below. A null windowIcon is replaced by a random virus icon.
     */
    public GuiTable(Covid19 data, String title, String caption, TableModel model, ImageIcon windowIcon) {
        this.data = data;
        initComponents();

        if (windowIcon == null)
            windowIcon = Utilities.getRandomVirusIcon();
        // getImage is called on whatever is left, so the fallback above is what keeps a null
        // argument from failing here.
        this.setIconImage(windowIcon.getImage());
        setTitle(title);
        lCaption.setText(caption);
        // Replaces the empty model created in initComponents. The renderers below are set
        // afterwards because setModel rebuilds the column model from the new model's columns.
        tCountries.setModel(model);
        Color red = new Color(255, 0, 0), green = new Color(0, 200, 0), blue = new Color(0, 100, 255);
        // Column 0 holds the country name and keeps the default renderer. For the rest, the colour
        // follows bands: 1–4 none, 5–7 red, 8–11 green, 12–15 blue, 16 and above none. For
        // example, column 9 gets green with two decimals, and column 23 gets no colour with
        // whole-number grouping.
        for (int column = 1; column < model.getColumnCount(); column++) {
            // Confirmed, Active, Recovered, Deaths and Population are whole counts.
            boolean count = column <= 4 || column == 23;
            Color color = column <= 4 ? null : column <= 7 ? red : column <= 11 ? green : column <= 15 ? blue : null;
            tCountries.getColumnModel().getColumn(column).setCellRenderer(
                    new DecimalFormatRenderer(count ? "#,##0" : "#,##0.00", color));
            // With auto-resize off, these widths are kept and the scroll pane scrolls sideways
            // instead of squeezing the columns into the window.
            tCountries.getColumnModel().getColumn(column).setPreferredWidth(95);
        }
        Utilities.setTableHeaderHorizontalAlignment(tCountries, SwingConstants.CENTER);
    }

    /**
     * Creates each widget with its default state and range, wires the buttons, and lays out the
     * caption on top, the scrolling table in the centre and the control row at the bottom.
     */
    private void initComponents() {

        lCaption = new javax.swing.JLabel();
        tCountries = new javax.swing.JTable();
        cbConfirmed = new javax.swing.JCheckBox("Confirmed", true);
        cbDeaths = new javax.swing.JCheckBox("Deaths");
        cbRecovered = new javax.swing.JCheckBox("Recovered");
        // The spinner models' number types matter. The handlers cast spDifferentiate and
        // spNormalizeValue to Integer and spMinimumStartCount to Double, so these initial values
        // (0, 1000000 as int, 100.0 as double) must keep their types or the casts throw
        // ClassCastException.
        spDifferentiate = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, 0, 10, 1));
        cbMinimumStartCount = new javax.swing.JCheckBox("Start at");
        spMinimumStartCount = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(100.0, 0.0, 1e9, 10.0));
        cbDots = new javax.swing.JCheckBox("Dots");
        cbPositiveValues = new javax.swing.JCheckBox(">=1");
        cbNormalize = new javax.swing.JCheckBox("Per");
        spNormalizeValue = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(1000000, 1, 1000000000, 1000));
        // Index 0 (people) and index 1 (sq km) are passed to the plot as two separate flags, so
        // the order here is part of that call.
        cbNormalizeBy = new javax.swing.JComboBox<String>(new String[] { "people", "sq km" });
        bPlot = new javax.swing.JButton("Plot");
        spMovingAverageLength = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(7, 1, 100, 1));
        bRe = new javax.swing.JButton("Re");
        bAbout = new javax.swing.JButton("About");

        // Closing the main window ends the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setLocationByPlatform(true);

        // Lets several countries be chosen at once; all selected rows go into one plot.
        tCountries.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tCountries.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        tCountries.setPreferredScrollableViewportSize(new java.awt.Dimension(1200, 400));
        ((javax.swing.JSpinner.DefaultEditor) spMinimumStartCount.getEditor()).getTextField().setColumns(6);
        ((javax.swing.JSpinner.DefaultEditor) spNormalizeValue.getEditor()).getTextField().setColumns(8);

        bPlot.addActionListener(evt -> bPlotActionPerformed());
        bRe.addActionListener(evt -> bReActionPerformed());
        // The About window gets both the program version and the demography file version.
        bAbout.addActionListener(evt -> new GuiAbout(Covid19.version, data.demography.fileVersion).setVisible(true));

        javax.swing.JPanel pControls = new javax.swing.JPanel(new FlowLayout(FlowLayout.LEFT));
        pControls.add(cbConfirmed);
        pControls.add(cbDeaths);
        pControls.add(cbRecovered);
        pControls.add(new javax.swing.JLabel("Differentiate"));
        pControls.add(spDifferentiate);
        pControls.add(cbMinimumStartCount);
        pControls.add(spMinimumStartCount);
        pControls.add(cbDots);
        pControls.add(cbPositiveValues);
        pControls.add(cbNormalize);
        pControls.add(spNormalizeValue);
        pControls.add(cbNormalizeBy);
        pControls.add(bPlot);
        pControls.add(new javax.swing.JLabel("MA"));
        pControls.add(spMovingAverageLength);
        pControls.add(bRe);
        pControls.add(bAbout);

        lCaption.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
        getContentPane().add(lCaption, BorderLayout.NORTH);
        getContentPane().add(new javax.swing.JScrollPane(tCountries), BorderLayout.CENTER);
        getContentPane().add(pControls, BorderLayout.SOUTH);

        // pack sizes the window from the preferred sizes, including the 1200×400 table viewport,
        // so it must come after every component is added.
        pack();
    }

    /**
     * The time series of the selected rows, looked up by the Country column.
     */
    private List<CountryTimeSeries> getSelectedCountries() {
        List<CountryTimeSeries> countries = new ArrayList<CountryTimeSeries>();
        // The name is read from column 0 of each selected row. Rows whose name has no time series
        // are dropped, so an empty selection yields an empty list and the handlers then show their
        // hint.
        for (int row : tCountries.getSelectedRows()) {
            CountryTimeSeries country = data.timeSeries.getCountry((String) tCountries.getModel().getValueAt(row, 0));
            if (country != null) countries.add(country);
        }
        return countries;
    }

    /**
     * Passes each control's current value to Utilities.plot. A false result means nothing was
     * drawn, and the user gets a hint listing the usual causes.
     */
    private void bPlotActionPerformed() {
        if (!Utilities.plot(getSelectedCountries(), data.timeSeries, data.demography,
                cbConfirmed.isSelected(), cbDeaths.isSelected(), cbRecovered.isSelected(),
                (Integer) spDifferentiate.getValue(),
                cbMinimumStartCount.isSelected(), (Double) spMinimumStartCount.getValue(),
                cbDots.isSelected(), cbPositiveValues.isSelected(),
                cbNormalize.isSelected(), (Integer) spNormalizeValue.getValue(),
                cbNormalizeBy.getSelectedIndex() == 0, cbNormalizeBy.getSelectedIndex() == 1,
                null, null, 800, 500, null, null))
            JOptionPane.showMessageDialog(this, "Select one or more countries and at least one of Confirmed, Deaths and Recovered."
                    + " To normalize, each country needs demography figures.");
    }

    /**
     * Uses the moving-average length from the MA spinner (default 7) and shares the Dots and >=1
     * options with Plot.
     */
    private void bReActionPerformed() {
        if (!Utilities.plotRe(getSelectedCountries(), (Integer) spMovingAverageLength.getValue(),
                cbDots.isSelected(), cbPositiveValues.isSelected(), null, null, 800, 500, null, null))
            JOptionPane.showMessageDialog(this, "Select one or more countries.");
    }

    /**
     * Package-private rather than private, so tests in the same package can set the controls and
     * click the buttons.
     */
    javax.swing.JLabel lCaption;
    javax.swing.JTable tCountries;
    javax.swing.JCheckBox cbConfirmed;
    javax.swing.JCheckBox cbDeaths;
    javax.swing.JCheckBox cbRecovered;
    javax.swing.JSpinner spDifferentiate;
    javax.swing.JCheckBox cbMinimumStartCount;
    javax.swing.JSpinner spMinimumStartCount;
    javax.swing.JCheckBox cbDots;
    javax.swing.JCheckBox cbPositiveValues;
    javax.swing.JCheckBox cbNormalize;
    javax.swing.JSpinner spNormalizeValue;
    javax.swing.JComboBox<String> cbNormalizeBy;
    javax.swing.JButton bPlot;
    javax.swing.JSpinner spMovingAverageLength;
    javax.swing.JButton bRe;
    javax.swing.JButton bAbout;

}
