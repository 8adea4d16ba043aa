/*
 * Drives the whole program end to end. start points the data address at local stub files, launches
 * the real main method and keeps the main window in a static field shared by the tests. Each test
 * selects rows and sets controls on the event thread, clicks a button, then finds the resulting
 * frame by title and inspects its Plot2DPanel or labels. After each test, other windows are
 * disposed and the selection cleared. Checkbox and spinner settings carry over, so each test sets
 * the ones it depends on.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.math.plot.Plot2DPanel;

/**
 * Runs the program as its users do, against the stub data in stubs/ (read as file: addresses),
 * and works its main window. Needs a display, e.g. xvfb-run.
 */
class ProgramTest {

    /**
     * Set once in start and reused by every test; disposing it would break all later tests.
     */
    static GuiTable gui;

    @BeforeAll
    static void start() throws Exception {
        // Set before main runs so the launch sees it; the stubs are reached as file: URIs.
        System.setProperty("jhu.url", Paths.get("stubs/csse_covid_19_data").toUri().toString());
        Covid19.main(new String[0]);
        // get(0) throws if no frame with that title is visible, which fails the whole class setup.
        gui = (GuiTable) visibleFrames("COVID-19 Status").get(0);
    }

    @AfterEach
    void closeOtherWindows() throws Exception {
        // Swing components are touched only on the event thread. Clearing the selection keeps one
        // test's rows from leaking into the next, which the nothing-selected test relies on.
        onEdt(() -> {
            disposeOtherWindows();
            gui.tCountries.clearSelection();
        });
    }

    static void disposeOtherWindows() {
        for (Window w : Window.getWindows()) if (w != gui) w.dispose();
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        // The event queue is first in, first out, so this empty task finishes only after anything
        // r posted with invokeLater. That way the window exists when the caller looks for it.
        SwingUtilities.invokeAndWait(() -> { }); // windows shown with invokeLater
    }

