/*
 * Checks the data rules behind the program without its main window: CSV parsing of time series and
 * daily reports, table models and printing, comparators, Series arithmetic, the reproduction
 * number and a single-country plot. Inputs are built inline: csv parses RFC 4180 text whose first
 * row is the header, and country builds a CountryTimeSeries and overwrites its arrays directly.
 * Expected values are worked out by hand from these small inputs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.junit.jupiter.api.Test;
import org.math.plot.Plot2DPanel;
import org.math.plot.plots.LinePlot;

/**
 * The parsing, arithmetic and public calls that the jobs rest on.
 */
class RulesTest {

    static List<CSVRecord> csv(String text) throws Exception {
        return new CSVParser(new StringReader(text), CSVFormat.RFC4180.withFirstRecordAsHeader()).getRecords();
    }

    static CountryTimeSeries country(String name, int[] confirmed, int[] recovered, int[] deaths) {
        // The given arrays replace those the constructor allocated, so all three should match the
        // confirmed length.
        CountryTimeSeries c = new CountryTimeSeries(name, confirmed.length);
        c.confirmed = confirmed;
        c.recovered = recovered;
        c.deaths = deaths;
        return c;
    }

    @Test
    void unparsableCsvCells() throws Exception {
        // time series: -1 in a new row, unchanged when a later row is summed in
        TimeSeries ts = new TimeSeries(csv(
                "Province/State,Country/Region,Lat,Long,1/22/20,1/23/20\n"
                + "A,X,0,0,1,oops\n"
                + "B,X,0,0,2,3\n"
                + "C,X,0,0,x,4\n"
                + ",Y,0,0,5,6\n"),
                csv("Province/State,Country/Region,Lat,Long,1/22/20,1/23/20\n,X,0,0,1,1\n"),
                new ArrayList<CSVRecord>());
        // For X, day 1 is 1 + 2, with C's x leaving 3. Day 2 starts at −1 for A's oops, then adds
        // 3 and 4, giving 6. WORLD adds Y: 3 + 5 = 8 and 6 + 6 = 12.
        assertArrayEquals(new int[] { 3, 6 }, ts.getCountry("X").confirmed);
        // The second CSV supplies deaths.
        assertArrayEquals(new int[] { 1, 1 }, ts.getCountry("X").deaths);
        assertArrayEquals(new int[] { 8, 12 }, ts.getWorld().confirmed);

        // daily report: 0 in a new row, unchanged when a later row is summed in
        DailyReport report = new DailyReport(new Date(0), csv(
                "Country_Region,Confirmed,Deaths,Recovered,Active\n"
                + "Z,100,oops,10,80\n"
                + "Z,50,5,,40\n"
                + "A,10,1,2,7\n"));
        // Countries come back sorted by name, so Z is at index 1 although listed first. Its oops
        // deaths start at 0 and gain 5, the blank recovered leaves 10, and active is 80 + 40. The
        // rates are 5/150, 10/150 and 120/150.
        CountryDailyReport z = report.countries.get(1);
        assertEquals("Z, c:150, d:5, r:10, a:120, dr:3.33%, rr:6.67%, ar:80.00%", z.toString());
        assertEquals("A", report.countries.get(0).name);
        // WORLD sums both rows: 6/160 = 3.75% deaths and 127/160 ≈ 79.38% active.
        assertEquals("WORLD, c:160, d:6, r:12, a:127, dr:3.75%, rr:7.50%, ar:79.38%", report.getWorld().toString());
    }

    @Test
    void dailyReportTableAndPrint() throws Exception {
        DailyReport report = new DailyReport(new Date(0), csv(
                "Country_Region,Confirmed,Deaths,Recovered,Active\nA,1000,50,900,50\nB,0,0,0,0\n"));
        TableModel model = report.getTableModel();
        assertEquals(8, model.getColumnCount());
        // Column 5 holds the death rate in percent, 50/1000 = 5.0. B, with zero confirmed, gets
        // 0.0 rather than NaN.
        assertEquals(5.0, model.getValueAt(0, 5));
        assertEquals(0.0, model.getValueAt(1, 5));
        assertFalse(model.isCellEditable(0, 1));

        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // print writes to System.out, so the stream is swapped and then restored in finally, even
        // if print throws.
        System.setOut(new PrintStream(buffer));
        try {
            report.print();
        } finally {
            System.setOut(out);
        }
        assertTrue(buffer.toString().contains("A, c:1000, d:50, r:900, a:50, dr:5.00%, rr:90.00%, ar:5.00%"));
    }