    static List<Frame> visibleFrames(String title) {
        return Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible() && title.equals(f.getTitle()))
                .collect(Collectors.toList());
    }

    static Plot2DPanel plotPanel(String title) {
        List<Frame> frames = visibleFrames(title);
        // Requires exactly one matching frame, so a leftover window from an earlier step fails
        // with the title as the message.
        assertEquals(1, frames.size(), title);
        return (Plot2DPanel) ((JFrame) frames.get(0)).getContentPane().getComponent(0);
    }

    static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) sb.append(((JLabel) child).getText());
            // Recurses into each container, labels included since JLabel is a Container,
            // collecting all label text in tree order.
            if (child instanceof Container) sb.append(texts((Container) child));
        }
        return sb.toString();
    }

    void select(String... countries) throws Exception {
        onEdt(() -> {
            for (String name : countries)
                for (int row = 0; row < gui.tCountries.getRowCount(); row++)
                    if (name.equals(gui.tCountries.getValueAt(row, 0)))
                        gui.tCountries.addRowSelectionInterval(row, row);
        });
    }

    @Test
    void startLoadsTheDataAndShowsTheMainWindow() {
        // The wait window must be gone once main returns.
        assertTrue(visibleFrames("Wait").isEmpty());
        assertTrue(gui.lCaption.getText().contains("Thursday, March 9, 2023"));
        assertTrue(gui.lCaption.getText().contains("v0001"));
        // WORLD first, each country's provinces summed
        assertEquals("WORLD", gui.tCountries.getValueAt(0, 0));
        assertEquals("Australia", gui.tCountries.getValueAt(1, 0));
        // Australia's confirmed count is the sum of its three province rows in the stub file.
        assertEquals(3908516 + 2943168 + 1753925, gui.tCountries.getValueAt(1, 1));
        // WORLD plus six countries.
        assertEquals(7, gui.tCountries.getRowCount());
        // WORLD's median age is weighted by population
        double people = 0, years = 0;
        // Rows 1 to 6 are the countries, with population in column 23 and median age in column 22,
        // so WORLD must equal Σ population×age ÷ Σ population.
        for (int row = 1; row < 7; row++) {
            people += (Long) gui.tCountries.getValueAt(row, 23);
            years += (Long) gui.tCountries.getValueAt(row, 23) * (Double) gui.tCountries.getValueAt(row, 22);
        }
        assertEquals(years / people, (Double) gui.tCountries.getValueAt(0, 22), 1e-9);
    }

    @Test
    void tableShowsFormattedColouredNumbers() {
        assertEquals(28, gui.tCountries.getColumnCount());
        JLabel confirmed = (JLabel) gui.tCountries.prepareRenderer(gui.tCountries.getCellRenderer(0, 1), 0, 1);
        assertEquals("209,664,285", confirmed.getText());
        // Columns 7, 8 and 15 sit at the edges of the red, green and blue bands set in GuiTable.
        assertEquals(new Color(255, 0, 0), gui.tCountries.prepareRenderer(gui.tCountries.getCellRenderer(0, 7), 0, 7).getForeground());
        assertEquals(new Color(0, 200, 0), gui.tCountries.prepareRenderer(gui.tCountries.getCellRenderer(0, 8), 0, 8).getForeground());
        assertEquals(new Color(0, 100, 255), gui.tCountries.prepareRenderer(gui.tCountries.getCellRenderer(0, 15), 0, 15).getForeground());
        // WORLD holds all the population and land
        assertEquals(100.0, (Double) gui.tCountries.getValueAt(0, 24), 1e-9);
        assertEquals(100.0, (Double) gui.tCountries.getValueAt(0, 26), 1e-9);
        assertEquals(SwingConstants.CENTER,
                ((JLabel) gui.tCountries.getTableHeader().getDefaultRenderer()).getHorizontalAlignment());
    }

    @Test
    void plotDrawsTheSelectedCountriesWithTheOptions() throws Exception {
        select("Germany", "Italy");
        onEdt(() -> {
            gui.cbConfirmed.setSelected(false);
            gui.cbDeaths.setSelected(true);
            gui.cbRecovered.setSelected(false);
            gui.spDifferentiate.setValue(1);
            gui.cbMinimumStartCount.setSelected(false);
            gui.cbNormalize.setSelected(false);
            gui.cbPositiveValues.setSelected(false);
            // doClick runs the listener inside this event-thread task; the plot window is then
            // shown before onEdt's second flush ends.
            gui.bPlot.doClick();
        });
        Plot2DPanel plot = plotPanel("COVID-19 (Since 01/22/2020)");
        // Differentiating once adds a prime mark to the axis legend.
        assertEquals("Count '", plot.getAxis(1).getLegend());
        assertEquals("Italy Deaths", plot.getPlot(1).getName());
        double[][] italy = plot.getPlot(1).getData();
        // Plot 1 is Italy, after Germany at 0. Its last daily difference comes from its last two
        // cumulative death counts, 25 − 19.
        assertEquals(25 - 19, italy[italy.length - 1][1]);

        // per million people, starting where that reaches 0.1: Italy's 7th death
        onEdt(() -> {
            disposeOtherWindows();
            gui.spDifferentiate.setValue(0);
            gui.cbNormalize.setSelected(true);
            gui.cbMinimumStartCount.setSelected(true);
            gui.spMinimumStartCount.setValue(0.1);
            gui.bPlot.doClick();
        });
        // A start threshold drops the Since part of the title.
        plot = plotPanel("COVID-19");
        assertEquals("Count [Per 1,000,000 people] [>=0.10]", plot.getAxis(1).getLegend());
        italy = plot.getPlot(1).getData();
        // Italy's first point is 7 deaths × 1e6 ÷ 60,461,826 ≈ 0.116, the first value reaching
        // 0.1; 6 deaths would give ≈ 0.099.
        assertEquals(7e6 / 60461826, italy[0][1], 1e-9);
        assertEquals(25e6 / 60461826, italy[italy.length - 1][1], 1e-9);

        // per million km², with the floor of 1 over the days without deaths
        onEdt(() -> {
            disposeOtherWindows();
            gui.cbMinimumStartCount.setSelected(false);
            gui.cbPositiveValues.setSelected(true);
            // Index 1 switches normalization to land area.
            gui.cbNormalizeBy.setSelectedIndex(1);
            gui.bPlot.doClick();
        });
        plot = plotPanel("COVID-19 (Since 01/22/2020)");
        assertEquals("Count [Per 1,000,000 sq km] [>=1]", plot.getAxis(1).getLegend());
        italy = plot.getPlot(1).getData();
        // The first day has no deaths, so >=1 raises it to 1.0. The last point is 25 × 1e6 ÷
        // 294,140 km².
        assertEquals(1.0, italy[0][1]);
        assertEquals(25e6 / 294140, italy[italy.length - 1][1], 1e-9);

        // a country without demography figures can't be normalized, so nothing is plotted
        assertFalse(Utilities.plot(List.of(new CountryTimeSeries("Atlantis", 3)), null, new Demography("Demography.xlsx"),
                true, false, false, 0, false, 0, false, false, true, 1e6, true, false, null, null, 800, 500, null, null));
    }

    @Test
    void reDrawsTheMovingAverage() throws Exception {
        select("WORLD");
        onEdt(() -> {
            gui.cbPositiveValues.setSelected(false);
            gui.bRe.doClick();
        });
        // The legend carries the MA spinner's default of 7, and a single selected country prefixes
        // the title with its name.
        assertEquals("Re [MA 7]", plotPanel("WORLD : COVID-19 (Since 01/22/2020)").getAxis(1).getLegend());
    }

    @Test
    void aboutShowsBothVersions() throws Exception {
        onEdt(() -> gui.bAbout.doClick());
        String text = texts(((JFrame) visibleFrames("About").get(0)).getContentPane());
        // texts joins all labels, so the check passes wherever in the About layout each version
        // appears.
        assertTrue(text.contains(Covid19.version) && text.contains("v0001"), text);
    }

    @Test
    void plotWithNothingSelectedTellsTheUser() throws Exception {
        for (javax.swing.JButton button : new javax.swing.JButton[] { gui.bPlot, gui.bRe }) {
            // invokeAndWait would block until the dialog closed, so the click is queued and the
            // dialog is found by polling.
            SwingUtilities.invokeLater(button::doClick); // the message dialog is modal
            JDialog dialog = null;
            // Polls for a visible dialog for up to 100 × 50 ms, about five seconds.
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isVisible()) dialog = (JDialog) w;
            }
            assertNotNull(dialog);
            // showMessageDialog places its JOptionPane as the dialog's first content component,
            // and both handlers' messages open with the same words.
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            assertTrue(pane.getMessage().toString().startsWith("Select one or more countries"));
            JDialog shown = dialog;
            onEdt(shown::dispose);
            // Only the main window may remain visible, so neither button opened a plot.
            assertEquals(1, Arrays.stream(Frame.getFrames()).filter(Frame::isVisible).count());
        }
    }

    @Test
    void testMainsOpenTheWaitAndAboutWindows() throws Exception {
        GuiInfo.test_main(new String[0]);
        GuiAbout.test_main(new String[0]);
        // Flushes pending events before the windows are counted.
        onEdt(() -> { });
        assertEquals(1, visibleFrames("Wait").size());
        assertEquals(1, visibleFrames("About").size());
    }
}