    @Test
    void comparators() {
        CountryDailyReport d1 = new CountryDailyReport("b", 10, 5, 1, 4), d2 = new CountryDailyReport("a", 20, 1, 2, 17);
        // The order is ascending: d2's death rate 1/20 is below d1's 5/10.
        assertTrue(new CountryDailyReport.NumericFieldComparator("deathRate").compare(d2, d1) < 0);
        assertTrue(new CountryDailyReport.NumericFieldComparator("unknown").compare(d1, d2) < 0); // confirmed
        assertTrue(new CountryDailyReport.NameComparator().compare(d2, d1) < 0);

        CountryTimeSeries t1 = country("b", new int[] { 9, 10 }, new int[] { 0, 0 }, new int[] { 0, 3 });
        CountryTimeSeries t2 = country("a", new int[] { 0, 20 }, new int[] { 0, 0 }, new int[] { 9, 1 });
        assertTrue(new CountryTimeSeries.NumericFieldComparator("deaths").compare(t2, t1) < 0); // last day
        assertTrue(new CountryTimeSeries.NumericFieldComparator("confirmed").compare(t1, t2) < 0);
        assertTrue(new CountryTimeSeries.NameComparator().compare(t2, t1) < 0);

        CountryDemography p1 = new CountryDemography("b", 1000, 40, 10), p2 = new CountryDemography("a", 2000, 30, 100);
        assertTrue(new CountryDemography.NumericFieldComparator("density").compare(p2, p1) < 0);
        assertTrue(new CountryDemography.NumericFieldComparator("population").compare(p1, p2) < 0);
        assertTrue(new CountryDemography.NameComparator().compare(p2, p1) < 0);
    }

    @Test
    void seriesOperations() {
        assertArrayEquals(new double[] { 2, 3, 3 }, new Series(new int[] { 1, 3, 6 }).differentiate(1).get());
        // The 3-day moving average leaves the first two days at 0, then gives (3+6+9)/3 = 6 and
        // (6+9+12)/3 = 9.
        assertArrayEquals(new double[] { 0, 0, 6, 9 }, new Series(new long[] { 3, 6, 9, 12 }).movingAverage(3).get());
        // Leading values under 1 are removed and the series shifted left, with the last value
        // repeated to keep the length.
        assertArrayEquals(new double[] { 3, 5, 5, 5 }, new Series(new double[] { 0, 0, 3, 5 }).leftRemoveValuesLessThan(1).get());
        assertArrayEquals(new double[] { 1, 2, 3 }, new Series(1, 3).get());
        // {1,2,3} raised to at least 2 is {2,2,3}, doubled is {4,4,6}, and capped at 5 is {4,4,5}.
        assertArrayEquals(new double[] { 4, 4, 5 }, new Series(1, 3).setMinimum(2).scale(2).setMaximum(5).get());
        assertArrayEquals(new double[] { 1, 8, 3, 1.0 }, new Series(new int[] { 0, 1, 2, 4, 8 }).getExponentialGrowthModel());
        // A series with a single nonzero day yields four zeros.
        assertArrayEquals(new double[] { 0, 0, 0, 0 }, new Series(new int[] { 0, 0, 5 }).getExponentialGrowthModel());
    }

    @Test
    void reproductionNumber() {
        // New confirmed 1200 − 1000 = 200, over new removed (500+50) − (460+40) = 50, gives 4.
        assertEquals(4.0, Utilities.getRe(1200, 500, 50, 1000, 460, 40));
        assertEquals(-1.0, Utilities.getRe(900, 500, 50, 1000, 460, 40)); // confirmed fell
        assertEquals(-0.0, Utilities.getRe(1000, 500, 50, 1000, 500, 50)); // 0/0
        // 100 new cases with no change in removed divides by zero.
        assertEquals(Double.POSITIVE_INFINITY, Utilities.getRe(1100, 500, 50, 1000, 500, 50));

        int[] confirmed = new int[8], recovered = new int[8], deaths = new int[8];
        confirmed[0] = 8500; recovered[0] = 5000; deaths[0] = 500;
        confirmed[7] = 10000; recovered[7] = 5400; deaths[7] = 600;
        CountryTimeSeries cts = country("X", confirmed, recovered, deaths);
        // Day 7 against day 0: 1500 new cases over (5400+600) − (5000+500) = 500 removed gives 3.
        assertEquals(3.0, Utilities.getRe(cts, 7));
        assertEquals(-0.0, Utilities.getRe(cts, 8)); // too few days

        double[] re = Utilities.getReSeries(country("X", new int[] { 5, 10, 20 }, new int[] { 0, 1, 3 }, new int[] { 0, 1, 2 })).get();
        // The first day is 0, then 5/((1+1)−0) = 2.5 and 10/((3+2)−(1+1)) = 10/3.
        assertArrayEquals(new double[] { 0, 2.5, 10.0 / 3 }, re, 1e-12);
    }

    @Test
    void countryPlotFloorsZerosAndDrawsDots() throws Exception {
        // With both flags true, the plot draws dots and raises zeros to 1; confirmed, deaths and
        // recovered become plots 0, 1 and 2.
        country("Testland", new int[] { 0, 2, 3 }, new int[] { 0, 0, 0 }, new int[] { -1, 0, 0 }).plot(true, true);
        // Flushes the event queue so the plot window is shown before the search.
        SwingUtilities.invokeAndWait(() -> { });
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f.isVisible() && "Testland : COVID-19 (Since 01/22/2020)".equals(f.getTitle())).findFirst().get();
        Plot2DPanel plot = (Plot2DPanel) frame.getContentPane().getComponent(0);
        assertTrue(((LinePlot) plot.getPlot(0)).draw_dot);
        // Confirmed day 0 is 0, raised to 1.
        assertEquals(1.0, plot.getPlot(0).getData()[0][1]);
        assertEquals(-1.0, plot.getPlot(1).getData()[0][1]); // negative values are left as they are
        // Recovered day 1 is 0, also raised to 1.
        assertEquals(1.0, plot.getPlot(2).getData()[1][1]);
        // Disposed on the event thread so the window does not outlive the test.
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}
